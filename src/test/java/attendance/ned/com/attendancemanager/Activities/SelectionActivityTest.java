/*
 * Drives SelectionActivity against queued API replies, where each spinner's selection triggers the
 * next request: department, then programs, batches, sections and courses. Every request carries
 * teacher id 7 and token "tok" from signIn, plus every id chosen so far. Replies are queued in the
 * order the chain asks for them, because the server answers strictly in queue order. The tests
 * check the requested paths, the default and picked date and time labels, the Proceed button's
 * refusal toast, and the extras handed to AttendanceActivity. They also check that a failed reply
 * stops the chain.
 */
package attendance.ned.com.attendancemanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.ServerTestBase;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest extends ServerTestBase {

    /**
     * assertRequest compares the whole path, so both this prefix and the order of query parameters
     * must match exactly.
     */
    private static final String API = "/Api/AttendanceManager/public/api/";

    /**
     * Starts in "mark" mode with saved credentials. Callers must enqueue the departments reply
     * first, because setup requests it.
     */
    private SelectionActivity start() {
        signIn();
        return Robolectric.buildActivity(SelectionActivity.class,
                new Intent().putExtra("action", "mark")).setup().get();
    }

    private void assertRequest(String path, RecordedRequest request) {
        assertEquals(API + path, request.getPath());
    }

    @Test
    public void chainFillsEverySpinnerAndProceedOpensTheClass() throws Exception {
        enqueue("{\"status\":\"true\",\"departments\":[{\"Department_Id\":\"10\",\"Department_Name\":\"CS\"},"
                + "{\"Department_Id\":\"11\",\"Department_Name\":\"EE\"}]}");
        enqueue("{\"status\":\"true\",\"programs\":[{\"Program_Id\":\"100\",\"Program_Name\":\"BS CS\"}]}");
        enqueue("{\"status\":\"true\",\"batches\":[{\"Batch_Id\":\"1000\",\"Batch_Year\":\"2024\"}]}");
        enqueue("{\"status\":\"true\",\"sections\":[{\"Section_Id\":\"5000\",\"Section_Name\":\"A\"}]}");
        enqueue("{\"status\":\"true\",\"courses\":[{\"Course_Id\":\"700\",\"Course_Name\":\"Data Structures\"}]}");
        SelectionActivity activity = start();
        Spinner course = activity.findViewById(R.id.sp_course);
        // The course adapter only appears after the fifth reply, so waiting on it means the whole
        // chain has run. The extra idle then runs anything that adapter's selection posts.
        await(() -> course.getAdapter() != null);
        ShadowLooper.idleMainLooper();

        // take returns requests in arrival order, so these lines also prove the chain's order.
        // Each id is the first item of the previous reply; for example, department 10 (CS) is
        // used, not 11.
        assertRequest("teacher_departments?teacher_id=7&token=tok", take());
        assertRequest("teacher_department_programs?teacher_id=7&department_id=10&token=tok", take());
        assertRequest("teacher_program_batches?teacher_id=7&department_id=10&program_id=100&token=tok", take());
        assertRequest("teacher_batch_sections?teacher_id=7&department_id=10&program_id=100&batch_id=1000&token=tok", take());
        assertRequest("teacher_section_courses?teacher_id=7&department_id=10&program_id=100&batch_id=1000&section_id=5000&token=tok", take());
        assertEquals("Data Structures", course.getSelectedItem());
        assertEquals("Start Attendance", ((Button) activity.findViewById(R.id.btnProceed)).getText().toString());
        String date = ((TextView) activity.findViewById(R.id.tvDate)).getText().toString();
        String time = ((TextView) activity.findViewById(R.id.tvTime)).getText().toString();
        // With no picker used, the labels hold the current date and time in these patterns, for
        // example 05-Jan-2026 and 03:07 pm.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), date);
        assertEquals(new SimpleDateFormat("hh:mm aa").format(new Date()), time);

        // An empty topic makes Proceed show a toast and start nothing.
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Kindly enter details.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.EditTextTopic)).setText("Trees");
        activity.findViewById(R.id.btnProceed).performClick();
        // The extras carry the first id from each reply, the selected course name, the typed topic
        // and both label texts unchanged. class_type is "normal" here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(time, next.getStringExtra("time"));
        assertEquals(date, next.getStringExtra("date"));
        assertEquals("10", next.getStringExtra("department_id"));
        assertEquals("100", next.getStringExtra("program_id"));
        assertEquals("1000", next.getStringExtra("batch_id"));
        assertEquals("5000", next.getStringExtra("section_id"));
        assertEquals("700", next.getStringExtra("course_id"));
        assertEquals("Data Structures", next.getStringExtra("course_name"));
        assertEquals("Trees", next.getStringExtra("topic"));
        assertEquals("normal", next.getStringExtra("class_type"));

        // Choosing EE (id 11) sends a new programs request for department 11. The empty reply
        // leaves nothing to select below it, so Proceed refuses even though the topic is still
        // filled in.
        enqueue("{\"status\":\"true\",\"programs\":[]}");
        ((Spinner) activity.findViewById(R.id.sp_dept)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertRequest("teacher_department_programs?teacher_id=7&department_id=11&token=tok", take());
        // The expected text matches the earlier toast, so clearing it first is what proves a new
        // toast was shown.
        ShadowToast.reset();
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Kindly enter details.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAnActionTheButtonStartsAttendance() {
        // With no signIn and no extras, setup still sends the departments request, so a reply is
        // queued. With no action, the button reads as in mark mode.
        enqueue("{\"status\":\"true\",\"departments\":[]}");
        SelectionActivity activity = Robolectric.setupActivity(SelectionActivity.class);
        assertEquals("Start Attendance", ((Button) activity.findViewById(R.id.btnProceed)).getText().toString());
    }

    @Test
    public void pickersFillTheDateAndTimeLabels() {
        enqueue("{\"status\":\"true\",\"departments\":[]}");
        SelectionActivity activity = start();
        TextView date = activity.findViewById(R.id.tvDate);
        TextView time = activity.findViewById(R.id.tvTime);

        activity.findViewById(R.id.llDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (2026, 0, 5) should show as "05-Jan-2026".
        datePicker.updateDate(2026, 0, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("05-Jan-2026", date.getText().toString());

        // Each case is hour, minute and expected label: hour 0 shows as 12 am, 12 as 12 pm, 15 as
        // 03 pm, and minute 7 is padded to 07.
        String[][] cases = {{"0", "5", "12:05 am"}, {"9", "45", "09:45 am"}, {"12", "30", "12:30 pm"}, {"15", "7", "03:07 pm"}};
        for (String[] c : cases) {
            // A fresh dialog is opened for each case and fetched as the latest one shown.
            activity.findViewById(R.id.llTime).performClick();
            TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            timePicker.updateTime(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(c[2], time.getText().toString());
        }
    }

    @Test
    public void aFailedStepStopsTheChainWithAToast() throws Exception {
        enqueue("{\"status\":\"true\",\"departments\":[{\"Department_Id\":\"10\",\"Department_Name\":\"CS\"}]}");
        // The programs request gets HTTP 500, which should end the chain after its second step.
        server.enqueue(new MockResponse().setResponseCode(500));
        SelectionActivity activity = start();

        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong, pls try again later.", ShadowToast.getTextOfLatestToast());
        // Exactly two requests means the failure sent no retry and started no later step.
        assertEquals(2, server.getRequestCount());
        // No course was ever loaded, so Proceed still refuses.
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("Kindly enter details.", ShadowToast.getTextOfLatestToast());
    }
}
