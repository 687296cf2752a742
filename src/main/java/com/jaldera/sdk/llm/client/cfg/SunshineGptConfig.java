/*
 * Binds the sunshine-gpt properties into a map from model name to model settings. Each entry
 * extends the generic client parameters with default user details and an app id.
 * SunshineGptModelConfig.toSunshineGptClientParam turns one entry into the client parameter object
 * used at call time.
 */
package com.jaldera.sdk.llm.client.cfg;

import com.jaldera.sdk.llm.client.entity.LLMClientParam;
import com.jaldera.sdk.llm.client.entity.SunshineGptClientParam;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration(value = "sunshineGptConfig")
@ConfigurationProperties(prefix = "sunshine-gpt")
public class SunshineGptConfig {

    /**
     * 模型配置信息
     */
    private Map<String, SunshineGptModelConfig> models = new HashMap<>();

    /**
     * With callSuper false, equals and hashCode compare only the five fields declared here, so
     * entries that differ only in inherited settings such as base URL or API key count as equal.
     */
    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class SunshineGptModelConfig extends LLMClientParam {

        /**
         * 默认用户id
         */
        String defaultUserId;

        /**
         * 默认用户名
         */
        String defaultUserName;

        /**
         * 默认部门名称
         */
        String defaultUserDeptName;

        /**
         * 默认用户公司
         */
        String defaultUserCompany;

        /**
         * AppID
         */
        String appId;

        /**
         * Builds a new parameter object on every call by copying the inherited connection settings
         * and then the user and app fields, so later changes to the result leave the bound
         * configuration untouched.
         */
        public SunshineGptClientParam toSunshineGptClientParam() {
            SunshineGptClientParam sunshineGptClientParam = new SunshineGptClientParam();
            sunshineGptClientParam.setBaseUrl(this.getBaseUrl());
            sunshineGptClientParam.setUriPath(this.getUriPath());
            sunshineGptClientParam.setApiKey(this.getApiKey());
            sunshineGptClientParam.setAiType(this.getAiType());
            sunshineGptClientParam.setProxy(this.getProxy());
            sunshineGptClientParam.setDeployment(this.getDeployment());
            sunshineGptClientParam.setModel(this.getModel());
            sunshineGptClientParam.setApiVersion(this.getApiVersion());
            sunshineGptClientParam.setDefaultUserId(this.defaultUserId);
            sunshineGptClientParam.setDefaultUserName(this.defaultUserName);
            sunshineGptClientParam.setDefaultUserDeptName(this.defaultUserDeptName);
            sunshineGptClientParam.setDefaultUserCompany(this.defaultUserCompany);
            sunshineGptClientParam.setAppId(this.appId);
            return sunshineGptClientParam;
        }
    }
}
