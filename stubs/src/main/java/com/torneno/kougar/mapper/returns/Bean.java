/* Stand-in for the engine mapper's generic return bean (type only). */
package com.torneno.kougar.mapper.returns;

public class Bean {
}
