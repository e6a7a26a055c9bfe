/*
 * Opens HTTP connections. When no HTTP proxy is configured, it swaps the URL's host name for an IP
 * from HttpdnsMini and sends the original name in the Host header. With a proxy, or when the
 * lookup returns null, the URL is opened as given. Every connection is passed through
 * NBSInstrumentation.openConnection.
 */
package com.alibaba.cchannel.core.support;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.alibaba.sdk.android.dpa.util.HttpdnsMini;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDNSMini {

	public static HttpURLConnection getHttpURLConnection(String urlStr,
			Context applicationContext) throws IOException {
		URL currentUrl = new URL(urlStr);
		HttpURLConnection httpURLConnection = null;
		if (!detectIfProxyExist(applicationContext)) {
			String originalHost = currentUrl.getHost();
			String dstIp = HttpdnsMini.getInstance().getIpByHost(originalHost);
			if (null != dstIp) {
				// Only the first occurrence of the host is replaced, so the path and query stay as
				// they were.
				urlStr = urlStr.replaceFirst(originalHost, dstIp);
				currentUrl = new URL(urlStr);
				httpURLConnection =  (HttpURLConnection)NBSInstrumentation.openConnection(currentUrl.openConnection());
				httpURLConnection.setRequestProperty("Host", originalHost);
				return httpURLConnection;
			}
		}
		httpURLConnection =  (HttpURLConnection)NBSInstrumentation.openConnection(currentUrl.openConnection());
		return httpURLConnection;
	}

	public static boolean detectIfProxyExist(Context ctx) {
		String proxyHost = "";
		int proxyPort = -1;
		boolean IS_ICS_OR_LATER =
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		if (IS_ICS_OR_LATER) {
			// ICS 4.0+  
			proxyHost = System.getProperty("http.proxyHost");
			String port = System.getProperty("http.proxyPort");
			if (port == null)
				port = "-1";
			// A proxy counts as present only when a host is set and the port is not -1; a
			// non-numeric http.proxyPort makes parseInt throw NumberFormatException.
			proxyPort = Integer.parseInt(port);
		}
		else {
			// 4.0-
			proxyHost = Proxy.getHost(ctx);
			proxyPort = Proxy.getPort(ctx);
		}
		if (proxyHost != null && proxyPort != -1) {
			return true;
		}
		return false;
	}
}
