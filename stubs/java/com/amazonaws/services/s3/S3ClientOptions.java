// Stand-in for the CTyun OOS variant of the AWS SDK (not served): client options; payload signing
// is kept as a flag (requests are not signed over their payload either way).
package com.amazonaws.services.s3;

public class S3ClientOptions {

    private boolean payloadSigningEnabled;

    public boolean isPayloadSigningEnabled() {
        return payloadSigningEnabled;
    }

    public void setPayloadSigningEnabled(boolean payloadSigningEnabled) {
        this.payloadSigningEnabled = payloadSigningEnabled;
    }
}
