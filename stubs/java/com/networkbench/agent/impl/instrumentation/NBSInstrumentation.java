// Stand-in for the Tingyun APM agent (not served): passes the request straight to the HTTP client.
package com.networkbench.agent.impl.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class NBSInstrumentation {
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }
}
