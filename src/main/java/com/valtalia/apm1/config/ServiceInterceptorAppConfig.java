/*
 * Hooks the injected interceptor into Spring MVC so its pre-handle and after-completion callbacks
 * run for requests handled by the controllers.
 */
package com.valtalia.apm1.config;

import com.valtalia.apm1.interceptor.ServiceInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class ServiceInterceptorAppConfig implements WebMvcConfigurer {

    @Autowired
    ServiceInterceptor serviceInterceptor;

    public void addInterceptors(InterceptorRegistry registry) {
        // No path patterns are given, so the interceptor applies to every mapped handler.
        registry.addInterceptor(serviceInterceptor);
    }

}
