/* Stand-in for the platform's LoadPropertiesSupport service contract (type only). */
package com.torneno.common;

public interface LoadPropertiesSupport {
}
