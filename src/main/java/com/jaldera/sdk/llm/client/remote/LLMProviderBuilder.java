package com.jaldera.sdk.llm.client.remote;

import com.jaldera.sdk.llm.client.constant.AiTypeEnum;
import com.jaldera.sdk.llm.client.entity.LLMClientParam;
import com.jaldera.sdk.llm.client.entity.SunshineGptClientParam;
import com.jaldera.sdk.llm.client.remote.servcie.LLMProvider;
import com.jaldera.sdk.llm.client.remote.servcie.impl.OpenAiProvider;
import com.jaldera.sdk.llm.client.remote.servcie.impl.SunshineGptProvider;

/**
 * 按模型的 aiType 选择服务提供方: SUNSHINE_GPT models (their params come from SunshineGptConfigExtender)
 * speak the Sunshine GPT platform's API, every other type the OpenAI-compatible API.
 */
public class LLMProviderBuilder {

    public static LLMProvider getLLMClient(LLMClientParam param) {
        if (AiTypeEnum.SUNSHINE_GPT == param.getAiType()) {
            return new SunshineGptProvider((SunshineGptClientParam) param);
        }
        return new OpenAiProvider(param);
    }
}
