/* Stand-in for the platform's portal action helper: forgets the cached department and team hierarchies. */
package com.torneno.ap2;

import javax.servlet.http.HttpSession;

public class ActionsUtil {
    private static final String KEY_DEPARTMENT_HIERARCHY_IDS = "departmentHierarchyIds";
    private static final String KEY_TEAM_HIERARCHY_IDS = "teamHierarchyIds";

    /** Removes the session's cached department and team hierarchy ids so they are read again. */
    public static void clearDepartmentAndTeamHierchiesIds(HttpSession session) {
        if (session == null) {
            return;
        }
        session.removeAttribute(KEY_DEPARTMENT_HIERARCHY_IDS);
        session.removeAttribute(KEY_TEAM_HIERARCHY_IDS);
    }
}
