package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.example.ExampleApplication;
import com.jaldera.sdk.llm.stub.StandInLLMServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The example application's context and models, pointed at a stand-in LLM server started in-process
 * on a free port. All subclasses share one context.
 */
@SpringBootTest(classes = ExampleApplication.class, properties = {
        "llm-client.models.demo-wrong-key.api-key=wrong-key",
        "llm-client.models.demo-wrong-key.ai-type=OPEN_AI",
        "llm-client.models.demo-unreachable.base-url=http://127.0.0.1:1",
        "llm-client.models.demo-unreachable.ai-type=OPEN_AI"})
public abstract class StandInServerTestBase {

    // Started in the static initializer, so the port is known by the time @DynamicPropertySource
    // runs.
    protected static final StandInLLMServer SERVER = start();

    protected static String baseUrl() {
        return "http://127.0.0.1:" + SERVER.getPort();
    }

    @DynamicPropertySource
    static void pointModelsAtServer(DynamicPropertyRegistry registry) {
        for (String model : List.of("demo-chat", "demo-embedding", "demo-wrong-key", "demo-azure")) {
            registry.add("llm-client.models." + model + ".base-url", StandInServerTestBase::baseUrl);
        }
        // Sunshine GPT models sit under their own property prefix.
        registry.add("sunshine-gpt.models.demo-sunshine.base-url", StandInServerTestBase::baseUrl);
    }

    private static StandInLLMServer start() {
        try {
            // Port 0 lets the system pick a free port, which getPort reads back.
            return new StandInLLMServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
