/*
 * Uploads a local file with public-read access to an S3-compatible object store through the AWS
 * SDK. Settings come from a TMUploadConfig or a raw map, and each call builds its own client with
 * 30 s timeouts, V4 signing turned off by a system property, and payload signing disabled. The
 * upload runs synchronously, and the outcome reaches the listener from progress event codes or
 * caught exceptions, not from the putObject return value.
 */
package com.pelnelix.ventures.model;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.gson.internal.LinkedTreeMap;
import com.pelnelix.ventures.bean.TMUploadConfig;

import java.io.File;

/**
 * 天翼云平台上传
 */
public class TMUploadUtilCtyun {

    /**
     * @param context          上下文
     * @param objectKey        服务端需要该文件的key名
     * @param file             需要上传的文件
     * @param listener         上传结果回调
     * @param ossConfigBean    oss配置信息
     */

    public void uploadImageV2(Context context, String objectKey,
                              String file, TMUploadConfig ossConfigBean, final OnAsyncUpLoadListener listener) {
        // Errors while building the client, such as bad credentials or endpoint values, are
        // reported through onFailure, not thrown.
        try {
            String ecloud_accessKeyId = ossConfigBean.getEcloud_accessKeyId();
            String ecloud_secretAccessKey = ossConfigBean.getEcloud_secretAccessKey();
            String ecloud_endpoint = ossConfigBean.getEcloud_endpoint();
            String ecloud_Bucket = ossConfigBean.getEcloud_Bucket();

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(30 * 1000); // 连接超时
            conf.setSocketTimeout(30 * 1000); // socket超时
            S3ClientOptions clientOptions = new S3ClientOptions();
            // A JVM system property, so it affects every S3 client created later in the same
            // process, not just this one.
            System.setProperty("com.amazonaws.services.s3.enableV4", "false");
            clientOptions.setPayloadSigningEnabled(false);
            // Credentials come straight from the config's access key id and secret, and the
            // endpoint set next sends requests to the configured service instead of the SDK
            // default.
            AmazonS3 oosClient = new AmazonS3Client(new PropertiesCredentials(ecloud_accessKeyId, ecloud_secretAccessKey), conf);
            oosClient.setEndpoint(ecloud_endpoint);
            oosClient.setS3ClientOptions(clientOptions);

            asyncUpLoadV2(objectKey, file, ecloud_Bucket, listener, oosClient);
        } catch (Exception e) {
            listener.onFailure(e);
        }

    }

    /**
     * putObject blocks the calling thread until the transfer ends, so the listener callbacks fire
     * before this method returns.
     */
    private void asyncUpLoadV2(String appFullName, String musicPath, String bucket, final OnAsyncUpLoadListener onAsyncUpLoadListener, final AmazonS3 oosClient) {

        try {
            if (TextUtils.isEmpty(appFullName) || TextUtils.isEmpty(musicPath)) {
                return;
            }

            // 获取指定文件对应的File对象
            File file = new File(musicPath);
            // 自定义元数据
            ObjectMetadata meta = new ObjectMetadata();

            // Empty metadata lets the SDK work out the content length from the file.
            PutObjectRequest request = new PutObjectRequest(bucket, appFullName, file);
            request.setMetadata(meta);

            // 根据进度事件码回调上传结果
            request.setGeneralProgressListener(new ProgressListener() {
                @Override
                public void progressChanged(ProgressEvent event) {
                    // The raw event codes decide the callback: 4 calls onSuccess, 8 and 16 call
                    // onFailure, and every other code (progress ticks included) is ignored.
                    if (event.getEventCode() == 4) {
                        onAsyncUpLoadListener.onSuccess(request, oosClient);
                    } else if (event.getEventCode() == 8) {
                        onAsyncUpLoadListener.onFailure(new Exception("上传失败"));
                    } else if (event.getEventCode() == 16) {
                        onAsyncUpLoadListener.onFailure(new Exception("上传失败"));
                    }
                }
            });

            // The object is stored world-readable so it can be fetched without signing.
            request.withCannedAcl(CannedAccessControlList.PublicRead);
            // 上传到天翼云
            oosClient.putObject(request);
        } catch (Exception e) {
            onAsyncUpLoadListener.onFailure(e);
        }
    }

    /**
     * @param context          上下文
     * @param objectKey        服务端需要该文件的key名
     * @param file             需要上传的文件
     * @param listener         上传结果回调
     * @param ossConfigBean    oss配置信息
     */

    public void uploadImage(Context context, String objectKey,
                            String file, LinkedTreeMap ossConfigBean, final OnAsyncUpLoadListener listener) {

        try {
            // Copies the four ecloud_ entries under shorter names; a missing entry throws a
            // NullPointerException, which the catch turns into onFailure.
            LinkedTreeMap ecloudConfigBean = new LinkedTreeMap();
            ecloudConfigBean.put("AccessKeyId", ossConfigBean.get("ecloud_accessKeyId").toString());
            ecloudConfigBean.put("AccessKeySecret", ossConfigBean.get("ecloud_secretAccessKey").toString());
            ecloudConfigBean.put("Endpoint", ossConfigBean.get("ecloud_endpoint").toString());
            ecloudConfigBean.put("bucket", ossConfigBean.get("ecloud_Bucket").toString());

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(30 * 1000); // 连接超时
            conf.setSocketTimeout(30 * 1000); // socket超时
            S3ClientOptions clientOptions = new S3ClientOptions();
            System.setProperty("com.amazonaws.services.s3.enableV4", "false");
            clientOptions.setPayloadSigningEnabled(false);
            AmazonS3 oosClient = new AmazonS3Client(new PropertiesCredentials(ecloudConfigBean.get("AccessKeyId").toString(), ecloudConfigBean.get("AccessKeySecret").toString()), conf);
            oosClient.setEndpoint(ecloudConfigBean.get("Endpoint").toString());
            oosClient.setS3ClientOptions(clientOptions);

            asyncUpLoad(objectKey, file, ecloudConfigBean, listener, oosClient);
        } catch (Exception e) {
            listener.onFailure(e);
        }

    }

    /**
     * Same flow as asyncUpLoadV2, but the bucket is read from the copied map under "bucket".
     */
    private void asyncUpLoad(String appFullName, String musicPath, LinkedTreeMap ecloudConfigBean, final OnAsyncUpLoadListener onAsyncUpLoadListener, final AmazonS3 oosClient) {
        try {
            if (TextUtils.isEmpty(appFullName) || TextUtils.isEmpty(musicPath)) {
                return;
            }

            // 获取指定文件对应的File对象
            File file = new File(musicPath);
            // 自定义元数据
            ObjectMetadata meta = new ObjectMetadata();

            PutObjectRequest request = new PutObjectRequest(ecloudConfigBean.get("bucket").toString(), appFullName, file);
            request.setMetadata(meta);

            // 根据进度事件码回调上传结果
            request.setGeneralProgressListener(new ProgressListener() {
                @Override
                public void progressChanged(ProgressEvent event) {
                    if (event.getEventCode() == 4) {
                        onAsyncUpLoadListener.onSuccess(request, oosClient);
                    } else if (event.getEventCode() == 8) {
                        onAsyncUpLoadListener.onFailure(new Exception("上传失败"));
                    } else if (event.getEventCode() == 16) {
                        onAsyncUpLoadListener.onFailure(new Exception("上传失败"));
                    }
                }
            });

            request.withCannedAcl(CannedAccessControlList.PublicRead);
            // 上传到天翼云
            oosClient.putObject(request);
        } catch (Exception e) {
            onAsyncUpLoadListener.onFailure(e);
        }
    }

    /**
     * 上传进度回调
     */
    public interface OnAsyncUpLoadListener {
        void onProgress(PutObjectRequest request, Long currentSize, Long totalSize);

        /**
         * Receives the finished request and its client, not a URL.
         */
        void onSuccess(PutObjectRequest request, AmazonS3 oosClient);

        void onFailure(Exception e);
    }

}
