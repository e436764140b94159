/*
 * Adds the current Elastic APM trace id to the logging MDC under the key "uid" before each handler
 * runs, so log lines from the request carry it. The whole MDC is wiped once the request completes.
 */
package com.valtalia.apm1.interceptor;

import co.elastic.apm.api.ElasticApm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Elastic APM MDC
 */
@Component
public class ServiceInterceptor extends HandlerInterceptorAdapter {

    static final Logger log = LoggerFactory.getLogger(ServiceInterceptor.class);

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object object) throws Exception {
        // MDC storage is per thread, so the id is seen only by logging on this request's thread.
        MDC.put("uid", ElasticApm.currentTransaction().getTraceId());
        return true;
    }

    @Override
    public void afterCompletion(
            HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception)
            throws Exception {
        // Clearing removes every MDC key, not just uid, so a reused thread does not leak the
        // previous request's id.
        MDC.clear();
    }

}
