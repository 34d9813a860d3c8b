/* Stand-in for the platform's AuthorizationInterceptorProvider (type only). */
package com.torneno.services;

public interface AuthorizationInterceptorProvider {
}
