/*
 * Holds the sampling settings for one model call. Instances come from the Lombok builder, whose
 * defaults are temperature 0.7, 1024 max tokens, topP 1.0, topK 50, and streaming and thinking
 * off; toBuilder copies an instance for tweaking. The builder fills fields through the all-args
 * constructor, so only the setters below enforce ranges.
 */
package com.jaldera.sdk.llm.client.constant;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
public class ModelParam {
    /**
     * 模型名称
     */
    private String modelName;


    /**
     * 控制模型输出的随机性。值越高，输出越随机；值越低，输出越确定。
     * 范围是0到2。默认值是0.7。
     */
    @Builder.Default
    private Double temperature = 0.7;

    /**
     * 设置生成文本的最大长度。
     * 默认值是1024。
     */
    @Builder.Default
    private Integer maxTokens = 1024;

    /**
     * （nucleus sampling）选择前P%的概率质量的token进行抽样，其他token的概率被重新分配。
     * 范围是0到1。默认值是1（不进行核采样）。
     */
    @Builder.Default
    private Double topP = 1.0;

    /**
     * topK表示选择前K个概率最高的token进行抽样，其他token的概率被重新分配。
     */
    @Builder.Default
    private Integer topK = 50;

    /**
     * 是否流式会话
     */
    @Builder.Default
    private boolean stream = false;

    /**
     * 是否启用思考
     */
    @Builder.Default
    private boolean think = false;

    /**
     * 指定模型在生成文本时遇到特定token时停止生成。
     */
    private String stop;

    /**
     * 一个JSON object包含token的logit偏差,偏差值增加或减少生成最终输出文本中特定token的概率。
     */
    private String logitBias;

    /**
     * Null is accepted unchecked; the bounds are inclusive, so 2.0 passes and 2.01 throws.
     */
    public void setTemperature(Double temperature) {
        if (temperature != null && (temperature < 0.0 || temperature > 2.0)) {
            throw new IllegalArgumentException("Temperature must be between 0.0 and 2.0");
        }
        this.temperature = temperature;
    }

    /**
     * Zero counts as invalid here, as does any negative value; null skips the check.
     */
    public void setMaxTokens(Integer maxTokens) {
        if (maxTokens != null && maxTokens <= 0) {
            throw new IllegalArgumentException("MaxTokens must be a positive integer");
        }
        this.maxTokens = maxTokens;
    }

    public void setTopP(Double topP) {
        if (topP != null && (topP < 0.0 || topP > 1.0)) {
            throw new IllegalArgumentException("TopP must be between 0.0 and 1.0");
        }
        this.topP = topP;
    }

    public void setTopK(Integer topK) {
        if (topK != null && topK <= 0) {
            throw new IllegalArgumentException("TopK must be a positive integer");
        }
        this.topK = topK;
    }

    /**
     * Hidden so that outside code obtains instances through the builder or the all-args
     * constructor.
     */
    private ModelParam() {
    }
}
