/* Stand-in for the platform's sign-in/sign-out event source: a singleton telling its listeners. */
package com.torneno.common.event;

import com.torneno.services.ServiceContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserEventSource {
    private static final UserEventSource INSTANCE = new UserEventSource();

    private final List<AbstractUserEventListener> listeners = new ArrayList<AbstractUserEventListener>();

    public static UserEventSource getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(AbstractUserEventListener listener) {
        listeners.add(listener);
        Collections.sort(listeners, new Comparator<AbstractUserEventListener>() {
            public int compare(AbstractUserEventListener a, AbstractUserEventListener b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
    }

    /** Tells every listener that the user of {@code sc} signed in. */
    public void fireLogin(ServiceContext sc) {
        UserEvent event = new UserEvent(sc);
        for (AbstractUserEventListener listener : snapshot()) {
            listener.onLogin(event);
        }
    }

    /** Tells every listener that the user of {@code sc} signed out. */
    public void fireLogout(ServiceContext sc) {
        UserEvent event = new UserEvent(sc);
        for (AbstractUserEventListener listener : snapshot()) {
            listener.onLogout(event);
        }
    }

    private synchronized List<AbstractUserEventListener> snapshot() {
        return new ArrayList<AbstractUserEventListener>(listeners);
    }
}
