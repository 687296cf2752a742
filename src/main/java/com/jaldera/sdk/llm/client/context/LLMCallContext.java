package com.jaldera.sdk.llm.client.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LLM调用上下文对象
 * 用于传递调用参数、用户信息等上下文数据
 */
public class LLMCallContext {
    
    /**
     * ConcurrentHashMap rejects null keys and values. setParam with either one null throws
     * NullPointerException, and a get or containsKey on a null key throws too.
     */
    private final Map<String, Object> customParams = new ConcurrentHashMap<>();
    private String sessionId;
    private UserInfo userInfo;
    private String appId;

    public LLMCallContext() {
    }

    public LLMCallContext(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置自定义参数
     * 
     * @param key 参数键
     * @param value 参数值
     * @return 当前上下文对象（支持链式调用）
     */
    public LLMCallContext setParam(String key, Object value) {
        // A repeated key overwrites the earlier value.
        customParams.put(key, value);
        return this;
    }

    /**
     * 获取自定义参数
     * 
     * @param key 参数键
     * @param <T> 参数类型
     * @return 参数值，如果不存在返回null
     */
    public <T> T getParam(String key) {
        // The cast is unchecked. A wrong T surfaces as ClassCastException at the caller's
        // assignment, not here.
        return (T) customParams.get(key);
    }

    /**
     * 获取自定义参数（带默认值）
     * 
     * @param key 参数键
     * @param defaultValue 默认值
     * @param <T> 参数类型
     * @return 参数值，如果不存在返回默认值
     */
    public <T> T getParam(String key, T defaultValue) {
        // Stored values can never be null, so the default is returned only when the key is absent.
        T value = (T) customParams.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * 检查是否包含指定参数
     * 
     * @param key 参数键
     * @return 是否存在
     */
    public boolean hasParam(String key) {
        return customParams.containsKey(key);
    }

    /**
     * 获取所有自定义参数
     * 
     * @return 参数Map的副本
     */
    public Map<String, Object> getAllParams() {
        // This returns a snapshot. Later changes to the copy or to the context do not affect each
        // other.
        return new ConcurrentHashMap<>(customParams);
    }

    /**
     * 设置用户信息
     * 
     * @param userId 用户ID
     * @param userName 用户姓名
     * @param deptName 部门名称
     * @param company 公司名称
     * @return 当前上下文对象（支持链式调用）
     */
    public LLMCallContext setUserInfo(String userId, String userName, String deptName, String company) {
        // This replaces the whole UserInfo. Passing nulls still creates a non-null UserInfo with
        // null fields.
        this.userInfo = new UserInfo(userId, userName, deptName, company);
        return this;
    }

    /**
     * 设置会话ID
     * 
     * @param sessionId 会话ID
     * @return 当前上下文对象（支持链式调用）
     */
    public LLMCallContext setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * 设置应用ID
     * 
     * @param appId 应用ID
     * @return 当前上下文对象（支持链式调用）
     */
    public LLMCallContext setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * 获取会话ID
     * 
     * @return 会话ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取用户信息
     * 
     * @return 用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 获取应用ID
     * 
     * @return 应用ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 用户信息内部类
     */
    public static class UserInfo {
        private final String userId;
        private final String userName;
        private final String deptName;
        private final String company;

        public UserInfo(String userId, String userName, String deptName, String company) {
            this.userId = userId;
            this.userName = userName;
            this.deptName = deptName;
            this.company = company;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getCompany() {
            return company;
        }
    }

    /**
     * 创建空的上下文对象
     * 
     * @return 上下文对象
     */
    public static LLMCallContext create() {
        return new LLMCallContext();
    }

    /**
     * 创建带会话ID的上下文对象
     * 
     * @param sessionId 会话ID
     * @return 上下文对象
     */
    public static LLMCallContext withSessionId(String sessionId) {
        return new LLMCallContext(sessionId);
    }

    /**
     * 创建带用户信息的上下文对象（应用ID取配置）
     * 
     * @param userId 用户ID
     * @param userName 用户姓名
     * @param deptName 部门名称
     * @param company 公司名称
     * @return 上下文对象
     */
    public static LLMCallContext forSunshineGpt(String userId, String userName, String deptName, String company) {
        // The app id is left unset, so the configured one is used. Chain setAppId afterwards to use
        // a different one.
        return new LLMCallContext()
                .setUserInfo(userId, userName, deptName, company);
    }
}
