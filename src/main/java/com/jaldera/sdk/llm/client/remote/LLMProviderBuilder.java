package com.jaldera.sdk.llm.client.remote;

import com.jaldera.sdk.llm.client.entity.LLMClientParam;
import com.jaldera.sdk.llm.client.remote.servcie.LLMProvider;
import com.jaldera.sdk.llm.client.remote.servcie.impl.OpenAiProvider;

/**
 * 按模型的 aiType 选择服务提供方
 */
public class LLMProviderBuilder {

    public static LLMProvider getLLMClient(LLMClientParam param) {
        return new OpenAiProvider(param);
    }
}
