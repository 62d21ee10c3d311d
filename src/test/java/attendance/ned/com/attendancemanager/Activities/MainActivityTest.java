/*
 * Checks the home screen under Robolectric: once signIn has saved a teacher, MainActivity shows
 * the stored name, and each button starts the expected screen with the expected "action" extra.
 * Logout must finish the activity, clear every saved credential key and open LoginActivity. Tests
 * click buttons and read the intent that was started from the activity's shadow instead of running
 * the started screen. The exception is where a screen is built on purpose to check what it shows,
 * and any reply it needs is queued on the server first.
 */
package attendance.ned.com.attendancemanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.ServerTestBase;
import attendance.ned.com.attendancemanager.Utility.Common;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    /**
     * Returns null if the click started nothing. Each call consumes the intent it returns, so
     * successive clicks each read their own intent in order.
     */
    private Intent click(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheTeacherAndOpensEachScreen() {
        // Saved data has to exist before setup, since the name label already holds it as soon as
        // setupActivity returns.
        signIn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Sara Ahmed", ((TextView) activity.findViewById(R.id.tvTeacherName)).getText().toString());

        Intent mark = click(activity, R.id.btnMarkAttendance);
        assertEquals(SelectionActivity.class.getName(), mark.getComponent().getClassName());
        assertEquals("mark", mark.getStringExtra("action"));

        Intent view = click(activity, R.id.btnViewAttendance);
        assertEquals(SelectionActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("view", view.getStringExtra("action"));
        // SelectionActivity requests departments as it starts, so an empty list is queued first.
        // The button label then depends only on the "view" extra.
        enqueue("{\"status\":\"true\",\"departments\":[]}");
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, view).setup().get();
        assertEquals("View Attendance", ((Button) selection.findViewById(R.id.btnProceed)).getText().toString());

        assertEquals(AttendanceDateViewActivity.class.getName(), click(activity, R.id.btnAttendanceByDate).getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheTeacherAndShowsTheForm() {
        signIn();
        // Email and password are saved too, so the loop below proves logout clears them along with
        // the four keys signIn writes.
        Common.saveData(context, "teacherEmail", "sara.ahmed@example.edu");
        Common.saveData(context, "teacherPwD", "sara123");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Intent login = click(activity, R.id.btnLogout);

        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        for (String key : new String[]{"teacherID", "teacherName", "institutionID", "apiToken", "teacherEmail", "teacherPwD"}) {
            assertNull(key, Common.getSaveData(context, key));
        }
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Advances the main looper two seconds so anything the form posts with a delay has run
        // before its email field is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, form.findViewById(R.id.emailEditText).getVisibility());
        // With every credential cleared, neither logout nor the new form sends a request.
        assertEquals(0, server.getRequestCount());
    }
}
