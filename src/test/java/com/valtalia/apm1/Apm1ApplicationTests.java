/*
 * Runs the whole application on a random port with the APM agent attached, calls its endpoints
 * over real HTTP, and captures console output so log lines can be matched.
 */
package com.valtalia.apm1;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import co.elastic.apm.attach.ElasticApmAttacher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class Apm1ApplicationTests {

    static {
        // Attaches the agent once, when the class loads, before Spring builds the test context.
        ElasticApmAttacher.attach();
    }

    @Autowired
    TestRestTemplate http;

    @Autowired
    RestTemplate restTemplate;

    @Test
    void probe(CapturedOutput output) {
        assertThat(http.getForObject("/apm1/probe", String.class)).isEqualTo("APM1 is up...");
        // The greeting log line must follow a bracketed 32-character lowercase hex uid.
        assertThat(output).containsPattern("\\[uid:[0-9a-f]{32}\\].*Hello info from apm1");
    }

    @Test
    void greet() {
        assertThat(http.getForObject("/apm1/greet/Ann", String.class)).isEqualTo("Hello Ann");
        // Passing the name as a template variable sends the angle brackets encoded; the reply must
        // come back HTML-escaped.
        assertThat(http.getForObject("/apm1/greet/{name}", String.class, "<b>Ann")).isEqualTo("Hello &lt;b&gt;Ann");
    }

    @Test
    void sleep() {
        assertThat(http.getForObject("/apm1/sleep", String.class)).isEqualTo("Sleep called");
    }

    @Test
    void callApm2() {
        // Binds to the RestTemplate bean from the context, so requests made through it are
        // answered by this mock instead of the network.
        MockRestServiceServer apm2 = MockRestServiceServer.bindTo(restTemplate).build();
        apm2.expect(requestTo("http://app2-microservice:8082/apm2-hello"))
                .andRespond(withSuccess("{\"hello\":\"apm2\"}", MediaType.APPLICATION_JSON));
        assertThat(http.getForObject("/apm1/callapm2", String.class)).isEqualTo("apm2-hello called");
        // Fails unless the expected apm2 request was actually made.
        apm2.verify();
    }

}
