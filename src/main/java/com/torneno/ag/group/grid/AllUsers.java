package com.torneno.ag.group.grid;

import com.torneno.suiteapi.common.Identity;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A psuedo-object for representing 'All Users' in a PickerForm.
 */
public class AllUsers extends Identity {
    /** The bundle path. */
    public static final String BUNDLE = "text.java." + AllUsers.class.getName();

    /**
     * Constructor.
     */
    public AllUsers(Locale locale)
    {
        // Id 0 marks this pseudo-entry. The picker can tell it apart from real identities by that
        // id.
        setId(new Long(0));

        // Loads the bundle named in BUNDLE for the caller's locale. A missing bundle or "AllUsers"
        // key throws MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, locale);

        // Set the name
        setName(bundle.getString("AllUsers"));
    }
}
