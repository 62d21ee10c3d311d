/*
 * Shows the courses returned for one date and lets the user pick one. onCreate shows the spinner,
 * builds the Retrofit service and passes the "date" extra to getCoursesList, which requests the
 * courses for the stored teacher ID and API token. Each returned course is copied into a
 * CourseItem, and the filled list is handed to a CourseAdapter. Every outcome hides the spinner,
 * and an unsuccessful response, a false status or a failed call all show the same retry toast.
 */
package attendance.ned.com.attendancemanager.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import attendance.ned.com.attendancemanager.Adapters.CourseAdapter;
import attendance.ned.com.attendancemanager.Api.APIClient;
import attendance.ned.com.attendancemanager.Api.API_Interface;
import attendance.ned.com.attendancemanager.Models.CourseItem;
import attendance.ned.com.attendancemanager.Models.CoursesView;
import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.Utility.Common;

import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceCourseViewActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    CourseAdapter adapter;
    /**
     * Filled by getCoursesList and only ever appended to, so a second call would add to what an
     * earlier call loaded; onCreate calls it once.
     */
    List<CourseItem> coursesList;
    TextView textTitle;

    ProgressView circularProgressBar;
    API_Interface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        circularProgressBar = findViewById(R.id.circular_progress);
        recyclerView = findViewById(R.id.recycler_view);
        textTitle = findViewById(R.id.tvTitle);

        coursesList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The spinner is shown before the request starts and is hidden by whichever callback runs.
        circularProgressBar.setVisibility(View.VISIBLE);
        apiInterface = APIClient.getClient().create(API_Interface.class);

        // The date is forwarded as received, with no format conversion, and is null when the extra
        // is absent.
        String date = getIntent().getStringExtra("date");

        getCoursesList(date);
    }

    private void getCoursesList(String date) {

        textTitle.setText("Select Course");

        // The token and teacher ID are read from values stored through Common.
        Call<CoursesView> getCoursesCall = apiInterface.getCoursesByDate(Common.getSaveData(this, "apiToken"), Common.getSaveData(AttendanceCourseViewActivity.this, "teacherID"), date);
        getCoursesCall.enqueue(new Callback<CoursesView>() {
            @Override
            public void onResponse(Call<CoursesView> call, Response<CoursesView> response) {
                circularProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    CoursesView result = response.body();
                    if (result.getStatus()) {
                        // Copies nine fields of each course into a CourseItem, in the order the
                        // server returned the courses. These fields include the attendance date
                        // and time.
                        for (int i = 0; i < result.getCourses().size(); i++) {
                            String courseName = result.getCourses().get(i).getCourseName();
                            String courseId = result.getCourses().get(i).getCourseId();
                            String institutionId = result.getCourses().get(i).getInstitutionId();
                            String departmentId = result.getCourses().get(i).getDepartmentId();
                            String programId = result.getCourses().get(i).getProgramId();
                            String batchId = result.getCourses().get(i).getBatchId();
                            String sectionId = result.getCourses().get(i).getSectionId();
                            String attendanceDate = result.getCourses().get(i).getAttendanceDate();
                            String attendanceTime = result.getCourses().get(i).getAttendanceTime();
                            coursesList.add(new CourseItem(courseId, courseName, institutionId, departmentId, programId, batchId, sectionId, attendanceDate, attendanceTime));
                        }
                        // The adapter is attached only after the list is complete; on any error
                        // the RecyclerView is left without an adapter.
                        adapter = new CourseAdapter(AttendanceCourseViewActivity.this, coursesList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        Toast.makeText(AttendanceCourseViewActivity.this, "Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AttendanceCourseViewActivity.this, "Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CoursesView> call, Throwable t) {
                circularProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(AttendanceCourseViewActivity.this, "Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
