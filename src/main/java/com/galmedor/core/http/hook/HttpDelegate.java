/*
 * Declares what an HTTP layer hands off to its host: a proxy switch, global parameter injection,
 * JSON conversion, a string key-value cache and a shared OkHttp interceptor.
 */
package com.galmedor.core.http.hook;

import com.galmedor.core.http.RequestLiveData;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public interface HttpDelegate {
    /**
     * 是否启用代理
     */
    boolean enableProxy();

    /**
     * 注入全局参数
     */
    void injectGlobalParams(String serviceId, RequestLiveData liveData, HttpUrl tempHttpUrl);

    String serialToJsonString(Object t);

    <T> T deserial(String jsonString,Class<T> clazz);

    void writeToCache(String key, String value);

    <T> String readFromCache(String key);

    Interceptor getPublicInterceptor();
}
