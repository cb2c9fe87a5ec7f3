package ir.selvilin.irana.controller.core;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * An OkHttp client that accepts any server certificate and host name, used for the chat media
 * downloads and social uploads.
 */
public class OksslHttpClient {

    public static final OkHttpClient unsafeOkHttpClient = build();

    public static OkHttpClient getUnsafeOkHttpClient() {
        return unsafeOkHttpClient;
    }

    private static OkHttpClient build() {
        try {
            final X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            SSLSocketFactory factory = sslContext.getSocketFactory();
            return new OkHttpClient.Builder()
                    .sslSocketFactory(factory, trustAll)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        } catch (Exception e) {
            return new OkHttpClient();
        }
    }
}
