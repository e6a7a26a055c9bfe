/*
 * Uploads a local file and reports a URL or video id through OnListener. upload first asks the
 * server for a typed config in getUploadConfigV2 and uses its upload_type to choose a path: an OSS
 * bucket, the S3-client path in TMUploadUtilCtyun, or the server's own fileUpload marked "local".
 * When the V2 request errors or returns a non-200 code, getUploadConfig makes the same three-way
 * choice from an untyped map. uploadByVod instead fetches a video token and hands the file to the
 * VOD upload client. Context, model manager and OSS client are fields that every call overwrites.
 */
package com.pelnelix.ventures.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;
import com.amazonaws.services.s3.AmazonS3;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMVideoTokenCallback;
import com.pelnelix.ventures.bean.TMUploadConfig;
import com.pelnelix.ventures.bean.TMVideoToken;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.inf.TMIVideoModel;
import com.pelnelix.ventures.inf.impl.TMIVideoModelImpl;
import com.pelnelix.ventures.log.TMLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一上传工具
 */
public class TMUploadUnify {

    /**
     * Assigned only in getUploadConfigV2 for the oss type. getUploadConfig passes whatever value
     * this field holds at that moment on to TMUploadUtil.
     */
    private OSSClient oss;
    /**
     * Shared by every callback to log responses and to convert response data between JSON forms.
     */
    private final Gson gson = new Gson();
    /**
     * This field and mContext are set at the start of upload and uploadByVod, before any request,
     * because every later step reads them.
     */
    private TMModelManager tmModelManager;
    private Context mContext;

    /**
     * Entry point for generic files. fileName is the object key in the bucket and the name in
     * every result URL built here. On the OSS and S3 paths, onListener is called from a newly
     * started thread.
     */
    public void upload(Context context, String filePath, String fileName, OnListener onListener) {
        mContext = context;
        tmModelManager = TMModelManager.getInstance(context);
        getUploadConfigV2(filePath, fileName, onListener);
    }

    /**
     * title is sent as both title and file_name in the token request, and also becomes the VOD
     * title and description. onSuccess receives a video id, not a URL.
     */
    public void uploadByVod(Context context, String title, String filePath, String templateGroupId, OnListener onListener) {
        mContext = context;
        tmModelManager = TMModelManager.getInstance(context);
        getUploadVideoToken(title, filePath, templateGroupId, onListener);
    }

    /**
     * Older config path, reached only from the onError of getUploadConfigV2. The config arrives as
     * an untyped map whose keys are read by name.
     */
    private void getUploadConfig(String filePath, String fileName, OnListener onListener) {

        tmModelManager.getUploadConfig(TMUploadUtil.getRandom(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMResponse data) {
                // A non-200 body code ends here, with the server message as the failure, and the
                // map is never read.
                if (data.getCode() != 200) {
                    onListener.onFailure(new Exception(data.getMsg()));
                    return;
                }
                Log.i("XXX", "onNext: " + gson.toJson(data));
                // Gson turns an untyped data field into a LinkedTreeMap, so keys such as
                // upload_type, bucket and cdn are looked up as strings.
                LinkedTreeMap uploadInfo = (LinkedTreeMap) data.getData();
                if (uploadInfo.containsKey("upload_type")) {
                    if (uploadInfo.get("upload_type").toString().equals("oss")) {
                        // The bucket upload runs on its own thread, so callbacks from this branch
                        // arrive off the thread that made the config request.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                TMUploadUtil uploadUtil = new TMUploadUtil();
                                uploadUtil.uploadImage(mContext, oss, fileName, filePath, uploadInfo, new TMUploadUtil.OnAsyncUpLoadListener() {
                                    @Override
                                    public void onProgress(PutObjectRequest request, Long currentSize, Long totalSize) {
                                        Log.i("XXX", currentSize.toString() + "totalSize:" + totalSize.toString());
                                        onListener.onProgress(currentSize, totalSize);
                                    }

                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result, Object directory, OSSClient oss) {
                                        Log.i("XXX", gson.toJson(result) + "directory:" + directory.toString());
                                        // The public object URL for the bucket and fileName is the
                                        // default result. A non-empty cdn replaces it with cdn +
                                        // "/" + fileName. For example, cdn C and fileName a.jpg
                                        // give C/a.jpg.
                                        String cosUrl = oss.presignPublicObjectURL(uploadInfo.get("bucket").toString(), fileName);
                                        Log.i("XXX name1", cosUrl);
                                        if (uploadInfo.get("cdn") != null && !TextUtils.isEmpty(uploadInfo.get("cdn").toString())) {
                                            cosUrl = uploadInfo.get("cdn").toString() + "/" + fileName;
                                        }
                                        Log.i("XXX name2", cosUrl);
                                        onListener.onSuccess(cosUrl);
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest request, Object directory, ServiceException clientException) {
                                        onListener.onFailure(clientException);
                                        Log.i("XXX name", "阿里云上传失败" + clientException.getMessage());
                                    }
                                });
                            }
                        }).start();
                    } else if (uploadInfo.get("upload_type").toString().equals("osstyy")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the oss branch, no client is passed in. The helper
                                // supplies its own S3 client to onSuccess, and that client builds
                                // the URL.
                                new TMUploadUtilCtyun().uploadImage(mContext, fileName, filePath, uploadInfo, new TMUploadUtilCtyun.OnAsyncUpLoadListener() {
                                    @Override
                                    public void onProgress(com.amazonaws.services.s3.model.PutObjectRequest request, Long currentSize, Long totalSize) {
                                        Log.i("XXX", currentSize.toString() + "totalSize:" + totalSize.toString());
                                        onListener.onProgress(currentSize, totalSize);
                                    }

                                    @Override
                                    public void onSuccess(com.amazonaws.services.s3.model.PutObjectRequest request, AmazonS3 oss) {
                                        // Same rule as the oss branch, read from the ecloud_Bucket
                                        // and ecloud_Cdn keys instead.
                                        String cosUrl = oss.getUrl(uploadInfo.get("ecloud_Bucket").toString(), fileName).toString();
                                        Log.i("XXX name1", cosUrl);
                                        if (uploadInfo.get("ecloud_Cdn") != null && !TextUtils.isEmpty(uploadInfo.get("ecloud_Cdn").toString())) {
                                            cosUrl = uploadInfo.get("ecloud_Cdn").toString() + "/" + fileName;
                                        }
                                        onListener.onSuccess(cosUrl);
                                        Log.i("XXX name2", cosUrl);
                                    }

                                    @Override
                                    public void onFailure(Exception aliClientException) {
                                        Log.i("XXX name", "天翼云上传失败" + aliClientException.getMessage());
                                        onListener.onFailure(aliClientException);
                                    }
                                });
                            }
                        }).start();
                    } else {
                        // Any other upload_type value, an empty string included, sends the file to
                        // the server's fileUpload with the type "local".
                        tmModelManager.fileUpload("local", new File(filePath), fileName, new RxResultCallback<TMResponse>() {
                            @Override
                            public void onError(Object tag, Throwable error) {
                                Log.i(TAG, "xxx:onError ");
                                onListener.onFailure(new Exception("本地上传失败"));
                            }

                            @Override
                            public void onCancel(Object tag, Throwable error) {
                                Log.i(TAG, "xxx:onCancel ");
                                onListener.onFailure(new Exception("本地上传失败"));
                            }

                            @Override
                            public void onNext(Object tag, int code, String msg, TMResponse data) {
                                Log.i(TAG, "xxx:fileUpload " + gson.toJson(data));
                                if (data.getCode() != 200) {
                                    onListener.onFailure(new Exception("本地上传失败"));
                                } else {
                                    // The data is serialised and parsed again as a JsonObject, so
                                    // the url field can be read whatever concrete type Gson gave
                                    // it.
                                    JsonObject dataJson = gson.fromJson(gson.toJson(data.getData()), JsonObject.class);
                                    if (dataJson != null && dataJson.has("url") && !TextUtils.isEmpty(dataJson.get("url").getAsString())) {
                                        String localUrl = dataJson.get("url").getAsString();
                                        onListener.onSuccess(localUrl);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // A config without an upload_type key counts as a config failure.
                    onListener.onFailure(new Exception("获取上传配置失败"));
                }
            }

            @Override
            public void onError(Object tag, Throwable error) {
                error.printStackTrace();
                // There is no further fallback from this endpoint. An error or cancel here is
                // reported as the final failure.
                onListener.onFailure(new Exception("获取上传配置失败"));
            }

            @Override
            public void onCancel(Object tag, Throwable error) {
                onListener.onFailure(new Exception("获取上传配置失败"));
            }
        });
    }

    /**
     * Requests the config for one file, sent as a JSON body {"file_name": fileName}, and maps its
     * data object onto TMUploadConfig.
     */
    private void getUploadConfigV2(String filePath, String fileName, OnListener onListener) {
        JsonObject params = new JsonObject();
        params.addProperty("file_name", fileName);
        tmModelManager.getUploadConfigV2(params.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject object = gson.fromJson(response, JsonObject.class);
                // code, msg and data are all read before the code is checked, so the response must
                // carry all three fields.
                int code = object.get("code").getAsInt();
                String msg = object.get("msg").getAsString();
                JsonObject data = object.get("data").getAsJsonObject();
                // A non-200 code is routed through this callback's own onError, which starts the
                // older getUploadConfig request instead of failing at once.
                if (code != 200) {
                    onError(tag, new Exception(msg));
                    return;
                }
                Log.i("XXX", "onNext: " + object);
                TMUploadConfig uploadConfig = gson.fromJson(data, TMUploadConfig.class);
                String uploadType = uploadConfig.getUpload_type();
                // An empty or absent upload_type fails directly, without trying the older
                // endpoint.
                if (TextUtils.isEmpty(uploadType)) {
                    onListener.onFailure(new Exception("获取上传配置失败"));
                    return;
                }
                if (uploadType.equals("oss")) {
                    // the server signs the form upload; the client only names public URLs, no secret needed
                    oss = new OSSClient(mContext, uploadConfig.getEndpoint(), new OSSPlainTextAKSKCredentialProvider(uploadConfig.getAccessid(), ""));
                    // uploadImageV2 gets the whole config and reports the finished URL itself. In
                    // the older path, the URL is built in this class instead.
                    new Thread(() -> new TMUploadUtil().uploadImageV2(mContext, oss, fileName, filePath, uploadConfig, new TMUploadUtil.OnAsyncUpLoadV2Listener() {
                        @Override
                        public void onProgress(Long currentSize, Long totalSize, boolean isImg) {
                            Log.i("XXX", currentSize.toString() + "totalSize:" + totalSize.toString());
                            onListener.onProgress(currentSize, totalSize);
                        }

                        @Override
                        public void onSuccess(String uploadUrl) {
                            Log.i("XXX", "uploadUrl：" + uploadUrl);
                            onListener.onSuccess(uploadUrl);
                        }

                        @Override
                        public void onFailure(Exception clientException) {
                            onListener.onFailure(clientException);
                            Log.i("XXX name", "阿里云上传失败" + clientException.getMessage());
                        }
                    })).start();
                } else if (uploadType.equals("osstyy")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The S3 path runs on its own thread, like the oss path, so its
                            // callbacks also arrive off the calling thread.
                            new TMUploadUtilCtyun().uploadImageV2(mContext, fileName, filePath, uploadConfig, new TMUploadUtilCtyun.OnAsyncUpLoadListener() {
                                @Override
                                public void onProgress(com.amazonaws.services.s3.model.PutObjectRequest request, Long currentSize, Long totalSize) {
                                    Log.i("XXX", currentSize.toString() + "totalSize:" + totalSize.toString());
                                    onListener.onProgress(currentSize, totalSize);
                                }

                                @Override
                                public void onSuccess(com.amazonaws.services.s3.model.PutObjectRequest request, AmazonS3 oss) {
                                    // The URL is built as in getUploadConfig: the S3 client's URL
                                    // for the bucket and file name by default, replaced by cdn +
                                    // "/" + fileName when cdn is non-empty.
                                    String bucket = uploadConfig.getEcloud_Bucket();
                                    String cdn = uploadConfig.getEcloud_Cdn();
                                    String cosUrl = oss.getUrl(bucket, fileName).toString();
                                    Log.i("XXX name1", cosUrl);
                                    if (!TextUtils.isEmpty(cdn))
                                        cosUrl = cdn + "/" + fileName;
                                    onListener.onSuccess(cosUrl);
                                    Log.i("XXX name2", cosUrl);
                                }

                                @Override
                                public void onFailure(Exception aliClientException) {
                                    Log.i("XXX name", "天翼云上传失败" + aliClientException.getMessage());
                                    onListener.onFailure(aliClientException);
                                }
                            });
                        }
                    }).start();
                } else {
                    // This is the same server-side upload as in the older path. A success needs
                    // code 200 and a non-empty url in the response data.
                    tmModelManager.fileUpload("local", new File(filePath), fileName, new RxResultCallback<TMResponse>() {
                        @Override
                        public void onError(Object tag, Throwable error) {
                            Log.i(TAG, "xxx:onError ");
                            onListener.onFailure(new Exception("本地上传失败"));
                        }

                        @Override
                        public void onCancel(Object tag, Throwable error) {
                            Log.i(TAG, "xxx:onCancel ");
                            onListener.onFailure(new Exception("本地上传失败"));
                        }

                        @Override
                        public void onNext(Object tag, int code, String msg, TMResponse data) {
                            Log.i(TAG, "xxx:fileUpload " + gson.toJson(data));
                            if (data.getCode() != 200) {
                                onListener.onFailure(new Exception("本地上传失败"));
                            } else {
                                JsonObject dataJson = gson.fromJson(gson.toJson(data.getData()), JsonObject.class);
                                if (dataJson != null && dataJson.has("url") && !TextUtils.isEmpty(dataJson.get("url").getAsString())) {
                                    String localUrl = dataJson.get("url").getAsString();
                                    onListener.onSuccess(localUrl);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Object tag, Throwable error) {
                error.printStackTrace();
                // fall back to the old config endpoint
                getUploadConfig(filePath,fileName,onListener);
            }

            // A cancelled config request is reported as a failure and does not fall back to the
            // older endpoint.
            @Override
            public void onCancel(Object tag, Throwable error) {
                onListener.onFailure(new Exception("获取上传配置失败"));
            }
        });
    }

    /**
     * Requests VOD upload credentials using the stored user token. On a 200 code, the token's
     * auth, address and video id are passed to doUploadByVod. onListener may be null here and in
     * doUploadByVod, so every use of it is guarded.
     */
    protected void getUploadVideoToken(String title, String filePath, String templateGroupId, OnListener onListener) {
        TMIVideoModel videoModel = TMIVideoModelImpl.getInstance(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("file_name", title);
        params.put("template_groupId", templateGroupId);
        videoModel.getUploadVideoToken(TMSharedPUtil.getTMToken(mContext), params, new TMVideoTokenCallback<TMVideoToken>() {

            @Override
            public void onNext(Object tag, int code, String msg, TMVideoToken data) {
                TMLog.i(TAG, data.getUploadAddress());
                // Success is decided by the code passed to the callback, not by any field of data.
                if (code != 200) {
                    if (onListener != null)
                        onListener.onFailure(new Exception(msg));
                    return;
                }
                doUploadByVod(data, title, filePath, onListener);
            }

            @Override
            public void onError(Object tag, Throwable error) {
                TMLog.i(TAG, error.getMessage());
                // The failure wraps the original throwable, so its cause is kept for whoever
                // handles onFailure.
                if (onListener != null)
                    onListener.onFailure(new Exception(error));
            }

            @Override
            public void onCancel(Object tag, Throwable error) {

            }
        });
    }

    /**
     * Creates a new VOD client from the application context for each upload, registers callbacks,
     * queues the one file and starts the upload.
     */
    private void doUploadByVod(TMVideoToken data, String title, String filePath, OnListener onListener) {
        VODUploadClient vodUploadClient = new VODUploadClientImpl(mContext.getApplicationContext());
        vodUploadClient.init(new VODUploadCallback() {
            @Override
            public void onUploadStarted(UploadFileInfo info) {
                super.onUploadStarted(info);
                // Auth and address are attached per file in the start callback, not before
                // start(), using the values captured from the token response.
                vodUploadClient.setUploadAuthAndAddress(info, data.getUploadAuth(), data.getUploadAddress());
            }

            @Override
            public void onUploadSucceed(UploadFileInfo info, VodUploadResult result) {
                super.onUploadSucceed(info, result);
                if (onListener != null) {
                    // The id in the upload result is preferred. If it is empty, the id from the
                    // token is used; for example, a result id "" and a token id V give V.
                    String videoId = TextUtils.isEmpty(result.getVideoid()) ? data.getVideoId() : result.getVideoid();
                    onListener.onSuccess(videoId);
                }
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                // The byte counts arrive as primitive longs and are boxed to Long for OnListener.
                super.onUploadProgress(info, uploadedSize, totalSize);
                if (onListener != null)
                    onListener.onProgress(uploadedSize, totalSize);
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                super.onUploadFailed(info, code, message);
                // Only the message reaches the listener; the failure code string is not passed on.
                if (onListener != null)
                    onListener.onFailure(new Exception(message));
            }
        });
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle(title);
        // The title also serves as the description.
        vodInfo.setDesc(title);
        // The file is queued before start(), so the client has it to upload when it begins.
        vodUploadClient.addFile(filePath, vodInfo);
        vodUploadClient.start();
    }

    /**
     * Receives results for both kinds of upload. onSuccess carries a URL from upload or a video id
     * from uploadByVod, and onProgress carries bytes sent and total bytes.
     */
    public interface OnListener {
        void onSuccess(String url);

        void onFailure(Exception e);

        void onProgress(Long current, Long total);
    }

}
