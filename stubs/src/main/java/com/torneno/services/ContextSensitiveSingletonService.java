/* Stand-in for the platform's ContextSensitiveSingletonService contract. */
package com.torneno.services;

import com.torneno.services.spring.ServiceContextProvider;

public interface ContextSensitiveSingletonService {
    void configureContextSensitiveSingletonService(ServiceContextProvider serviceContextProvider,
            AuthorizationInterceptorProvider authorizationInterceptorProvider);
}
