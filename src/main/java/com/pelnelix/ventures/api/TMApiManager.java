/*
 * Holds one Retrofit instance built over an OkHttp client that the nested Builder configures.
 * create returns Retrofit service proxies, and call subscribes an Observable on the io scheduler
 * and delivers its events on the Android main thread to an RxSubscriber. Builder gathers the
 * timeouts, headers, interceptors, SSL factory, cache flag and Retrofit factories, and turns them
 * into the client and the Retrofit instance only when build is called.
 */
package com.pelnelix.ventures.api;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * One Retrofit client: its services are made with {@link #create}, and {@link #call} runs a
 * request on the io threads and answers on the main thread.
 */
public class TMApiManager {
    private final Retrofit retrofit;

    private TMApiManager(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Every service comes from the same Retrofit instance, so all of them share the base URL,
     * client and factories set on the Builder.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * subscribeOn moves the request onto an io thread, while observeOn makes the subscriber's
     * onNext and onError run on the main thread, so callbacks can touch views.
     */
    public void call(Observable<?> observable, RxSubscriber subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static class Builder {
        private final Context context;
        private String baseUrl;
        /**
         * Both timeouts default to 10 seconds and are applied in TimeUnit.SECONDS when the client
         * is built.
         */
        private int connectTimeout = 10;
        private int readTimeout = 10;
        private boolean cache;
        private SSLSocketFactory sslSocketFactory;
        private final Map<String, String> headers = new HashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        public Builder(Context context) {
            // The application context is kept when there is one; it is used only at build time for
            // the cache directory.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Seconds.
         */
        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        /**
         * Seconds.
         */
        public Builder readTimeout(int seconds) {
            this.readTimeout = seconds;
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * Only the factory is stored here; at build time it is paired with SSLHelper's trust
         * manager.
         */
        public Builder addSSLSocketFactory(SSLSocketFactory factory) {
            this.sslSocketFactory = factory;
            return this;
        }

        /**
         * Headers pile up across calls; a later map overwrites earlier values for the same name,
         * and a null map is ignored.
         */
        public Builder addHeader(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder addCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public TMApiManager build() {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS);
            // The header interceptor is added before the caller's interceptors, so they see
            // requests that already carry these headers; header() replaces any value of the same
            // name the request already had.
            if (!headers.isEmpty()) {
                client.addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                });
            }
            // Interceptors run in the order they were added.
            for (Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
            if (sslSocketFactory != null) {
                client.sslSocketFactory(sslSocketFactory, com.pelnelix.ventures.inf.SSLHelper.getTrustManager());
            }
            if (cache) {
                // The response cache lives in the http folder under the app's cache directory,
                // capped at 10 * 1024 * 1024 = 10485760 bytes.
                client.cache(new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024));
            }
            // Retrofit rejects a base URL whose path does not end in a slash, so one is added when
            // missing; for example "host/api" becomes "host/api/". baseUrl must be set before
            // build, or this line throws a NullPointerException.
            String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(url).client(client.build());
            // Factories are added in the order given, and Retrofit tries them in that order, so an
            // earlier factory that handles a type takes it ahead of later ones.
            for (CallAdapter.Factory factory : callAdapterFactories) {
                retrofit.addCallAdapterFactory(factory);
            }
            for (Converter.Factory factory : converterFactories) {
                retrofit.addConverterFactory(factory);
            }
            return new TMApiManager(retrofit.build());
        }
    }
}
