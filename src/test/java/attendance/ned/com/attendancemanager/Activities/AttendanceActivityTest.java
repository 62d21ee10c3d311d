/*
 * Robolectric tests that drive AttendanceActivity and StudentDetailActivity against a mock web
 * server. Each test signs in and queues JSON replies in the order the screen will request them. It
 * then builds the activity and checks the recorded requests and the rendered views. The tests wait
 * on the list or on a toast, because response callbacks are posted to the main looper and do not
 * run inline.
 */
package attendance.ned.com.attendancemanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.ServerTestBase;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest extends ServerTestBase {

    /** Ali was never marked, Hina was marked absent and Usman present. */
    private static final String ROSTER = "{\"status\":\"true\",\"data\":{\"Course_Id\":\"700\",\"data\":["
            + "{\"Student_Id\":\"9001\",\"Student_Name\":\"Ali Raza\",\"Roll_No\":\"CS-1\",\"Status\":null,\"Attendance\":"
            + "[{\"Status\":\"present\"},{\"Status\":\"absent\"},{\"Status\":\"present\"}]},"
            + "{\"Student_Id\":\"9002\",\"Student_Name\":\"Hina Tariq\",\"Roll_No\":\"CS-2\",\"Status\":\"absent\",\"Attendance\":[]},"
            + "{\"Student_Id\":\"9003\",\"Student_Name\":\"Usman Farooq\",\"Roll_No\":\"CS-3\",\"Status\":\"present\",\"Attendance\":"
            + "[{\"Status\":\"absent\"}]}]}}";

    private AttendanceActivity activity;
    private RecyclerView list;

    /**
     * The roster is queued before the build so that the request sent during setup gets a reply.
     * The extras carry a 12-hour time and a day-month-name-year date, which the activity must
     * convert. Waiting for three children makes sure the callback has bound the list before any
     * assert runs.
     */
    private void openClass() throws Exception {
        signIn();
        enqueue(ROSTER);
        Intent intent = new Intent().putExtra("time", "02:30 PM").putExtra("date", "15-Dec-2026")
                .putExtra("department_id", "10").putExtra("program_id", "100").putExtra("batch_id", "1000")
                .putExtra("section_id", "5000").putExtra("course_id", "700").putExtra("course_name", "Data Structures")
                .putExtra("class_type", "normal").putExtra("topic", "Trees");
        activity = Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.attendanceList);
        await(() -> list.getChildCount() == 3);
    }

    /**
     * getChildAt indexes on-screen children, so it equals the adapter position only while all rows
     * fit on screen.
     */
    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /**
     * Compares icons by the resource id the drawable was created from, not by pixels.
     */
    private int drawable(int position, int id) {
        return shadowOf(((ImageView) row(position, id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks a footer button, accepts the confirmation dialog it raises, then drains the main
     * looper so that tasks posted by the click have run.
     */
    private void confirm(int button) {
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void marksAndSavesTheWholeClass() throws Exception {
        openClass();
        HttpUrl roster = take().getRequestUrl();
        assertEquals("/Api/AttendanceManager/public/api/get_last3_attendance", roster.encodedPath());
        // The picked 12-hour time 02:30 PM is sent as 24-hour 14:30:00, and the date extra is
        // rewritten year-first.
        assertEquals("14:30:00", roster.queryParameter("Time"));
        assertEquals("2026-12-15", roster.queryParameter("Date"));
        assertEquals("700", roster.queryParameter("Course_Id"));
        // Institution_Id and token are not in the intent; they come from the signed-in state.
        assertEquals("1", roster.queryParameter("Institution_Id"));
        assertEquals("5000", roster.queryParameter("Section_Id"));
        assertEquals("tok", roster.queryParameter("token"));
        assertEquals("Ali Raza", ((TextView) row(0, R.id.studentName)).getText().toString());
        assertEquals("CS-1", ((TextView) row(0, R.id.rollNo)).getText().toString());
        assertEquals(R.drawable.circle_present, drawable(0, R.id.attendance_one));
        assertEquals(R.drawable.circle_absent, drawable(0, R.id.attendance_two));
        assertEquals(R.drawable.circle_present, drawable(0, R.id.attendance_three));
        assertEquals(R.drawable.circle_absent, drawable(2, R.id.attendance_one));
        // The mark icon means present. A student with no saved status starts as present, and one
        // saved absent starts unmarked.
        assertEquals(R.drawable.mark, drawable(0, R.id.cb_attendance));
        assertEquals(R.drawable.un_mark, drawable(1, R.id.cb_attendance));

        // Each click flips one student, so the first becomes absent and the second present; the
        // third stays as loaded.
        row(0, R.id.cb_attendance).performClick();
        row(1, R.id.cb_attendance).performClick();
        assertEquals(R.drawable.un_mark, drawable(0, R.id.cb_attendance));
        assertEquals(R.drawable.mark, drawable(1, R.id.cb_attendance));

        // The reply is queued before confirm because the save request is sent from the dialog's OK
        // handler.
        enqueue("{\"status\":\"true\"}");
        confirm(R.id.btnSave);
        RecordedRequest save = take();
        // The token goes as a query parameter, while the class details go in a JSON body under
        // data.
        assertEquals("/Api/AttendanceManager/public/api/mark_attendance?token=tok", save.getPath());
        JSONObject sent = new JSONObject(save.getBody().readUtf8()).getJSONObject("data");
        assertEquals("700", sent.getString("course_id"));
        assertEquals("1", sent.getString("institution_id"));
        assertEquals("10", sent.getString("department_id"));
        assertEquals("100", sent.getString("program_id"));
        assertEquals("1000", sent.getString("batch_id"));
        assertEquals("5000", sent.getString("section_id"));
        assertEquals("2026-12-15", sent.getString("date"));
        assertEquals("14:30:00", sent.getString("time"));
        assertEquals("normal", sent.getString("type"));
        assertEquals("Trees", sent.getString("topic"));
        JSONArray marks = sent.getJSONArray("attendance");
        assertEquals(3, marks.length());
        // Statuses must come back in roster order: the first flipped to absent, the second flipped
        // to present, the third still its saved present.
        String[][] expected = {{"9001", "absent"}, {"9002", "present"}, {"9003", "present"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], marks.getJSONObject(i).getString("Student_Id"));
            assertEquals(expected[i][1], marks.getJSONObject(i).getString("Status"));
        }

        // Waits for the toast because the save callback is posted only after the request
        // completes.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Attendance Saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getResources().getColor(R.color.successGreen),
                ((ColorDrawable) activity.findViewById(R.id.llHeader).getBackground()).getColor());
        assertEquals(View.GONE, activity.findViewById(R.id.llButtons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBack).getVisibility());
        // After a save, a click no longer changes the checkbox, so a saved class cannot be edited.
        row(1, R.id.cb_attendance).performClick();
        assertEquals(R.drawable.mark, drawable(1, R.id.cb_attendance));
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedTimesInAnyLocaleAndOtherFormsStillLoadTheRoster() throws Exception {
        signIn();
        // First runs under Spanish with a lowercase am/pm time and a year-first date, then under
        // English with a 24-hour time and a day-month-name date. The 12-hour time becomes 24-hour
        // with seconds, and the 24-hour one passes through unchanged; both dates arrive
        // year-first.
        String[][] cases = {{"es", "02:30 pm", "2026-12-15", "14:30:00"}, {"en", "14:30", "15-Dec-2026", "14:30"}};
        Locale locale = Locale.getDefault();
        try {
            for (String[] c : cases) {
                // setDefault changes state for the whole JVM, so the finally block restores it to
                // keep other tests from reading month names or am/pm in the wrong language.
                Locale.setDefault(new Locale(c[0]));
                enqueue("{\"status\":\"true\",\"data\":{\"data\":[]}}");
                Robolectric.buildActivity(AttendanceActivity.class, new Intent().putExtra("time", c[1]).putExtra("date", c[2])).setup();
                HttpUrl roster = take().getRequestUrl();
                assertEquals(c[3], roster.queryParameter("Time"));
                assertEquals("2026-12-15", roster.queryParameter("Date"));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cancelLeavesWithoutSaving() throws Exception {
        openClass();
        // Confirming cancel finishes the activity. The request count of one shows that only the
        // roster load reached the server.
        confirm(R.id.btnCancel);
        assertTrue(activity.isFinishing());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void cardOpensTheStudentsRecord() throws Exception {
        openClass();
        // Tapping a card starts StudentDetailActivity with that student's id and the course id.
        row(1, R.id.card_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9002", detail.getStringExtra("studentID"));
        assertEquals("700", detail.getStringExtra("courseID"));
        // Consumes the roster request, so the next take returns the detail request.
        take();

        // 8 classes with 3 absences, so the screen must derive 8 - 3 = 5 presents and format 62.5
        // as 62.50%.
        enqueue("{\"status\":\"true\",\"data\":{\"Student_Name\":\"Hina Tariq\",\"Roll_No\":\"CS-2\",\"Semester\":\"3\","
                + "\"Year\":\"2024\",\"Course_Name\":\"Data Structures\",\"Total_Attendance\":\"8\",\"Absent_Count\":\"3\","
                + "\"Present_Percentage\":\"62.5\",\"Details\":[{\"Date\":\"2026-12-01\",\"Status\":\"present\"},"
                + "{\"Date\":\"2026-12-02\",\"Status\":\"absent\"}]}}");
        StudentDetailActivity record = Robolectric.buildActivity(StudentDetailActivity.class, detail).setup().get();
        RecyclerView rows = record.findViewById(R.id.attendanceList);
        await(() -> rows.getChildCount() == 2);

        assertEquals("/Api/AttendanceManager/public/api/get_attendance_detail?course_id=700&student_id=9002&token=tok", take().getPath());
        int[] ids = {R.id.tvStudentName, R.id.tvStudentRollNo, R.id.tvSemester, R.id.tvCourseName,
                R.id.tvtotalAttendance, R.id.tvTotalPresents, R.id.tvtotalAbsents, R.id.tvAttendancePerc};
        // Semester and year are joined by a space. The present count is not in the JSON; it is
        // computed as total minus absent.
        String[] shown = {"Hina Tariq", "CS-2", "3 2024", "Data Structures", "8", "5", "3", "Attendance: 62.50%"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) record.findViewById(ids[i])).getText().toString());
        }
        // Rows are numbered from 1. The status is set to all caps, colored primary for present and
        // red for absent.
        for (int i = 0; i < 2; i++) {
            TextView status = rows.getChildAt(i).findViewById(R.id.tvStatus);
            assertEquals(String.valueOf(i + 1), ((TextView) rows.getChildAt(i).findViewById(R.id.tvclassNo)).getText().toString());
            assertTrue(status.isAllCaps());
            assertEquals(record.getResources().getColor(i == 0 ? R.color.colorPrimary : R.color.red), status.getCurrentTextColor());
        }
        // getLayout().getText() returns the text after the all-caps transform has been applied,
        // which plain getText does not.
        assertEquals("ABSENT", ((TextView) rows.getChildAt(1).findViewById(R.id.tvStatus)).getLayout().getText().toString());
    }

    @Test
    public void studentsRecordReportsAServerError() throws Exception {
        signIn();
        // A 500 status gives the try-again-later message, unlike a dropped connection.
        server.enqueue(new MockResponse().setResponseCode(500));
        Robolectric.buildActivity(StudentDetailActivity.class,
                new Intent().putExtra("studentID", "9002").putExtra("courseID", "700")).setup();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong, pls try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSaveAndFailedRecordHideTheSpinner() throws Exception {
        openClass();
        // With the server shut down the save fails at the connection, and the activity reports
        // this as a connectivity problem.
        server.shutdown();
        confirm(R.id.btnSave);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Kindly check your internet connection.", ShadowToast.getTextOfLatestToast());
        // The save screen hides its spinner as INVISIBLE, while the detail screen's must be GONE,
        // so each screen resets its own spinner on failure.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.circular_progress).getVisibility());

        // Clears the earlier toast so that the wait below sees only the detail screen's message.
        ShadowToast.reset();
        StudentDetailActivity record = Robolectric.buildActivity(StudentDetailActivity.class,
                new Intent().putExtra("studentID", "9002").putExtra("courseID", "700")).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Kindly check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, record.findViewById(R.id.circular_progress).getVisibility());
    }
}
