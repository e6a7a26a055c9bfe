package com.pelnelix.ventures.bean;

/**
 * Where and how a file is uploaded (uploadConfigV2): upload_type "oss" (a form post to host, or
 * to bucket.endpoint), "osstyy" (the ecloud_* S3 store) or anything else for the server's own
 * fileUpload.
 */
public class TMUploadConfig {
    /**
     * The fields keep the keys' own spelling and case (ecloud_Bucket beside ecloud_endpoint); a
     * parser matching by name misses a renamed field.
     */
    private String upload_type;
    private String host;
    private String full_name;
    private String bucket;
    private String endpoint;
    private String cdn;
    /**
     * accessid, policy and signature belong to the "oss" form post.
     */
    private String accessid;
    private String policy;
    private String signature;
    /**
     * The ecloud_ fields serve only upload_type "osstyy".
     */
    private String ecloud_accessKeyId;
    private String ecloud_secretAccessKey;
    private String ecloud_endpoint;
    private String ecloud_Bucket;
    private String ecloud_Cdn;

    public String getUpload_type() {
        return upload_type;
    }

    public String getHost() {
        return host;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getCdn() {
        return cdn;
    }

    public String getAccessid() {
        return accessid;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getEcloud_accessKeyId() {
        return ecloud_accessKeyId;
    }

    public String getEcloud_secretAccessKey() {
        return ecloud_secretAccessKey;
    }

    public String getEcloud_endpoint() {
        return ecloud_endpoint;
    }

    public String getEcloud_Bucket() {
        return ecloud_Bucket;
    }

    public String getEcloud_Cdn() {
        return ecloud_Cdn;
    }
}
