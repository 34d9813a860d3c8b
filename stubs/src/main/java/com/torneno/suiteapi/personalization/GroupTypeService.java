/* Stand-in for the suite API's GroupTypeService: only the methods this module calls; the engine stand-in
   (com.torneno.kougar.services.KougarGroupTypeService) answers them. */
package com.torneno.suiteapi.personalization;

public interface GroupTypeService {
    Long createGroupType(GroupType groupType);
    void updateGroupType(GroupType groupType);
    void deleteGroupType(Long groupTypeId);
    boolean doesGroupTypeExist(String groupTypeName);
    GroupType[] getAllGroupTypes();
    GroupType getGroupType(Long groupTypeId);
    GroupType[] getGroupTypes(Long[] groupTypeIds);
    Long getGroupTypeId(String groupTypeName);
    Boolean[] getGroupTypeActions(Long groupTypeId, Integer[] actions);
    Attribute[] getGroupTypeAttributes(Long groupTypeId);
    void addAttribute(Long groupTypeId, Attribute attribute);
    void deleteAttribute(Long groupTypeId, String attributeName);
}
