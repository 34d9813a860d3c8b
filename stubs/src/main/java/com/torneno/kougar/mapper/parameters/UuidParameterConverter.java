/* Stand-in for the engine mapper's uuid parameter converter (named in annotations only). */
package com.torneno.kougar.mapper.parameters;

public class UuidParameterConverter {
}
