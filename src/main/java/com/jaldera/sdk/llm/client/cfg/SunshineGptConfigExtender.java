/*
 * Serves sunshine-gpt model settings to callers that look up extenders by model name. Because it
 * extends SunshineGptConfig under the same prefix, Spring fills its models map directly. supports
 * checks a name against that map, and getExtendedClientParam copies the matching entry and then
 * overlays values from an optional call context.
 */
package com.jaldera.sdk.llm.client.cfg;

import com.jaldera.sdk.llm.client.context.LLMCallContext;
import com.jaldera.sdk.llm.client.entity.LLMClientParam;
import com.jaldera.sdk.llm.client.entity.SunshineGptClientParam;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 阳光GPT配置扩展器
 *
 * 负责从阳光GPT的专用配置中获取模型配置
 */
@Slf4j
@Component
@ConfigurationProperties(prefix = "sunshine-gpt")
public class SunshineGptConfigExtender extends SunshineGptConfig implements LLMClientConfigExtender {

    @Override
    public boolean supports(String modelName) {
        // Matching is an exact key lookup, so names that differ in case or spacing are not
        // supported.
        boolean supported = getModels().containsKey(modelName);
        if (supported) {
            log.debug("阳光GPT扩展器支持模型: {}", modelName);
        }
        return supported;
    }

    @Override
    public LLMClientParam getExtendedClientParam(String modelName, LLMCallContext context) {
        // Unknown names yield null, the result the interface documents for unsupported models.
        if (!supports(modelName)) {
            return null;
        }

        // 从阳光GPT配置中获取
        SunshineGptConfig.SunshineGptModelConfig modelConfig = getModels().get(modelName);
        // Working on a fresh copy keeps per-call context values out of the shared model map.
        SunshineGptClientParam param = modelConfig.toSunshineGptClientParam();

        // 使用上下文信息增强配置
        if (context != null) {
            enhanceWithContext(param, context);
        }

        log.debug("使用阳光GPT扩展器获取模型 {} 的配置", modelName);
        return param;
    }

    /**
     * 使用调用上下文信息增强配置
     */
    private void enhanceWithContext(SunshineGptClientParam param, LLMCallContext context) {
        // 设置用户信息
        if (context.getUserInfo() != null) {
            // When user info is present it replaces all four user fields, writing null over the
            // configured default wherever the context leaves a value empty.
            LLMCallContext.UserInfo userInfo = context.getUserInfo();
            param.setDefaultUserId(userInfo.getUserId());
            param.setDefaultUserName(userInfo.getUserName());
            param.setDefaultUserDeptName(userInfo.getDeptName());
            param.setDefaultUserCompany(userInfo.getCompany());
            log.debug("使用上下文用户信息: {}", userInfo.getUserName());
        }

        // 设置应用ID
        if (context.getAppId() != null) {
            param.setAppId(context.getAppId());
            log.debug("使用上下文应用ID: {}", context.getAppId());
        }

        // 设置会话ID
        if (context.getSessionId() != null) {
            param.setSessionId(context.getSessionId());
        }

        // 设置其他上下文参数
        if (context.hasParam("baseUrl")) {
            // Named parameters override the connection settings; each value is cast to String, so
            // a non-string value here throws ClassCastException.
            param.setBaseUrl((String) context.getParam("baseUrl"));
        }
        if (context.hasParam("apiKey")) {
            param.setApiKey((String) context.getParam("apiKey"));
        }
        if (context.hasParam("uriPath")) {
            param.setUriPath((String) context.getParam("uriPath"));
        }

        log.debug("使用上下文参数增强配置，参数数量: {}", context.getAllParams().size());
    }

    @Override
    public int getPriority() {
        // Replaces the interface default of 100 with 10.
        return 10;
    }

    @Override
    public String getName() {
        return "阳光GPT扩展器";
    }
}
