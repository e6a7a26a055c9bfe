// Stand-in for the CTyun OOS variant of the AWS SDK (not served): receives transfer events.
package com.amazonaws.event;

public interface ProgressListener {

    void progressChanged(ProgressEvent progressEvent);
}
