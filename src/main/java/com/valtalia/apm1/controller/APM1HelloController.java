/*
 * Serves REST endpoints under /apm1: a health probe, an escaped greeting, a random short sleep
 * marked for capture as an Elastic APM span, and a call that sleeps before fetching from a second
 * service through the injected RestTemplate.
 */
package com.valtalia.apm1.controller;

import co.elastic.apm.api.CaptureSpan;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("/apm1")
public class APM1HelloController {

    static final Logger log = LoggerFactory.getLogger(APM1HelloController.class);

    @Autowired
    private RestTemplate restTemplate;

    @RequestMapping("/probe")
    public String probe() {
        log.info("APP1: Hello info from apm1 - service1");
        return "APM1 is up...";
    }

    @GetMapping("/greet/{name}")
    public String greet(@PathVariable(value = "name") String name) {
        // Escaping keeps the path value from being echoed back as live HTML, so a name of "<b>"
        // returns "Hello &lt;b&gt;".
        return "Hello " + HtmlUtils.htmlEscape(name);
    }

    @GetMapping("/sleep")
    public String callSleep() {
        sleep();
        return "Sleep called";
    }

    @GetMapping("/callapm2")
    public String callAPM2() {
        log.info("APP1: Hello info from apm1 - service1");
        log.info("APP1: Calling sleep in apm1 - service1");
        // The delay runs before the remote call, so both appear in the same request's trace.
        sleep();

        String url = "http://app2-microservice:8082/apm2-hello";
        log.info("Calling apm2 - service1 " + url);

        // The response body is discarded; an error from the remote service surfaces as a
        // RestClientException thrown out of this handler.
        restTemplate.getForObject(url, Object.class);

        return "apm2-hello called";
    }

    @CaptureSpan("apm1-sleep-process")
    private void sleep() {
        try {

            Random random = new Random();
            // nextInt(81) yields 0 to 80, so the pause ranges from 20 to 100 ms inclusive.
            int milis = random.nextInt(81) + 20;

            System.out.println(String.format("APP2: Sleep ---> %s ms", milis));

            Thread.sleep(milis);

        } catch (Exception e) {
            // Any failure, including an interrupted sleep, is printed and swallowed, so callers
            // always get their normal response.
            System.out.println(e.getMessage());
        }
    }
}
