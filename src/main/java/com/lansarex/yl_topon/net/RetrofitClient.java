/*
 * Every service comes from the shared Retrofit, whose interceptor reads NetConfig's channel,
 * version and token and the stored UUID on each request. Changes to those values take effect
 * without a rebuild. NetConfig.baseUrl must be set before the first service() call.
 */
package com.lansarex.yl_topon.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.lansarex.yl_topon.AdConfigStore;
import com.lansarex.yl_topon.AdSdkManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

// One Retrofit on NetConfig.baseUrl(), rebuilt when the base URL changes.
public class RetrofitClient {
    private static final RetrofitClient INSTANCE = new RetrofitClient();
    private Retrofit retrofit;
    /**
     * The base URL the current retrofit was built on.
     */
    private String builtOn;

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T service(Class<T> cls) {
        String url = NetConfig.baseUrl();
        // A null base URL throws here.
        if (retrofit == null || !url.equals(builtOn)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder builder = chain.request().newBuilder();
                header(builder, "channel", NetConfig.channel);
                header(builder, "version", NetConfig.version);
                header(builder, "token", NetConfig.token);
                // The uuid header is sent only once AdSdkManager.application is set.
                if (AdSdkManager.application != null) {
                    header(builder, "uuid", AdConfigStore.getIns(AdSdkManager.application).getUUID());
                }
                return chain.proceed(builder.build());
            }).build();
            // Retrofit rejects a base URL that does not end in "/".
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build();
            builtOn = url;
        }
        // Each call creates a new service proxy over the shared Retrofit.
        return retrofit.create(cls);
    }

    private static void header(Request.Builder builder, String name, String value) {
        // Null values send no header; header() replaces any earlier header of the same name.
        if (value != null) {
            builder.header(name, value);
        }
    }
}
