/*
 * Lazily creates and returns one shared ApiClient, checking twice under a class lock on a volatile
 * field.
 */
package app.network;

public class ApiClient {
    public volatile static ApiClient instance;
    public ApiService apiService;

    public static synchronized ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance)
                    instance = new ApiClient();
            }
        }

        return instance;
    }


}
