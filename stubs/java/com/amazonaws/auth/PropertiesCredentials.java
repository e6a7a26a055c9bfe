// Stand-in for the CTyun OOS variant of the AWS SDK (not served): the access key pair given as two
// strings (the vendor form of this class).
package com.amazonaws.auth;

public class PropertiesCredentials implements AWSCredentials {

    private final String accessKey;
    private final String secretKey;

    public PropertiesCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    @Override
    public String getAWSAccessKeyId() {
        return accessKey;
    }

    @Override
    public String getAWSSecretKey() {
        return secretKey;
    }
}
