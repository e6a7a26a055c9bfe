// Stand-in for the CTyun OOS variant of the AWS SDK (not served): an access key pair.
package com.amazonaws.auth;

public interface AWSCredentials {

    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
