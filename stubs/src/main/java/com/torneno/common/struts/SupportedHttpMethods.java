/* Stand-in for the platform's Struts annotation naming the HTTP methods an action accepts. */
package com.torneno.common.struts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The HTTP methods an action accepts; {@link BaseViewAction} and {@link BaseUpdateAction} answer
 * 405 to any other method. An action without the annotation accepts every method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface SupportedHttpMethods {
    Method[] value();

    enum Method {
        POST
    }
}
