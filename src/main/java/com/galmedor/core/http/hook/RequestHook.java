/*
 * Offers no-op hooks that run before a request and after its response, and a cache check that
 * returns true unless a subclass overrides it.
 */
package com.galmedor.core.http.hook;

import com.galmedor.core.http.RequestLiveData;

public class RequestHook<T> {

    /**
     * 请求发出前的钩子
     * @param liveData 请求的live data
     */
    public void hookPreRequest(RequestLiveData<T> liveData,T reqParams) {

    }

    /**
     * 请求网络返回之后的钩子
     */
    public void hookPostReq(T bean) {

    }

    /**
     * 缓存策略，默认返回 true
     */
    public boolean hookCache(T data) {
        return true;
    }
}
