package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.llm.client.constant.ModelParam;
import com.jaldera.sdk.llm.client.context.LLMCallContext;
import com.jaldera.sdk.llm.client.utils.LLMClientUtil;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModelParamAndContextTest {

    @Test
    void builderGivesTheDocumentedDefaults() {
        ModelParam defaults = ModelParam.builder().build();
        assertEquals(0.7, defaults.getTemperature());
        assertEquals(1024, defaults.getMaxTokens());
        assertEquals(1.0, defaults.getTopP());
        assertEquals(50, defaults.getTopK());
    }

    @Test
    void builderSettersCheckModelParamRanges() {
        // The boundaries themselves are accepted (temperature 2.0, topP 0.0, maxTokens 1, topK 1),
        // and the asserts below step just outside them.
        LLMClientUtil.Builder builder = LLMClientUtil.builder().temperature(2.0).topP(0.0).maxTokens(1).topK(1);
        assertThrows(IllegalArgumentException.class, () -> builder.temperature(2.01));
        assertThrows(IllegalArgumentException.class, () -> builder.temperature(-0.1));
        assertThrows(IllegalArgumentException.class, () -> builder.maxTokens(0));
        assertThrows(IllegalArgumentException.class, () -> builder.topP(1.01));
        assertThrows(IllegalArgumentException.class, () -> builder.topK(0));
    }

    @Test
    void callContextKeepsParamsAndFactoriesFillIt() {
        LLMCallContext context = LLMCallContext.withSessionId("s-1").setParam("apiKey", "k");
        // getAllParams gives a snapshot: baseUrl, set after the call, shows in the context but not
        // in the earlier map.
        Map<String, Object> snapshot = context.getAllParams();
        context.setParam("baseUrl", "http://127.0.0.1");
        assertEquals("s-1", context.getSessionId());
        assertTrue(context.hasParam("baseUrl"));
        assertFalse(snapshot.containsKey("baseUrl"));
        assertEquals("k", context.getParam("apiKey", "default"));
        // A key never set returns the given default.
        assertEquals("default", context.getParam("uriPath", "default"));
        // The Sunshine factory takes the user's details in order, and the second argument becomes
        // the user name.
        LLMCallContext sunshine = LLMCallContext.forSunshineGpt("u-1", "张三", "研发部", "阳光");
        assertEquals("张三", sunshine.getUserInfo().getUserName());
    }
}
