/*
 * Single shared instance that hands out TLS helpers: a trust manager that passes every certificate
 * check to the platform's default X509TrustManager, a hostname verifier that passes to
 * HttpsURLConnection's default verifier, and an SSLSocketFactory built on that trust manager. Each
 * getter call creates a new wrapper object, and each new X509 looks up the default trust manager
 * again.
 */
package com.kz.android.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Https {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static Https instance = new Https();

    private Https() {
    }

    public static Https getInstance() {
        return instance;
    }

    public HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifierImpl();
    }

    public X509TrustManager getTrustManager() {
        return new X509();
    }

    /**
     * Initializes the context with no key managers, so no client certificate is offered, and with
     * the delegating trust manager. Returns null if any setup step throws, so callers must check
     * the result.
     */
    public SSLSocketFactory ignoreVerify() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    /**
     * Initializing the factory with a null KeyStore loads the system's default trusted CA
     * certificates. The first X509TrustManager found is returned; an IllegalStateException is
     * thrown if the factory fails or offers none.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    // 使用系统默认的证书校验
    private class X509 implements X509TrustManager {

        /**
         * Resolved when each X509 is constructed; an IllegalStateException here leaves
         * getTrustManager, and inside ignoreVerify it is caught, printed and turned into a null
         * return.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }


    private class HostnameVerifierImpl implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Fetches the current default on every call, so a later change made through
            // HttpsURLConnection.setDefaultHostnameVerifier takes effect here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

}
