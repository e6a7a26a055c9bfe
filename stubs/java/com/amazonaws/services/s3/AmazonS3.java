// Stand-in for the CTyun OOS variant of the AWS SDK (not served): the object storage client as
// callers see it.
package com.amazonaws.services.s3;

import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.net.URL;

public interface AmazonS3 {

    void setEndpoint(String endpoint);

    void setS3ClientOptions(S3ClientOptions clientOptions);

    PutObjectResult putObject(PutObjectRequest putObjectRequest);

    URL getUrl(String bucketName, String key);
}
