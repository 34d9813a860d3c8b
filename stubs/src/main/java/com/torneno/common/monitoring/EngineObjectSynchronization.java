/* Stand-in for the platform's engine synchronization report: only named as a return type here. */
package com.torneno.common.monitoring;

public class EngineObjectSynchronization {
}
