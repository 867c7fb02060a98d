package com.galmedor.core.http;

import com.galmedor.core.http.hook.HttpDelegate;

import java.net.Proxy;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Holds the app's HttpDelegate and the OkHttp client built from it.
 */
public class HttpCore {
    private static HttpDelegate delegate;
    private static OkHttpClient client;

    public static synchronized void setGlobalHandle(HttpDelegate httpDelegate) {
        delegate = httpDelegate;
        client = null;
    }

    static synchronized HttpDelegate delegate() {
        if (delegate == null) {
            throw new IllegalStateException("HttpCore.setGlobalHandle has not been called");
        }
        return delegate;
    }

    /**
     * Built on first use: without the proxy switch the system proxy is bypassed; the delegate's
     * public interceptor sees every request.
     */
    static synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (!delegate().enableProxy()) {
                builder.proxy(Proxy.NO_PROXY);
            }
            Interceptor interceptor = delegate().getPublicInterceptor();
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }
}
