/*
 * Represents one chat message whose content starts as plain text and becomes a list of typed parts
 * once images are attached. Both attach methods take the same path: content that is already a
 * JSONArray is rebuilt into a new array with one image_url part appended, and any other content is
 * wrapped as a text part followed by the image part. Repeated calls therefore keep adding images
 * after a single text part.
 */
package com.jaldera.sdk.llm.client.api.completion.chat;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * ChatMessage表示一组消息回复内容
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChatMessage {
    /**
     * Lombok's generated all-args constructor and setter reject a null role, but the hand-written
     * constructors below do not check it.
     */
    @NonNull
    String role;
    /**
     * Written to JSON even when null, because the annotation's default inclusion is always.
     */
    @JsonInclude
    Object content;

    /**
     * reasoning_content=思考内容
     */
    String reasoning_content;
    @JsonProperty("function_call")
    ChatFunctionCall functionCall;

    /**
     * 以user角色创建消息
     *
     * @param content 问题
     */
    public ChatMessage(String content) {
        this.role = ChatMessageRole.USER.value();
        this.content = content;
    }

    public ChatMessage(String role, String content) {
        this.role = role;
        this.content = content;
    }

    /**
     * 给机器人提问时带上图片, url形式
     *
     * @param imageUrl 图片url
     */
    public void attachImageUrl(String imageUrl) {
        // 内容已是数组时，直接追加图片项
        if (content instanceof JSONArray) {
            JSONArray ret = new JSONArray(content);
            JSONObject url = new JSONObject();
            url.set("url", imageUrl);
            ret.add(new JSONObject().set("type", "image_url").set("image_url", url));
            this.content = ret;
        } else {
            JSONArray ret = new JSONArray();
            JSONObject url = new JSONObject();
            url.set("url", imageUrl);
            // Content must be non-null here; a plain string such as "hi" becomes
            // [{"type":"text","text":"hi"},{"type":"image_url","image_url":{"url":...}}].
            ret.add(new JSONObject().set("type", "text").set("text", content.toString()));
            ret.add(new JSONObject().set("type", "image_url").set("image_url", url));
            this.content = ret;
        }
    }

    /**
     * 给机器人提问时带上图片，base64编码形式
     *
     * @param imageBase64 base64编码的图片
     */
    public void attachImageBase64(String imageBase64) {
        // 内容已是数组时，直接追加图片项
        if (content instanceof JSONArray) {
            JSONArray ret = new JSONArray(content);
            // Like the URL variant, image_url is an object whose url is a data URL, always labeled
            // image/jpeg.
            ret.add(new JSONObject()
                .putOnce("type", "image_url")
                .putOnce("image_url", new JSONObject().set("url", "data:image/jpeg;base64," + imageBase64)));
            this.content = ret;
        } else {
            JSONArray ret = new JSONArray();
            // Unlike the URL variant, the text part holds the content object itself rather than
            // its string form.
            ret.add(new JSONObject().putOnce("type", "text").putOnce("text", this.content));
            ret.add(new JSONObject()
                .putOnce("type", "image_url")
                .putOnce("image_url", new JSONObject().set("url", "data:image/jpeg;base64," + imageBase64)));
            this.content = ret;
        }
    }

}
