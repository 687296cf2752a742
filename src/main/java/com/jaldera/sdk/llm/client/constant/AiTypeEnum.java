/*
 * Lists the model providers a client can target, each pairing a type code with a display label.
 */
package com.jaldera.sdk.llm.client.constant;

/**
 * ai类型
 */
public enum AiTypeEnum {

    OPEN_AI("OPEN_AI", "OPEN_AI"),
    AZURE_AI("AZURE_AI", "微软AZURE_AI"),
    CHARTGLM("CHARTGLM", "CHARTGLM"),
    /**
     * The type code differs from the constant name here, so Enum.valueOf on "ERNIEBOT" throws
     * rather than returning this constant.
     */
    ERNIE_BOT("ERNIEBOT", "文心一言"),
    TYQW_AI("TONGYI", "通义千问"),
    PANGU_AI("PANGU", "盘古"),
    BERT("BERT", "谷歌BERT"),
    LLAMA3_8B("LLAMA", "LLAMA"),
    XINGHUO("XINGHUO", "星火"),
    SUNSHINE_GPT("SUNSHINE_GPT", "阳光正言GPT"),
    ;

    private final String type;
    private final String name;

    AiTypeEnum(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
    public String getType() {
        return this.type;
    }
}
