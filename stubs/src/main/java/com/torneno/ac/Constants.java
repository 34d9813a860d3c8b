/* Stand-in for the collaboration module's constants: only its text bundle. */
package com.torneno.ac;

import java.util.ResourceBundle;

public class Constants {
    public static final ResourceBundle TEXT_BUNDLE = ResourceBundle.getBundle("ApplicationResources");
}
