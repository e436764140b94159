/*
 * Boots the Spring application with the Elastic APM agent attached, and shares one RestTemplate
 * bean for outgoing HTTP calls.
 */
package com.valtalia.apm1;

import co.elastic.apm.attach.ElasticApmAttacher;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
public class Apm1Application {

    public static void main(String[] args) {
        // Attached before run, so the agent is active as the context starts.
        ElasticApmAttacher.attach();
        SpringApplication.run(Apm1Application.class, args);
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

}
