/*
 * Builds one shared OkHttp client when the class loads and hands the same instance to every
 * caller. build takes the platform's default trust manager, wraps it in an X509TrustManager that
 * forwards each check to it, and puts that into a TLS SSLContext with the default HTTPS host-name
 * verifier. If any step throws, a plain OkHttpClient with OkHttp's own defaults is returned
 * instead, so the field is never null.
 */
package ir.selvilin.irana.controller.core;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * An OkHttp client that verifies server certificates and host names against the platform defaults, used for the chat media
 * downloads and social uploads.
 */
public class OksslHttpClient {

    public static final OkHttpClient okHttpClient = build();

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private static OkHttpClient build() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            tmf.init((KeyStore) null);
            // Only the first trust manager is used; if it is not an X509TrustManager, the cast
            // throws and the catch below returns the default client.
            final X509TrustManager platform = (X509TrustManager) tmf.getTrustManagers()[0];
            final X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platform.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platform.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platform.getAcceptedIssuers();
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            SSLSocketFactory factory = sslContext.getSocketFactory();
            return new OkHttpClient.Builder()
                    .sslSocketFactory(factory, trustManager)
                    .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                    .build();
        } catch (Exception e) {
            return new OkHttpClient();
        }
    }
}
