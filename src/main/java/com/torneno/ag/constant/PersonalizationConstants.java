/*
 * Adds no members and exposes every Constants field by inheritance.
 */
package com.torneno.ag.constant;

public class PersonalizationConstants
    implements Constants
{
}
