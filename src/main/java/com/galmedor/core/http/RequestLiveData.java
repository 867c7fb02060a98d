/*
 * Sends one OkHttp request built from the collected method, form fields, headers and content type,
 * using the delegate and client from HttpCore. execute() derives a cache key and reads the cached
 * body, passes it to the hook, lets the delegate inject global parameters, then enqueues the call.
 * The answer arrives through postValue on OkHttp's callback thread. HttpCore.setGlobalHandle must
 * have been called before the first observer becomes active.
 */
package com.galmedor.core.http;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.galmedor.core.http.hook.HttpDelegate;
import com.galmedor.core.http.hook.RequestHook;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request as a LiveData: it runs once, when it first gets an active observer, and posts
 * its HttpResp. A failed request answers with the last cached body of the same request.
 */
public class RequestLiveData<T> extends LiveData<HttpResp<T>> {
    /**
     * A request whose service id is this tag gets no global parameters.
     */
    public static final String GOLBAL_PARAMS_TAG = "global_params";

    private final String url;
    private final Class<T> clazz;
    /**
     * GET by default, so form fields go into the query string unless method() picks a verb that
     * carries a body.
     */
    private String method = "GET";
    private String contentType;
    /**
     * Insertion order is kept for the query, body and cache key; a repeated name replaces the
     * earlier value.
     */
    private final Map<String, String> form = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final RequestHook<T> hook = new RequestHook<>();
    private boolean started;

    public RequestLiveData(String url, Class<T> clazz) {
        this.url = url;
        this.clazz = clazz;
    }

    public RequestLiveData<T> method(String method) {
        this.method = method.toUpperCase();
        return this;
    }

    public RequestLiveData<T> contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public RequestLiveData<T> formBody(String name, String value) {
        form.put(name, value);
        return this;
    }

    public RequestLiveData<T> header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Observes without an owner, so the request runs at once.
     */
    public void observe(Observer<? super HttpResp<T>> observer) {
        observeForever(observer);
    }

    @Override
    protected void onActive() {
        // LiveData calls onActive each time active observers go from zero to one; the flag stops a
        // later activation from sending again.
        if (!started) {
            started = true;
            execute();
        }
    }

    private void execute() {
        final HttpDelegate delegate = HttpCore.delegate();
        HttpUrl httpUrl = HttpUrl.get(url);
        // Example: "POST" or "PUT" carry the form as a body, while "GET" and "HEAD" move it into
        // the query.
        boolean hasBody = !method.equals("GET") && !method.equals("HEAD");
        if (!hasBody) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                urlBuilder.addQueryParameter(field.getKey(), field.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        // The key hashes the method, the full URL with its query and the form map's text, so
        // headers do not affect it; the same form sent as GET and as POST gives two keys.
        final String cacheKey = "http_" + Integer.toHexString((method + httpUrl + form).hashCode());
        // An absent, empty or unreadable cache entry gives null, which then becomes the fallback
        // on failure.
        final T cached = parse(delegate, delegate.<T>readFromCache(cacheKey));
        hook.hookPreRequest(this, cached);
        // Runs after the key is fixed, so what it adds never changes the key; headers it adds
        // still reach the request, and for a body method so do form fields.
        delegate.injectGlobalParams(httpUrl.host(), this, httpUrl);

        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.method(method, hasBody ? body() : null);
        HttpCore.client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure answers with the cached body rather than nothing.
                postValue(new HttpResp<>(false, cached, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    T data = delegate.deserial(body.string(), clazz);
                    hook.hookPostReq(data);
                    // A non-2xx status posts the freshly parsed body with an "HTTP <code>" error
                    // and skips the cache write.
                    if (!response.isSuccessful()) {
                        postValue(new HttpResp<>(false, data, new IOException("HTTP " + response.code())));
                        return;
                    }
                    // Only successful, non-null bodies that the hook accepts are written to the
                    // cache.
                    if (data != null && hook.hookCache(data)) {
                        delegate.writeToCache(cacheKey, delegate.serialToJsonString(data));
                    }
                    postValue(new HttpResp<>(true, data, null));
                } catch (Exception e) {
                    postValue(new HttpResp<>(false, cached, e));
                }
            }
        });
    }

    private RequestBody body() {
        // Example: "application/json; charset=utf-8" sends the form as a JSON object such as
        // {"a":"1"}; any other type, or none, sends form-urlencoded fields and ignores
        // contentType.
        if (contentType != null && contentType.contains("json")) {
            return RequestBody.create(MediaType.parse(contentType), JSON.toJSONString(form));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            builder.add(field.getKey(), field.getValue());
        }
        return builder.build();
    }

    private T parse(HttpDelegate delegate, String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            return delegate.deserial(content, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
