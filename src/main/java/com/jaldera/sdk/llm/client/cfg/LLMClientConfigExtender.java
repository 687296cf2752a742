package com.jaldera.sdk.llm.client.cfg;

import com.jaldera.sdk.llm.client.context.LLMCallContext;
import com.jaldera.sdk.llm.client.entity.LLMClientParam;

/**
 * 大模型客户端配置扩展器接口
 */
public interface LLMClientConfigExtender {

    /**
     * 是否支持指定模型
     * 
     * @param modelName 模型名称
     * @return 如果支持该模型返回true，否则返回false
     */
    boolean supports(String modelName);

    /**
     * 获取扩展的客户端参数配置
     * 
     * @param modelName 模型名称
     * @return 客户端参数配置，如果不支持该模型则返回null
     */
    default LLMClientParam getExtendedClientParam(String modelName) {
        // Passes a null context, so every implementation must accept a null context.
        return getExtendedClientParam(modelName, null);
    }

    /**
     * 获取扩展的客户端参数配置
     *
     * @param modelName 模型名称
     * @param context 上下文信息
     * @return 客户端参数配置，如果不支持该模型则返回null
     */
    LLMClientParam getExtendedClientParam(String modelName, LLMCallContext context);

    /**
     * 获取扩展器优先级
     *
     * 默认为100
     * 
     * @return 优先级数值
     */
    default int getPriority() {
        // Shared default of 100; the sunshine extender overrides it with 10.
        return 100;
    }

    /**
     * 获取扩展器名称
     * 
     * @return 扩展器名称
     */
    default String getName() {
        // Uses the runtime class, so each subclass reports its own simple name.
        return this.getClass().getSimpleName();
    }
}
