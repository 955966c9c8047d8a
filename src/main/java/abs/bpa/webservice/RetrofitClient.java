package abs.bpa.webservice;

import abs.bpa.essential.BulkPackingAssistantApp;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Title : RetrofitClient is used to construct the Retrofit service configuration
 *
 */
public class RetrofitClient {
    /**
     * Connect and write time out after 5 seconds each, and read times out after 20 seconds, to
     * allow for slower server processing.
     */
    private static final int WS_CONNECT_TIMEOUT = 5;
    private static final int WS_WRITE_TIMEOUT = 5;
    private static final int WS_READ_TIMEOUT = 20;

    private RetrofitClient() {
        // Prevent object instance used only as static
    }

    /**
     * A new client is built on every call, so the credentials are read from device preferences
     * each time a service is requested.
     */
    private static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(WS_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WS_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(WS_READ_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(SSLConnection.getSocketFactory(), SSLConnection.getTrustManager())
                .addInterceptor(new BasicAuthInterceptor(
                        BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSER"),
                        BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSERPASSWORD"))
                )
                .build();
    }

    /**
     * Create and return a Retrofit instance
     * @return a Retrofit instance
     */
    private static Retrofit getRetrofit() {
        // Retrofit requires a base URL that ends with "/", otherwise the builder throws
        // IllegalArgumentException.
        String serverAddressUrl = BulkPackingAssistantApp.getServerAddress();

        return new Retrofit.Builder()
                .baseUrl(serverAddressUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
    }

    /**
     * @return the REST API service backed by a new Retrofit instance
     */
    public static ApiRestService getApiRestService() {
        // Each call builds a new Retrofit and OkHttpClient, so the current server address and
        // credentials are picked up each time.
        return getRetrofit().create(ApiRestService.class);
    }

}
