/*
 * Uploads a local file to Alibaba Cloud OSS and reports the outcome through listener callbacks.
 * The V2 path sends a signed POST form with OkHttp, blocking until the server answers, and builds
 * a public URL from a CDN prefix or the OSS client. The map-based path builds an OSSClient from
 * temporary STS credentials and starts an asynchronous put, reporting progress and the result to
 * the listener. Each call creates its own HTTP or OSS client, so no state is shared between
 * uploads.
 */
package com.pelnelix.ventures.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.pelnelix.ventures.api.ProgressRequestBody;
import com.pelnelix.ventures.bean.TMUploadConfig;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 阿里云OSS上传工具类
 */
public class TMUploadUtil {

    /**
     * Picks 6 characters uniformly from the 62 letters and digits and wraps them in a JSON object
     * with the single key client_name, e.g. {"client_name":"aB3xQ9"}; the result is not unique
     * across calls.
     */
    public static String getRandom() {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder result = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            result.append(str.charAt(random.nextInt(str.length())));
        }
        String client_name = result.toString();
        JsonObject client_municipalities = new JsonObject();
        client_municipalities.addProperty("client_name", client_name);
        return client_municipalities.toString();
    }

    /**
     * @param context          上下文
     * @param oosClient        阿里云服务
     * @param objectKey        服务端需要该文件的key名
     * @param file             需要上传的文件
     * @param listener         上传结果回调
     * @param ossConfigBean    oss配置信息
     */

    public void uploadImageV2(Context context, final OSSClient oosClient, String objectKey,
                              String file, TMUploadConfig ossConfigBean, final OnAsyncUpLoadV2Listener listener) {

        // Every exception in this block ends in listener.onFailure, including HTTP errors, I/O
        // errors and anything thrown by listener.onSuccess itself.
        try {

            final File ossFile = new File(file);

            String host = ossConfigBean.getHost();
            String appFullName = ossConfigBean.getFull_name();
            String bucket = ossConfigBean.getBucket();
            String endpoint = ossConfigBean.getEndpoint();
            String cdn = ossConfigBean.getCdn();
            if (TextUtils.isEmpty(host)) {
                host = "https://" + bucket + "." + endpoint;
            }

            Request request;
            // Builds a form upload signed by the server-issued access id, policy and signature;
            // both the object key and the file part's name come from getFull_name, so that value
            // is the stored object name.
            MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("OSSAccessKeyId", ossConfigBean.getAccessid())
                    .addFormDataPart("policy", ossConfigBean.getPolicy())
                    .addFormDataPart("signature", ossConfigBean.getSignature())
                    .addFormDataPart("key", appFullName)
                    .addFormDataPart("file", appFullName, RequestBody.create(MediaType.parse("multipart/form-data"), ossFile));

            RequestBody requestBody = multipartBody.build();

            new ProgressRequestBody(requestBody, listener, ossFile);

            request = new Request.Builder().url(host)
                    .post(requestBody)
                    .build();

            // A fresh client per call, with long connect and write limits (600 s) for large files
            // and a 200 s read limit.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(600, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)
                    .writeTimeout(600, TimeUnit.SECONDS)
                    .build();
            // execute() runs on the calling thread and blocks until the response arrives, so this
            // method must be called off the Android main thread.
            Response response = mOkHttpClient.newCall(request).execute();

            int responseCode = response.code();

            // Codes up to 300 count as success: 200 or 204 continue, while 403 throws and is
            // reported through onFailure with the code and message.
            if (responseCode > 300) {
                throw new Exception("文件上传失败：code = " + responseCode + ", message = " + response.message());
            }
            String url;
            if (!TextUtils.isEmpty(cdn)) {
                url = cdn + "/" + appFullName;
            } else {
                url = oosClient.presignPublicObjectURL(bucket, appFullName);
            }
            listener.onSuccess(url);
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }

    /**
     * Reads the bucket and endpoint from a TMUploadConfig; a blank key or path returns at once
     * without calling the listener.
     */
    private void asyncUpLoadV2(String appFullName, String musicPath, final TMUploadConfig uploadInfo, final OnAsyncUpLoadListener onAsyncUpLoadListener, final OSSClient oss) {
        if (TextUtils.isEmpty(appFullName) || TextUtils.isEmpty(musicPath)) {
            return;
        }

        PutObjectRequest put = new PutObjectRequest(uploadInfo.getBucket(), appFullName, musicPath);

        put.setProgressCallback((PutObjectRequest request, long currentSize, long totalSize) -> {
            onAsyncUpLoadListener.onProgress(request, currentSize, totalSize);
            Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize");

        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Turns the endpoint into a bucket host prefix, e.g. bucket "pics" and endpoint
                // "oss-cn-hangzhou.aliyuncs.com" give "pics.oss-cn-hangzhou.aliyuncs.com/"; an
                // endpoint without "oss-cn" is only given a trailing slash.
                String objectKey = uploadInfo.getEndpoint().replace("oss-cn", uploadInfo.getBucket() + ".oss-cn") + "/";

                onAsyncUpLoadListener.onSuccess(request, result, objectKey, oss);

                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException exception, ServiceException serviceException) {
                if (exception != null) {
                    onAsyncUpLoadListener.onFailure(request, exception, serviceException);
                }

                if (exception != null) {
                    exception.printStackTrace();
                }
                // Request exception
                if (serviceException != null) {
                    // Service-side details are only logged here, which helps match a failed
                    // request with OSS server logs.
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                }
            }
        });
    }


    /**
     * @param context          上下文
     * @param oosClient        阿里云服务
     * @param objectKey        服务端需要该文件的key名
     * @param file             需要上传的文件
     * @param listener         上传结果回调
     * @param ossConfigBean    oss配置信息
     */

    public void uploadImage(Context context, final OSSClient oosClient, String objectKey,
                            String file, LinkedTreeMap ossConfigBean, final OnAsyncUpLoadListener listener) {

        // The config map must hold an sts_info map with AccessKeyId, AccessKeySecret and
        // SecurityToken; a missing key makes toString throw a NullPointerException, which reaches
        // the caller because nothing here catches it.
        LinkedTreeMap sts_info = (LinkedTreeMap) ossConfigBean.get("sts_info");

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                sts_info.get("AccessKeyId").toString(),
                sts_info.get("AccessKeySecret").toString(),
                sts_info.get("SecurityToken").toString()
        );

        ClientConfiguration conf = new ClientConfiguration();
        // Both limits are 15 s; the SDK retries a failed request up to twice before the failure
        // callback runs.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时

        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // Turns on OSS SDK logging for the whole process, not just this client.
        OSSLog.enableLog();

        // Builds a new client per upload from the map's endpoint, so the OSSClient passed in is
        // not used to upload.
        OSSClient oss = new OSSClient(context, ossConfigBean.get("endpoint").toString(), credentialProvider, conf);

        // Returns right after the put is queued; progress and the result arrive later through the
        // listener.
        asyncUpLoad(objectKey, file, ossConfigBean, listener, oss);

    }

    /**
     * Reads the bucket and endpoint from the raw config map; a blank key or path returns without
     * any callback.
     */
    private void asyncUpLoad(String appFullName, String musicPath, LinkedTreeMap uploadInfo, final OnAsyncUpLoadListener onAsyncUpLoadListener, OSSClient oss) {
        if (TextUtils.isEmpty(appFullName) || TextUtils.isEmpty(musicPath)) {
            return;
        }

        PutObjectRequest put = new PutObjectRequest(uploadInfo.get("bucket").toString(), appFullName, musicPath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                onAsyncUpLoadListener.onProgress(request, currentSize, totalSize);
                Log.d("PutObject", "currentSize: $currentSize totalSize: $totalSize");

            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Same host-prefix derivation as the TMUploadConfig version, e.g. "pics" and
                // "oss-cn-hangzhou.aliyuncs.com" give "pics.oss-cn-hangzhou.aliyuncs.com/".
                String objectKey = uploadInfo.get("endpoint").toString().replace("oss-cn", uploadInfo.get("bucket").toString() + ".oss-cn") + "/";

                onAsyncUpLoadListener.onSuccess(request, result, objectKey, oss);

                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException exception, ServiceException serviceException) {
                // Client-side and service-side failures both reach the listener.
                if (exception != null || serviceException != null) {
                    onAsyncUpLoadListener.onFailure(request, exception, serviceException);
                }

                if (exception != null) {
                    // Service errors are not printed here; their fields are logged below.
                    exception.printStackTrace();
                }
                // Request exception
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                }
            }
        });
    }


    /**
     * 上传进度回调
     */
    public interface OnAsyncUpLoadListener {
        /**
         * Sizes are in bytes, boxed from the SDK's long values.
         */
        void onProgress(PutObjectRequest request, Long currentSize, Long totalSize);

        /**
         * s receives the bucket host prefix ending in "/", which the caller can join with the
         * object key.
         */
        void onSuccess(PutObjectRequest request, PutObjectResult result, Object s, OSSClient oosClient);

        /**
         * o receives the ClientException, which may be null when only the service reported an
         * error.
         */
        void onFailure(PutObjectRequest request, Object o, ServiceException e);
    }

    /**
     * Listener for the POST upload: onSuccess gets the final public or CDN URL, and onFailure gets
     * any exception from the request.
     */
    public interface OnAsyncUpLoadV2Listener {
        void onProgress(Long currentSize, Long totalSize, boolean status);

        void onSuccess(String url);

        void onFailure(Exception e);
    }

}
