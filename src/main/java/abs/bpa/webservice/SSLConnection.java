package abs.bpa.webservice;

import abs.bpa.essential.BulkPackingAssistantLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for the REST client when the secure connection is on: the platform's default trust
 * manager, so the server's certificate is checked against the device's trusted authorities.
 */
public class SSLConnection {

    private static final String TAG = SSLConnection.class.getName();

    private SSLConnection() {
        // Prevent object instance used only as static
    }

    /**
     * @return a TLS socket factory that trusts what {@link #getTrustManager()} trusts
     */
    public static SSLSocketFactory getSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{getTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            BulkPackingAssistantLog.e(TAG, "TLS is not available", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the platform's default X509 trust manager
     */
    public static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("The platform has no X509 trust manager");
        } catch (GeneralSecurityException e) {
            BulkPackingAssistantLog.e(TAG, "The platform trust manager is not available", e);
            throw new IllegalStateException(e);
        }
    }
}
