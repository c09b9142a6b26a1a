/*
 * Holds one OkHttpClient and one Retrofit instance, created together in the constructor and
 * reached through a lazily created singleton. The client has fixed read, write and connect
 * timeouts, a BASIC-level logging interceptor and ResponseInterceptor. Retrofit wraps it with Gson
 * conversion and RxJava2 call adapters. serviceOf creates API proxies that run on this client, and
 * getOkHttpClient exposes the same client for direct calls such as the token refresh. The
 * constructor is public, so extra instances with their own client can be created alongside the
 * singleton.
 */
package com.drabefen.sdk.kit.http;

import com.drabefen.log.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * rxjava+retrofit2
 * 单例实现的网络请求客户端
 */
public class RetrofitRxApiClient {
    public static final String TAG = RetrofitRxApiClient.class.getSimpleName();
    public static final int READ_TIMEOUT = 15;
    public static final int WRITE_TIMEOUT = 20;
    public static final int CONNECT_TIMEOUT = 90;

    private static RetrofitRxApiClient instance;
    private OkHttpClient okhttpClient;
    private Retrofit retrofit;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RetrofitRxApiClient getInstance() {
        if (instance == null) {
            instance = new RetrofitRxApiClient();
        }
        return instance;
    }

    public RetrofitRxApiClient() {
        okhttpClient = client();
        // Relative paths in service interfaces are resolved against this base URL; absolute URLs
        // in an annotation bypass it.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://interface.example")
                .addConverterFactory(GsonConverterFactory.create())       //添加Gson转换器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//添加Rx2适配器
                .client(okhttpClient)
                .build();
    }

    /**
     * 获取当前网络请求类
     */
    public <T> T serviceOf(Class<T> service) {
        // Retrofit builds a new proxy on each call; all proxies share this client.
        return retrofit.create(service);
    }

    public OkHttpClient getOkHttpClient() {
        return okhttpClient;
    }

    /**
     * 网络请求客户端
     */
    private OkHttpClient client() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS); //读取超时时间
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);//写超时时间
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);//连接超时时间
        //请求日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Logger.info(TAG,message));
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The logger is added before ResponseInterceptor, so it sees the outer exchange. It logs
        // the original request and whatever response ResponseInterceptor returns, and a replay
        // made inside that interceptor is not logged separately.
        builder.addInterceptor(interceptor);
        builder.addInterceptor(new ResponseInterceptor());
        return builder.build();
    }

}
