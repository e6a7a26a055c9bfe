/*
 * Builds TLS settings for the app's HTTP clients from the platform's default trust store.
 * getTrustManager finds its X509 trust manager, and getSSLSocketFactory puts that manager into a
 * new TLS context.
 */
package com.pelnelix.ventures.inf;

import android.content.Context;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for the app's clients: the platform's trusted certificates.
 */
public class SSLHelper {

    public static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            // Any setup failure becomes an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
        // Reached only when the factory gave no X509 manager.
        throw new IllegalStateException("no X509TrustManager");
    }

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; the trust manager is the
            // same one getTrustManager gives, so an OkHttp client can pass both together.
            sslContext.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
