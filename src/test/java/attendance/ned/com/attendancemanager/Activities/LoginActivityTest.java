/*
 * Robolectric tests for LoginActivity's two routes to the home screen: the form, and an automatic
 * login at start when a token is saved. launch opens the activity as the launcher does and runs
 * the logo animation, after which the form shows unless a saved login is being replayed. Each test
 * queues the server reply first, then types credentials or preloads saved data. It then checks the
 * form-encoded body, the saved keys, the started activity or the toast for each failure.
 */
package attendance.ned.com.attendancemanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.ServerTestBase;
import attendance.ned.com.attendancemanager.Utility.Common;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

    /**
     * A successful login reply. Its token tok is what later requests are expected to carry.
     */
    private static final String TEACHER = "{\"status\":\"true\",\"teacher_id\":\"7\",\"teacher_name\":\"Sara Ahmed\","
            + "\"institution_Id\":\"1\",\"employee_id\":\"E-7\",\"token\":\"tok\"}";

    /** Starts LoginActivity as the launcher does and lets the logo animation run. */
    private LoginActivity launch() {
        // Uses the package's launch intent, which also checks that LoginActivity is the launcher
        // entry.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launcher).create();
        // Right after create the form is hidden. It appears only after the animation, and never
        // while a saved login replays.
        assertEquals(View.GONE, controller.get().findViewById(R.id.emailEditText).getVisibility());
        controller.start().resume().visible();
        // Moving the main looper two seconds forward lets the delayed animation finish before the
        // test touches the form.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return controller.get();
    }

    private void login(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.pswEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    private void toastAfter(String expected) throws Exception {
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // Resets the toast so the next call waits for a new one instead of matching this one.
        ShadowToast.reset();
    }

    @Test
    public void validLoginSavesTheTeacherAndOpensHome() throws Exception {
        LoginActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailEditText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pswEditText).getVisibility());
        enqueue(TEACHER);

        login(activity, "sara.ahmed@example.edu", "sara123");

        RecordedRequest request = take();
        assertEquals("/Api/AttendanceManager/public/teacher_login", request.getPath());
        // The body is form-encoded, so the @ in the email is sent as %40.
        assertEquals("email=sara.ahmed%40example.edu&password=sara123", request.getBody().readUtf8());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes after opening home. The typed email and password are saved
        // along with the server's ids and token, so a later start can log in again.
        assertTrue(activity.isFinishing());
        assertEquals("7", Common.getSaveData(activity, "teacherID"));
        assertEquals("Sara Ahmed", Common.getSaveData(activity, "teacherName"));
        assertEquals("1", Common.getSaveData(activity, "institutionID"));
        assertEquals("tok", Common.getSaveData(activity, "apiToken"));
        assertEquals("sara.ahmed@example.edu", Common.getSaveData(activity, "teacherEmail"));
        assertEquals("sara123", Common.getSaveData(activity, "teacherPwD"));
    }

    @Test
    public void incompleteOrMalformedInputSendsNothing() {
        LoginActivity activity = launch();

        // Validation runs before any request: an empty password is caught first, then an email
        // that fails the address pattern. The zero request count shows that neither reached the
        // server.
        login(activity, "sara.ahmed@example.edu", "");
        assertEquals("Kindly Enter Email & Password.", ShadowToast.getTextOfLatestToast());
        login(activity, "sara.ahmed-at-example.edu", "sara123");
        assertEquals("Kindly enter valid email id.", ShadowToast.getTextOfLatestToast());

        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedOrFailedLoginsStayOnTheForm() throws Exception {
        LoginActivity activity = launch();

        // Three failures in turn: a false status, an HTTP 500 and a dropped connection. Each has
        // its own message, and none starts home or saves a token.
        enqueue("{\"status\":\"false\"}");
        login(activity, "sara.ahmed@example.edu", "wrong");
        toastAfter("Invalid email id and password.");

        server.enqueue(new MockResponse().setResponseCode(500));
        login(activity, "sara.ahmed@example.edu", "sara123");
        toastAfter("Something went wrong, pls try again later.");

        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        login(activity, "sara.ahmed@example.edu", "sara123");
        toastAfter("Kindly check your internet connection.");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Common.getSaveData(activity, "apiToken"));
    }

    @Test
    public void savedTokenLogsInAgainWithoutTheForm() throws Exception {
        // A saved token plus saved credentials makes the start replay the login with those
        // credentials while the form stays hidden; exactly one request is made.
        Common.saveData(context, "apiToken", "old");
        Common.saveData(context, "teacherEmail", "sara.ahmed@example.edu");
        Common.saveData(context, "teacherPwD", "sara123");
        enqueue(TEACHER);

        LoginActivity activity = launch();

        assertEquals("email=sara.ahmed%40example.edu&password=sara123", take().getBody().readUtf8());
        assertEquals(View.GONE, activity.findViewById(R.id.emailEditText).getVisibility());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aRefusedLoginAtStartShowsTheForm() throws Exception {
        // If the replayed login is refused, the form is revealed with the invalid-credentials
        // toast instead of leaving a blank screen.
        Common.saveData(context, "apiToken", "old");
        Common.saveData(context, "teacherEmail", "sara.ahmed@example.edu");
        Common.saveData(context, "teacherPwD", "changed");
        enqueue("{\"status\":\"false\"}");

        LoginActivity activity = launch();

        await(() -> activity.findViewById(R.id.emailEditText).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginButton).getVisibility());
        assertEquals("Invalid email id and password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordPointsToTheFocalPerson() {
        launch().findViewById(R.id.forgotPswTextView).performClick();
        assertEquals("Kindly contact your department focal person, for credentials.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyboardHidesCoverAndForgotLink() {
        LoginActivity activity = launch();
        View root = activity.findViewById(R.id.mainConstraintLayout);

        // Shrinking the root view, as the soft keyboard would, hides the cover image and the
        // forgot link until the height is restored.
        root.getLayoutParams().height = 100;
        root.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.fbCoverImageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.forgotPswTextView).getVisibility());

        root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        root.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fbCoverImageView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forgotPswTextView).getVisibility());
    }

    @Test
    public void withoutConnectionTheDialogClosesOrLeaves() {
        // Clearing the active network makes the connectivity check fail for both launches. The
        // second launch has a saved token, so its dialog comes from the start-up path. No request
        // reaches the server either time.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity activity = launch();

        login(activity, "sara.ahmed@example.edu", "sara123");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Common.saveData(context, "apiToken", "old");
        LoginActivity atStart = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(atStart.isFinishing());
        assertEquals(0, server.getRequestCount());
    }
}
