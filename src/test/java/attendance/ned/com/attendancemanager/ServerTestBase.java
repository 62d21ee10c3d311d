/*
 * Gives each test a fresh MockWebServer and publishes its URL through the api.base.url system
 * property. Helpers queue JSON bodies, take recorded requests in arrival order within five
 * seconds, and seed saved sign-in data. While waiting they pump the Robolectric main looper,
 * because replies are delivered there and do not run otherwise. Teardown shuts the server and
 * drains outstanding calls before clearing the property.
 */
package attendance.ned.com.attendancemanager;

import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import attendance.ned.com.attendancemanager.Utility.Common;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Points the app at a MockWebServer that stands for the attendance web API, and waits on the main
 * looper for the answers that Retrofit posts back to it.
 */
public abstract class ServerTestBase {

    protected MockWebServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before any activity is built, so its requests go to this server; request paths are
        // resolved against this root URL.
        System.setProperty("api.base.url", server.url("/").toString());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // Running settle after shutdown makes calls still in flight fail now, so their callbacks
        // run within this test.
        settle();
        System.clearProperty("api.base.url");
    }

    /**
     * Runs the main looper until no call is under way and nothing is posted, 100 ms in a row, so
     * that no callback of this test, a failure from the closed server included, reaches the next.
     */
    private static void settle() throws InterruptedException {
        // Any busy pass resets quiet to zero, so only five idle passes in a row end the loop. The
        // loop has no time limit.
        for (int quiet = 0; quiet < 5; Thread.sleep(20)) {
            boolean busy = !ShadowLooper.shadowMainLooper().isIdle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // OkHttp names a dispatcher thread after the URL of the call that it runs.
                busy |= thread.getName().startsWith("OkHttp http");
            }
            // Idling after each check runs whatever was just posted, so the next pass starts from
            // a fresh state.
            ShadowLooper.idleMainLooper();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    protected void enqueue(String json) {
        // Each body answers the next request in queue order, with the default status 200.
        server.enqueue(new MockResponse().setBody(json));
    }

    /** Saves what a login saves for teacher "7". */
    protected void signIn() {
        // Teacher "7" and token "tok" reappear in every request path the activity tests expect.
        Common.saveData(context, "teacherID", "7");
        Common.saveData(context, "teacherName", "Sara Ahmed");
        Common.saveData(context, "institutionID", "1");
        Common.saveData(context, "apiToken", "tok");
    }

    protected RecordedRequest take() throws InterruptedException {
        // Waits up to five seconds. A null result fails the test instead of being returned.
        RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        if (request == null) {
            fail("no request reached the server");
        }
        return request;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Sleeping 10 ms between polls gives background threads time to deliver replies.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out waiting on the main looper");
    }
}
