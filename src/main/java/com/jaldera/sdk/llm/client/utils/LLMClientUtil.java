/*
 * Routes chat and embedding calls to a configured language-model provider through static entry
 * points and a fluent Builder. Spring sets the shared static configuration and the
 * priority-ordered extender list once the component is initialised; if a static call arrives
 * before that, both are looked up lazily from the application context. Each call resolves a model
 * name (explicit, or the configured default for the call type), lets the first matching extender
 * supply the connection parameters, otherwise copies them from the configured model map, and then
 * builds a provider and client for that single request.
 */
package com.jaldera.sdk.llm.client.utils;

import cn.hutool.core.lang.TypeReference;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.jaldera.sdk.llm.client.LLMClient;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessage;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessageRole;
import com.jaldera.sdk.llm.client.api.embedding.Embedding;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingRequest;
import com.jaldera.sdk.llm.client.cfg.LLMClientConfig;
import com.jaldera.sdk.llm.client.cfg.LLMClientConfigExtender;
import com.jaldera.sdk.llm.client.constant.ModelParam;
import com.jaldera.sdk.llm.client.context.LLMCallContext;
import com.jaldera.sdk.llm.client.entity.LLMClientParam;
import com.jaldera.sdk.llm.client.remote.LLMProviderBuilder;
import com.jaldera.sdk.llm.client.remote.servcie.LLMProvider;
import com.jaldera.sdk.springboot.base.utils.SpringContextUtils;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Instance methods delegate to the static methods, so the bean and the static API share the same
 * configuration.
 */
@Component
@Slf4j
public class LLMClientUtil {

    /**
     * Static copies of the injected beans, so the static methods can reach them without a bean
     * reference; both stay null until init runs or getLLMClientConfigs fills them lazily.
     */
    private static LLMClientConfig llmClientConfig;
    private static List<LLMClientConfigExtender> configExtenders;

    @Resource(name="llmClientConfig")
    private LLMClientConfig llmClientConfigBean;
    /**
     * Optional: with no extender beans, Spring leaves this null and init substitutes an empty
     * list.
     */
    @Autowired(required = false)
    private List<LLMClientConfigExtender> configExtenderBeans;

    /**
     * Publishes the injected beans into the static fields and sorts extenders by ascending
     * getPriority, so a lower value is consulted first during model resolution.
     */
    @PostConstruct
    public void init(){
        llmClientConfig = llmClientConfigBean;
        // The list is sorted in place, so when Spring injected one, that same list object is
        // reordered.
        configExtenders = configExtenderBeans != null ? configExtenderBeans : new ArrayList<>();
        // 按优先级排序
        configExtenders.sort(Comparator.comparingInt(LLMClientConfigExtender::getPriority));
    }


    /**
     * Each call returns an independent Builder with its own messages, embeddings, parameters and
     * context.
     */
    public static Builder builder(){
        return new Builder();
    }

    /**
     * Collects messages or embedding inputs plus model settings, then runs exactly one call;
     * runChatCompletion applies the optional post-processing flags to the reply in a fixed order.
     */
    public static class Builder{

        /**
         * Chat messages in the order they were added; chat(List) swaps this list for the caller's
         * own list.
         */
        private List<ChatMessage> messages;
        private List<String> embeddings;
        private ModelParam modelParam;
        /**
         * Post-processing switches for runChatCompletion; each defaults to off and can only be
         * turned on.
         */
        private boolean removeThinkTag = false;
        private boolean removeScriptQuote=false;
        private boolean jsonFormat=false;
        /**
         * Never null: the constructor creates it and context(null) replaces it with a fresh
         * instance.
         */
        private LLMCallContext context;

        /**
         * Starts with an empty ModelParam, so an unset model name falls back to the configured
         * default for the call type.
         */
        public Builder(){
            modelParam = ModelParam.builder().build();
            messages =  new ArrayList<>();
            embeddings =  new ArrayList<>();
            context = new LLMCallContext();
        }
        public Builder modelName(String modelName) {
            modelParam.setModelName(modelName);
            return this;
        }

        /**
         * Whitespace-only or null content is skipped without error; the system message lands
         * wherever the call falls in the message order.
         */
        public Builder systemPrompt(String content) {
            if(StrUtil.isNotBlank(content)){
                ChatMessage chatMessage = new ChatMessage(ChatMessageRole.SYSTEM.value(), content);
                messages.add(chatMessage);
            }
            return this;
        }

        /**
         * No filtering here, so blank or null strings are sent to the embedding model as given.
         */
        public Builder embedding(String content) {
            embeddings.add(content);
            return this;
        }

        /**
         * A null list throws NullPointerException from ArrayList.addAll.
         */
        public Builder embedding(List<String> contents) {
            embeddings.addAll(contents);
            return this;
        }

        /**
         * Like systemPrompt, blank content is ignored, so chaining chat("") adds nothing.
         */
        public Builder chat(String content) {
            if(StrUtil.isNotBlank(content)){
                ChatMessage chatMessage = new ChatMessage(ChatMessageRole.USER.value(), content);
                messages.add(chatMessage);
            }
            return this;
        }

        /**
         * Discards messages added earlier (including systemPrompt) and keeps the caller's list;
         * later chat or systemPrompt calls add into that same list.
         */
        public Builder chat(List<ChatMessage> messages) {
            this.messages = messages;
            return this;
        }

        /**
         * Added without any check, unlike the String overloads.
         */
        public Builder chat(ChatMessage message) {
            messages.add(message);
            return this;
        }

        public Builder temperature(Double temperature) {
            modelParam.setTemperature(temperature);
            return this;
        }
        public Builder maxTokens(Integer maxTokens) {
            modelParam.setMaxTokens(maxTokens);
            return this;
        }
        public Builder topP(Double topP) {
            modelParam.setTopP(topP);
            return this;
        }
        public Builder topK(Integer topK) {
            modelParam.setTopK(topK);
            return this;
        }
        
        /**
         * Only copied into ModelParam; chatCompletion forwards it to the request, but
         * runChatCompletion still returns a single String.
         */
        public Builder stream(boolean stream) {
            modelParam.setStream(stream);
            return this;
        }

        public Builder think(boolean think) {
            modelParam.setThink(think);
            return this;
        }

        public Builder stop(String stop) {
            modelParam.setStop(stop);
            return this;
        }
        
        public Builder logitBias(String logitBias) {
            modelParam.setLogitBias(logitBias);
            return this;
        }


        /**
         * Enables removal of everything up to and including each closing think tag in the reply.
         */
        public Builder removeThinkTAG(){
            removeThinkTag = true;
            return this;
        }

        public Builder removeScriptQuote(){
            removeScriptQuote = true;
            return this;
        }

        public Builder jsonFormat(){
            jsonFormat = true;
            return this;
        }

        /**
         * 设置调用上下文
         * @param context 调用上下文
         * @return Builder
         */
        public Builder context(LLMCallContext context) {
            // Because this replaces the whole context object, call it before customParam,
            // sessionId, userInfo or appId, or their values are lost.
            this.context = context != null ? context : new LLMCallContext();
            return this;
        }

        /**
         * 设置自定义参数
         * @param key 参数键
         * @param value 参数值
         * @return Builder
         */
        public Builder customParam(String key, Object value) {
            // Writes into the current context; the context reaches getLLMClientConfigs, where
            // extenders receive it when resolving the model.
            this.context.setParam(key, value);
            return this;
        }

        /**
         * 设置会话ID
         * @param sessionId 会话ID
         * @return Builder
         */
        public Builder sessionId(String sessionId) {
            this.context.setSessionId(sessionId);
            return this;
        }

        /**
         * 设置用户信息
         * @param userId 用户ID
         * @param userName 用户名
         * @param deptName 部门名
         * @param company 公司名
         * @return Builder
         */
        public Builder userInfo(String userId, String userName, String deptName, String company) {
            this.context.setUserInfo(userId, userName, deptName, company);
            return this;
        }

        /**
         * 设置App ID
         * @param appId App ID
         * @return Builder
         */
        public Builder appId(String appId) {
            this.context.setAppId(appId);
            return this;
        }

        /**
         * Sends all collected strings in one request and returns the provider's list of Embedding
         * results.
         */
        public List<Embedding> runEmbedding(){
            return LLMClientUtil.embeddings(embeddings,modelParam, context);
        }

        public String runCompletion(){
            return "都啥年代了，还用Completion..换Chat模式吧";
        }

        /**
         * With no messages it returns a fixed error text instead of calling the model; otherwise
         * the steps below run in order on the raw reply.
         */
        public String runChatCompletion(){
            if(messages.size()>0){
                String response =  LLMClientUtil.chatCompletion(messages,modelParam, context);
                if(removeThinkTag){
                    log.debug("去除think标签");
                    // Lazy match, repeated by replaceAll, so every span up to each closing tag is
                    // dropped: "<think>a</think>ok" becomes "ok"; without a closing tag the text
                    // is unchanged.
                    response = response.replaceAll("[\\s\\S]*?</think>","");
                }
                if(removeScriptQuote){
                    log.debug("去除quote如'''json和'''");
                    // The json-tagged fence is removed first; stripping bare fences first would
                    // leave a stray "json" word before the payload.
                    response = response.replaceAll("```json","").replaceAll("```","");
                }
                if(jsonFormat){
                    log.debug("格式化json");
                    // Runs after fence removal, so a fenced JSON reply is pretty-printed from the
                    // bare JSON text.
                    response = JSONUtil.formatJsonStr(response);
                }
                // Trimmed last, which also drops whitespace left behind by the tag and fence
                // removal.
                response = response.trim();
                return response;
            }else{
                return "错误：对话内容为空";
            }
        }
    }

    /**
     * Resolves connection settings without a call context, so extenders receive null for it.
     */
    private static LLMClientParam getLLMClientConfigs(String modelName, String type){
        return getLLMClientConfigs(modelName, type, null);
    }

    private static LLMClientParam getLLMClientConfigs(String modelName, String type, LLMCallContext context){
        // 延迟初始化配置
        if (llmClientConfig == null) {
            // Lazy path for static calls made before init has run.
            llmClientConfig = SpringContextUtils.getBean(LLMClientConfig.class);
        }
        
        // If the application context cannot provide extenders, resolution continues with none
        // rather than failing.
        if (configExtenders == null) {
            try {
                // 延迟获取配置扩展器
                configExtenders = SpringContextUtils.getApplicationContext()
                        .getBeansOfType(LLMClientConfigExtender.class)
                        .values().stream()
                        .sorted(Comparator.comparingInt(LLMClientConfigExtender::getPriority))
                        .collect(Collectors.toList());
            } catch (Exception e) {
                // 如果获取失败，使用空列表
                configExtenders = new ArrayList<>();
            }
        }
        
        // Checked before extenders run, so even a model served by an extender needs at least one
        // entry in the configured model map.
        if( llmClientConfig.getModels().isEmpty() ){
            throw new RuntimeException("配置文件中未获取到模型配置");
        }
        // A blank name picks the default for the call type: type "embedding" with no name uses
        // getDefaults().getEmbedding().
        if(StrUtil.isBlank(modelName)){
            if(StrUtil.equals(type,"chat")){
                modelName = llmClientConfig.getDefaults().getChat();
            }else if(StrUtil.equals(type,"embedding")){
                modelName = llmClientConfig.getDefaults().getEmbedding();
            }else if(StrUtil.equals(type,"vl")){
                modelName = llmClientConfig.getDefaults().getVl();
            }else if(StrUtil.equals(type,"stt")){
                modelName = llmClientConfig.getDefaults().getStt();
            }else if(StrUtil.equals(type,"tts")){
                modelName = llmClientConfig.getDefaults().getTts();
            }else if(StrUtil.equals(type,"image")){
                modelName = llmClientConfig.getDefaults().getImage();
            }else if(StrUtil.equals(type,"video")){
                modelName = llmClientConfig.getDefaults().getVideo();
            }else{
                // Any unrecognised type falls back to the chat default.
                modelName = llmClientConfig.getDefaults().getChat();
            }
        }
        // 首先检查是否有扩展器支持此模型
        for (LLMClientConfigExtender extender : configExtenders) {
            // Extenders are tried in ascending priority order; the first that supports the name
            // and returns non-null parameters wins.
            if (extender.supports(modelName)) {
                LLMClientParam extendedParam = extender.getExtendedClientParam(modelName, context);
                // A null result is not final: the loop moves on to the next extender and, failing
                // all, to the configured map.
                if (extendedParam != null) {
                    log.debug("使用扩展器 {} 获取模型 {} 的配置", extender.getClass().getSimpleName(), modelName);
                    return extendedParam;
                }
            }
        }

        // 如果扩展器都不支持，则使用默认配置
        if(!llmClientConfig.getModels().containsKey(modelName)){
            // Reached when no extender answered and the name is not a key in the model map,
            // including a default name that has no entry.
            throw new IllegalArgumentException("模型配置不存在:" + modelName);
        }

        // Every connection field is copied from the same configured model entry for this name.
        LLMClientParam clientParam =  LLMClientParam.builder()
                .baseUrl(llmClientConfig.getModels().get(modelName).getBaseUrl())
                .uriPath(llmClientConfig.getModels().get(modelName).getUriPath())
                .apiKey(llmClientConfig.getModels().get(modelName).getApiKey())
                .aiType(llmClientConfig.getModels().get(modelName).getAiType())
                .model(llmClientConfig.getModels().get(modelName).getModel())
                .deployment(llmClientConfig.getModels().get(modelName).getDeployment())
                .apiVersion(llmClientConfig.getModels().get(modelName).getApiVersion())
                .proxy(llmClientConfig.getModels().get(modelName).getProxy())
                .build();
        if(clientParam==null){
            throw new RuntimeException("获取LLM client配置异常");
        }
        return clientParam;
    }


    /**
     * Uses the default embedding model and returns only the first vector, rendered with toString.
     */
    public static String embedding(String content){
        List<String> contents = new ArrayList<>();
        contents.add(content);
        List<Embedding> results = embeddings(contents,ModelParam.builder().build());
        // Throws IndexOutOfBoundsException if the provider returns an empty result list.
        return results.get(0).getEmbedding().toString();
    }

    public static String embedding(String modelName,String content){
        List<String> contents = new ArrayList<>();
        contents.add(content);
        List<Embedding> results = embeddings(contents, ModelParam.builder().modelName(modelName).build());
        return results.get(0).getEmbedding().toString();
    }


    /**
     * Passes a null context, so extenders resolve the model without call details.
     */
    public static List<Embedding> embeddings(List<String> contents, ModelParam params){
        return embeddings(contents, params, null);
    }

    public static List<Embedding> embeddings(List<String> contents, ModelParam params, LLMCallContext context){

        // Type "embedding" selects the embedding default when the ModelParam carries no model
        // name.
        LLMClientParam llmClientParam = getLLMClientConfigs(params.getModelName(),"embedding", context);
        // A new provider and client are built for every call; nothing is cached between requests.
        LLMProvider llmProvider = LLMProviderBuilder.getLLMClient(llmClientParam);
        LLMClient llm = new LLMClient(llmProvider);
        EmbeddingRequest embeddingRequest = EmbeddingRequest.builder()
                .model(llmClientParam.getModel())
                .input(contents)
                .build();
        return llm.runEmbedding(embeddingRequest);
    }


    public static String chatCompletion(String content){
        ArrayList<ChatMessage> messages = new ArrayList<>();//消息列表
        // Only null and "" are skipped; whitespace-only content is still sent, unlike the
        // Builder's blank check, and an empty list still goes to the provider.
        if(content!=null && !content.equals("")){
            ChatMessage chatMessage = new ChatMessage(ChatMessageRole.USER.value(), content);
            messages.add(chatMessage);
        }
        // No model name is set, so the configured chat default is used.
        return chatCompletion(messages, ModelParam.builder().build());
    }

    public static String chatCompletion(String modelName, String content){
        ArrayList<ChatMessage> messages = new ArrayList<>();//消息列表
        if(content!=null && !content.equals("")){
            ChatMessage chatMessage = new ChatMessage(ChatMessageRole.USER.value(), content);
            messages.add(chatMessage);
        }
        return chatCompletion(messages, ModelParam.builder().modelName(modelName).build());
    }

    public static String chatCompletion(List<ChatMessage> messages, ModelParam params){
        return chatCompletion(messages, params, null);
    }

    /**
     * The model sent is the resolved parameters' model, not the name used for lookup; a single
     * stop string becomes a one-element list and a null stop stays null.
     */
    public static String chatCompletion(List<ChatMessage> messages, ModelParam params, LLMCallContext context){
        LLMClientParam llmClientParam = getLLMClientConfigs(params.getModelName(),"chat", context);
        LLMProvider llmProvider = LLMProviderBuilder.getLLMClient(llmClientParam);
        LLMClient llmClient = new LLMClient(llmProvider);
        // Exactly one choice is requested. Of ModelParam, topK and think have no field in the
        // request and are not sent; logitBias is read as a JSON object of token to bias.
        ChatCompletionRequest chatCompletionRequest = ChatCompletionRequest.builder()
                .model(llmClientParam.getModel())
                .messages(messages)
                .n(1)
                .stream(params.isStream())
                .temperature(params.getTemperature())
                .maxTokens(params.getMaxTokens())
                .topP(params.getTopP())
                .stop(params.getStop() == null ? null : List.of(params.getStop()))
                .logitBias(JSONUtil.toBean(params.getLogitBias(), new TypeReference<Map<String, Integer>>() {}, false))
                .build();
        return llmClient.runChatCompletion(chatCompletionRequest);
    }

    /**
     * Same as the static single-message chatCompletion, reachable through the bean instance.
     */
    public String chat(String content) {
        ArrayList<ChatMessage> messages = new ArrayList<>();//消息列表
        if(content!=null && !content.equals("")){
            ChatMessage chatMessage = new ChatMessage(ChatMessageRole.USER.value(), content);
            messages.add(chatMessage);
        }
        return chatCompletion(messages, ModelParam.builder().build());
    }

    public String chat(String modelName, String content) {
        ArrayList<ChatMessage> messages = new ArrayList<>();//消息列表
        if(content!=null && !content.equals("")){
            ChatMessage chatMessage = new ChatMessage(ChatMessageRole.USER.value(), content);
            messages.add(chatMessage);
        }
        return chatCompletion(messages, ModelParam.builder().modelName(modelName).build());
    }

    /**
     * 带上下文的单轮对话
     * @param content 对话内容
     * @param context 调用上下文
     * @return 响应结果
     */
    public static String chatCompletionWithContext(String content, LLMCallContext context) {
        // Identical message handling to chatCompletion(String), but the context is passed on to
        // extender resolution.
        ArrayList<ChatMessage> messages = new ArrayList<>();
        if(content != null && !content.equals("")) {
            ChatMessage chatMessage = new ChatMessage(ChatMessageRole.USER.value(), content);
            messages.add(chatMessage);
        }
        return chatCompletion(messages, ModelParam.builder().build(), context);
    }

    /**
     * 带上下文的单轮对话（指定模型）
     * @param modelName 模型名称
     * @param content 对话内容
     * @param context 调用上下文
     * @return 响应结果
     */
    public static String chatCompletionWithContext(String modelName, String content, LLMCallContext context) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        if(content != null && !content.equals("")) {
            ChatMessage chatMessage = new ChatMessage(ChatMessageRole.USER.value(), content);
            messages.add(chatMessage);
        }
        return chatCompletion(messages, ModelParam.builder().modelName(modelName).build(), context);
    }

    /**
     * 带上下文的多轮对话
     * @param messages 消息列表
     * @param modelParam 模型参数
     * @param context 调用上下文
     * @return 响应结果
     */
    public static String chatCompletionWithContext(List<ChatMessage> messages, ModelParam modelParam, LLMCallContext context) {
        // Same as the three-argument chatCompletion; context may be null.
        return chatCompletion(messages, modelParam, context);
    }

    /**
     * 带上下文的向量化
     * @param contents 文本列表
     * @param modelParam 模型参数
     * @param context 调用上下文
     * @return 向量结果
     */
    public static List<Embedding> embeddingsWithContext(List<String> contents, ModelParam modelParam, LLMCallContext context) {
        return embeddings(contents, modelParam, context);
    }

    /**
     * 实例方法：带上下文的单轮对话
     * @param content 对话内容
     * @param context 调用上下文
     * @return 响应结果
     */
    public String chatWithContext(String content, LLMCallContext context) {
        // Instance form of chatCompletionWithContext, using the configured chat default model.
        return LLMClientUtil.chatCompletionWithContext(content, context);
    }

    /**
     * 实例方法：带上下文的单轮对话（指定模型）
     * @param modelName 模型名称
     * @param content 对话内容
     * @param context 调用上下文
     * @return 响应结果
     */
    public String chatWithContext(String modelName, String content, LLMCallContext context) {
        return LLMClientUtil.chatCompletionWithContext(modelName, content, context);
    }
}
