/* Stand-in for the portal's notification service: records each notification and logs it at INFO. */
package com.torneno.suiteapi.portal;

import com.torneno.services.ServiceContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PortalNotificationServiceStandIn implements PortalNotificationService {
    private static final Logger LOG = Logger.getLogger(PortalNotificationServiceStandIn.class);
    private static final List<Notification> SENT = new ArrayList<Notification>();

    private final ServiceContext sc;

    public PortalNotificationServiceStandIn(ServiceContext sc) {
        this.sc = sc;
    }

    public void notify(String[] recipients, Long[] groups, String application, String type, Map<?, ?> parameters) {
        Notification notification = new Notification(sc.getName(), recipients, groups, application, type, parameters);
        synchronized (SENT) {
            SENT.add(notification);
        }
        LOG.info("Notification " + application + "/" + type + " from " + sc.getName()
                + " to users " + notification.getRecipients() + " and groups " + notification.getGroups()
                + " with " + notification.getParameters());
    }

    /** Notifications sent so far, oldest first (for tests). */
    public static List<Notification> getSent() {
        synchronized (SENT) {
            return new ArrayList<Notification>(SENT);
        }
    }

    /** One notification as it was given. */
    public static class Notification {
        private final String sender;
        private final List<String> recipients;
        private final List<Long> groups;
        private final String application;
        private final String type;
        private final Map<Object, Object> parameters;

        Notification(String sender, String[] recipients, Long[] groups, String application, String type,
                Map<?, ?> parameters) {
            this.sender = sender;
            this.recipients = recipients == null ? Collections.<String>emptyList() : Arrays.asList(recipients.clone());
            this.groups = groups == null ? Collections.<Long>emptyList() : Arrays.asList(groups.clone());
            this.application = application;
            this.type = type;
            this.parameters = parameters == null ? new LinkedHashMap<Object, Object>()
                    : new LinkedHashMap<Object, Object>(parameters);
        }

        public String getSender() {
            return sender;
        }

        public List<String> getRecipients() {
            return recipients;
        }

        public List<Long> getGroups() {
            return groups;
        }

        public String getApplication() {
            return application;
        }

        public String getType() {
            return type;
        }

        public Map<Object, Object> getParameters() {
            return parameters;
        }
    }
}
