/*
 * Creates a new Retrofit instance on each call. It points at a base URL that a system property can
 * override, converts JSON with Gson and runs every response callback on the main looper.
 */
package attendance.ned.com.attendancemanager.Api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance behind API_Interface. The base URL is the system property
 * "api.base.url" (it must end in "/"), by default the stand-in server on this machine.
 */
public class APIClient {

    public static final String BASE_URL = "http://localhost:8080/";

    /**
     * Posts each callback to the main thread, as Retrofit does on a device, so the callbacks may
     * touch views and show toasts wherever the app runs.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    /**
     * No instance is cached, and the property is read on every call, so changing it affects only
     * later calls.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
