/*
 * Spring binds the llm-client properties into this bean: a set of default names for each kind of
 * call and a map of client parameters keyed by model name.
 */
package com.jaldera.sdk.llm.client.cfg;

import com.jaldera.sdk.llm.client.entity.LLMClientParam;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration(value = "llmClientConfig")
@ConfigurationProperties(prefix = "llm-client")
public class LLMClientConfig {

    /**
     * 默认模型配置
     */
    private DefaultConfig defaults;

    /**
     * 模型配置信息
     */
    private Map<String, LLMClientParam> models = new HashMap<>();

    /**
     * Holds one string per kind of call; any entry left unset in the properties stays null.
     */
    @Data
    public static class DefaultConfig {
        private String chat;
        private String embedding;
        private String vl;
        private String image;
        private String video;
        private String stt;
        private String tts;
    }
}
