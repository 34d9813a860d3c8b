/* Stand-in for the engine's HybridServiceJavaComponent contract: a Java component in front of the engine. */
package com.torneno.kougar.services;

public interface HybridServiceJavaComponent<T> {
    void setKougarService(T kougarService);
}
