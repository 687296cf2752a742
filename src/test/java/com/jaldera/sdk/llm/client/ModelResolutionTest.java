/*
 * Checks how model names resolve from configuration. An unknown name is refused with the name in
 * the message, and an empty configuration is refused outright.
 */
package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.llm.client.cfg.LLMClientConfig;
import com.jaldera.sdk.llm.client.utils.LLMClientUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ModelResolutionTest extends StandInServerTestBase {

    @Test
    void unknownModelIsRefused() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> LLMClientUtil.chatCompletion("no-such-model", "hello"));
        assertEquals("模型配置不存在:no-such-model", e.getMessage());
    }

    @Test
    void noModelsAtAllIsRefused(@Autowired LLMClientUtil llmClientUtil) {
        // Replaces the static config with an empty one to simulate no models; this state is shared
        // by every test in the context.
        ReflectionTestUtils.setField(LLMClientUtil.class, "llmClientConfig", new LLMClientConfig());
        try {
            RuntimeException e = assertThrows(RuntimeException.class, () -> LLMClientUtil.chatCompletion("hello"));
            assertEquals("配置文件中未获取到模型配置", e.getMessage());
        } finally {
            // init() is expected to restore the real configuration, so later tests in the shared
            // context still find their models.
            llmClientUtil.init();
        }
    }
}
