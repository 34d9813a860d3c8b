/* Stand-in for the platform's sign-in/sign-out listener; listeners with a lower priority are told first. */
package com.torneno.common.event;

public abstract class AbstractUserEventListener {
    private final int priority;

    public AbstractUserEventListener(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract void onLogin(UserEvent event);

    public abstract void onLogout(UserEvent event);
}
