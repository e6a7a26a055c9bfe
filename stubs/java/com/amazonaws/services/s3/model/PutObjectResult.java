// Stand-in for the CTyun OOS variant of the AWS SDK (not served): the answer to a stored object.
package com.amazonaws.services.s3.model;

public class PutObjectResult {

    private String eTag;

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
