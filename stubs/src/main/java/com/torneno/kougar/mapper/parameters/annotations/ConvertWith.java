/* Stand-in for the engine mapper's parameter-conversion annotation. */
package com.torneno.kougar.mapper.parameters.annotations;

public @interface ConvertWith {
    Class<?> value();
}
