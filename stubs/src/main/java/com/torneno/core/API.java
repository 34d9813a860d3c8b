/* Stand-in for the expression engine's API: conversion of a suite API TypedValue to an expression Value. */
package com.torneno.core;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

public final class API {
    private API() {
    }

    public static Value<Object> typedValueToValue(TypedValue typedValue) {
        return new Value<Object>(Type.getType(typedValue.getInstanceType()), typedValue.getValue());
    }
}
