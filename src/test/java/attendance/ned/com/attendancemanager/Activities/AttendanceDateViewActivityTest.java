/*
 * Robolectric tests for the browse-by-date path: the date list, the course list for one date, and
 * the AttendanceActivity that a course opens. One test walks all three screens, feeding each one
 * the intent the previous screen started. This checks every hand-off of extras and every format
 * change against the next request. The other tests cover values in unexpected formats and a false
 * status.
 */
package attendance.ned.com.attendancemanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.ServerTestBase;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDateViewActivityTest extends ServerTestBase {

    /**
     * Waits until the list has bound the expected number of rows, since rows appear only after the
     * response callback runs on the main looper.
     */
    private RecyclerView listOf(Activity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == rows);
        return list;
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void datesLeadToTheirClassesAndOnToTheRoster() throws Exception {
        signIn();
        // Here status is a JSON boolean, unlike the quoted true in the roster and login replies.
        enqueue("{\"status\":true,\"dates\":[\"2026-12-15\",\"2026-12-01\"]}");
        AttendanceDateViewActivity dates = Robolectric.setupActivity(AttendanceDateViewActivity.class);
        RecyclerView dateList = listOf(dates, 2);
        // teacher_id comes from the signed-in state, not from an intent.
        assertEquals("/Api/AttendanceManager/public/api/teacher_class_dates?token=tok&teacher_id=7", take().getPath());
        // Year-first dates from the server are shown as day, short month, comma, year.
        assertEquals("15 Dec, 2026", text(dateList, 0, R.id.text));
        assertEquals("01 Dec, 2026", text(dateList, 1, R.id.text));

        dateList.getChildAt(0).performClick();
        Intent byDate = shadowOf(dates).getNextStartedActivity();
        assertEquals(AttendanceCourseViewActivity.class.getName(), byDate.getComponent().getClassName());
        // The date extra keeps the server's year-first form.
        assertEquals("2026-12-15", byDate.getStringExtra("date"));

        enqueue("{\"status\":true,\"courses\":[{\"course_id\":\"700\",\"course_name\":\"Data Structures\","
                + "\"institution_id\":\"1\",\"department_id\":\"10\",\"program_id\":\"100\",\"batch_id\":\"1000\","
                + "\"section_id\":\"5000\",\"attendance_date\":\"2026-12-15\",\"attendance_time\":\"14:30:00\"}]}");
        AttendanceCourseViewActivity courses = Robolectric.buildActivity(AttendanceCourseViewActivity.class, byDate).setup().get();
        RecyclerView courseList = listOf(courses, 1);
        assertEquals("/Api/AttendanceManager/public/api/teacher_date_courses?token=tok&teacher_id=7&date=2026-12-15", take().getPath());
        assertEquals("Data Structures", text(courseList, 0, R.id.course_name));
        // The server's 24-hour time is shown in 12-hour form with AM/PM.
        assertEquals("02:30 PM", text(courseList, 0, R.id.course_time));

        courseList.getChildAt(0).performClick();
        Intent classIntent = shadowOf(courses).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), classIntent.getComponent().getClassName());
        // The class opened from history gets its date rewritten to day-month-name-year and its
        // time to 12-hour form, the same forms the marking flow uses, plus class_type normal.
        String[][] extras = {{"course_id", "700"}, {"course_name", "Data Structures"}, {"department_id", "10"},
                {"program_id", "100"}, {"batch_id", "1000"}, {"section_id", "5000"}, {"date", "15-Dec-2026"},
                {"time", "02:30 PM"}, {"class_type", "normal"}};
        for (String[] extra : extras) {
            assertEquals(extra[1], classIntent.getStringExtra(extra[0]));
        }

        enqueue("{\"status\":\"true\",\"data\":{\"data\":[]}}");
        // Building AttendanceActivity from that intent must turn both values back into the
        // year-first date and the 24-hour time with seconds in the roster query.
        Robolectric.buildActivity(AttendanceActivity.class, classIntent).setup();
        HttpUrl roster = take().getRequestUrl();
        assertEquals("2026-12-15", roster.queryParameter("Date"));
        assertEquals("14:30:00", roster.queryParameter("Time"));
        assertEquals("5000", roster.queryParameter("Section_Id"));
    }

    @Test
    public void datesAndTimesInAnotherFormShowAsSent() throws Exception {
        signIn();
        // A date that does not match the year-first pattern is shown exactly as received; it does
        // not cause a failure.
        enqueue("{\"status\":true,\"dates\":[\"15/12/2026\"]}");
        assertEquals("15/12/2026", text(listOf(Robolectric.setupActivity(AttendanceDateViewActivity.class), 1), 0, R.id.text));

        enqueue("{\"status\":true,\"courses\":[{\"course_id\":\"700\",\"course_name\":\"Data Structures\","
                + "\"attendance_date\":\"15/12/2026\",\"attendance_time\":\"14:30\"}]}");
        AttendanceCourseViewActivity courses = Robolectric.buildActivity(AttendanceCourseViewActivity.class,
                new Intent().putExtra("date", "15/12/2026")).setup().get();
        RecyclerView courseList = listOf(courses, 1);
        // Likewise, a time without seconds is shown and passed on unchanged, and the date extra
        // keeps its slash form.
        assertEquals("14:30", text(courseList, 0, R.id.course_time));
        courseList.getChildAt(0).performClick();
        Intent classIntent = shadowOf(courses).getNextStartedActivity();
        assertEquals("14:30", classIntent.getStringExtra("time"));
        assertEquals("15/12/2026", classIntent.getStringExtra("date"));
    }

    @Test
    public void aFalseStatusOnEitherListShowsTheError() throws Exception {
        signIn();
        // A false status with no list makes both screens show the same error toast. The reset
        // between them keeps the second wait from passing on the first toast.
        enqueue("{\"status\":false}");
        Robolectric.setupActivity(AttendanceDateViewActivity.class);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong. Please try again!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        enqueue("{\"status\":false}");
        Robolectric.buildActivity(AttendanceCourseViewActivity.class, new Intent().putExtra("date", "2026-12-15")).setup();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong. Please try again!", ShadowToast.getTextOfLatestToast());
    }
}
