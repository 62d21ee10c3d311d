/*
 * Shows one student's attendance record for one course. onCreate reads the student and course IDs
 * from the intent, and initViews sends a single request with them and the saved API token. The
 * response fills the summary labels, with presents computed as total minus absents, and feeds the
 * per-session rows into a RecyclerView adapter. Failures show a toast only when the error message
 * looks like a connection failure.
 */
package attendance.ned.com.attendancemanager.Activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import attendance.ned.com.attendancemanager.Adapters.AttendanceDetailListAdapter;
import attendance.ned.com.attendancemanager.Api.APIClient;
import attendance.ned.com.attendancemanager.Api.API_Interface;
import attendance.ned.com.attendancemanager.Models.AttendanceDetails;
import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.Utility.Common;

import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentDetailActivity extends BaseActivity {


    /**
     * Filled from intent extras with the same key names. They stay null when the intent has no
     * extras.
     */
    private String studentID, courseID, batchID, sectionID;
    TextView tvStudentName, tvStudentRollNo, tvSemester, tvCourseName, tvTotalPresents, tvtotalAbsents, tvPercentage, tvtotalAttendance;
    API_Interface apiInterface;
    ArrayList<AttendanceDetails.Details> studentsList;
    RecyclerView mRecyclerView;
    AttendanceDetailListAdapter mAdapter;
    ProgressView circularProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);


        // The extras must be read before initViews, because initViews sends the request that uses
        // courseID and studentID.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            courseID = extras.getString("courseID");
            studentID = extras.getString("studentID");
            batchID = extras.getString("batchID");
            sectionID = extras.getString("sectionID");

        }
        initViews();

    }


    private void initViews() {

        tvStudentName = findViewById(R.id.tvStudentName);
        tvStudentRollNo = findViewById(R.id.tvStudentRollNo);
        tvSemester = findViewById(R.id.tvSemester);
        tvCourseName = findViewById(R.id.tvCourseName);
        tvPercentage = findViewById(R.id.tvAttendancePerc);
        tvtotalAttendance = findViewById(R.id.tvtotalAttendance);
        tvTotalPresents = findViewById(R.id.tvTotalPresents);
        tvtotalAbsents = findViewById(R.id.tvtotalAbsents);
        circularProgressBar = findViewById(R.id.circular_progress);
        mRecyclerView = findViewById(R.id.attendanceList);
        // Row size does not depend on adapter content, so item changes do not trigger a re-layout
        // of the list itself.
        mRecyclerView.setHasFixedSize(true);


        getAttendanceDetailsApi();

    }


    /**
     * Sends the course ID, student ID and token. Unlike the picker screen, it creates its own
     * apiInterface and does not check the network first.
     */
    private void getAttendanceDetailsApi() {

        Call<AttendanceDetails> callAttendanceDetails;
        circularProgressBar.setVisibility(View.VISIBLE);
        apiInterface = APIClient.getClient().create(API_Interface.class);


        callAttendanceDetails = apiInterface.get_attendance_detail(courseID, studentID, Common.getSaveData(StudentDetailActivity.this, "apiToken"));

        callAttendanceDetails.enqueue(new Callback<AttendanceDetails>() {
            @Override
            public void onResponse(Call<AttendanceDetails> call, Response<AttendanceDetails> response) {
                circularProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    AttendanceDetails studentDetails = response.body();
                    populateData(studentDetails);
                } else {
                    Toast.makeText(StudentDetailActivity.this, "Something went wrong, pls try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AttendanceDetails> call, Throwable t) {
                circularProgressBar.setVisibility(View.GONE);
                call.cancel();
                // Only failures whose message contains "Failed" get a toast; all others are logged
                // only, after the progress view is hidden.
                if (t != null && t.getMessage() != null && t.getMessage().contains("Failed")) {
                    Toast.makeText(StudentDetailActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();

                }
                // String.valueOf turns a null message into the text "null" instead of throwing.
                Log.i(" Exception :", String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * All counts arrive as strings. The numeric ones are parsed here, so a non-numeric value
     * throws NumberFormatException.
     */
    private void populateData(AttendanceDetails studentDetails) {

        tvStudentName.setText(studentDetails.data.Student_Name);
        tvStudentRollNo.setText(studentDetails.data.Roll_No);
        tvtotalAttendance.setText(studentDetails.data.Total_Attendance);
        // Presents is total minus absents; for example, Total_Attendance "30" and Absent_Count "4"
        // show "26".
        tvTotalPresents.setText(Integer.parseInt(studentDetails.data.Total_Attendance) - Integer.parseInt(studentDetails.data.Absent_Count) + "");
        tvtotalAbsents.setText(studentDetails.data.Absent_Count);
        tvCourseName.setText(studentDetails.data.Course_Name);
        tvSemester.setText(studentDetails.data.Semester + " " + studentDetails.data.Year);
        // Rounded to two decimals using the default locale; for example, "87.5" shows "Attendance:
        // 87.50%".
        tvPercentage.setText("Attendance: " + String.format("%.2f", Double.parseDouble(studentDetails.data.Present_Percentage)) + "%");
        studentsList = studentDetails.data.details;
        // The adapter gets the details list straight from the response.
        mAdapter = new AttendanceDetailListAdapter(StudentDetailActivity.this, studentsList);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(StudentDetailActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);


    }

}
