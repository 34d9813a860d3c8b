/* Stand-in for the platform's service wiring: a service is a proxy of its interface that calls the module's
   hybrid Java component when it has a public method of that name and parameter types, and the engine otherwise. */
package com.torneno.kougar.services;

import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HybridServices {

    /** The service for one context: the component (may be null) in front of the engine. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> T create(Class<T> type, Object component, Object engine, final ServiceContext sc) {
        if (component != null) {
            ((HybridServiceJavaComponent) component).setKougarService(proxy(type, null, engine));
            ((ContextSensitiveSingletonService) component).configureContextSensitiveSingletonService(new ServiceContextProvider() {
                public ServiceContext get() {
                    return sc;
                }
            }, null);
        }
        return proxy(type, component, engine);
    }

    private static <T> T proxy(final Class<T> type, final Object component, final Object engine) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object target = component;
                Method m = find(component, method);
                if (m == null) {
                    target = engine;
                    m = find(engine, method);
                }
                if (m == null) {
                    throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName()
                        + " is not in the engine stand-in");
                }
                try {
                    return m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }));
    }

    private static Method find(Object target, Method method) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
