/*
 * Loads the student roster for one class session and lets the teacher mark and save its
 * attendance. onCreate reads the session identifiers from the intent extras, binds the views and
 * wires the Back, Save and Cancel buttons. It then calls getStudentsData, which fetches the roster
 * and builds a second list of student ID and status pairs that it shares with the list adapter.
 * Saving runs createMarkedAttendanceJson, which fills jsonToSend, and then sendAttendanceApi,
 * which posts it with the apiInterface that getStudentsData created, so that order is required. A
 * successful save turns the header green and replaces the Save/Cancel row with a Back row.
 */
package attendance.ned.com.attendancemanager.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import attendance.ned.com.attendancemanager.Adapters.AttendanceListAdapter;
import attendance.ned.com.attendancemanager.Api.APIClient;
import attendance.ned.com.attendancemanager.Api.API_Interface;
import attendance.ned.com.attendancemanager.Models.GetAttendance;
import attendance.ned.com.attendancemanager.Models.MarkAttendance;
import attendance.ned.com.attendancemanager.Models.SendMarkAttendanceData;
import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.Utility.Common;

import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceActivity extends AppCompatActivity {

    /**
     * Roster as returned by the server, set only when the load reports status "true".
     */
    ArrayList<GetAttendance.studentData> studentsList;
    /**
     * Holds one Attendance per roster entry, in the same order as studentsList, so index x in both
     * lists refers to the same student. The same list object is passed to the adapter and later
     * serialized, so a save sends whatever it holds at that moment. It stays null until a roster
     * loads, which keeps Save from doing anything.
     */
    ArrayList<SendMarkAttendanceData.Attendance> studentsListtoSend;


    LinearLayout linearLayout, saveCancelLayout, backLayout;

    TextView tvDate, tvTitle;
    TextView backButton, btnSave, btnCancel;

    ProgressView circularProgressBar;

    RecyclerView mRecyclerView;
    AttendanceListAdapter mAdapter;


    /**
     * Session identifiers copied from the intent extras; all stay null when the activity starts
     * without extras. date and time are kept as received and are converted by convert2Date and
     * convert2Time each time they are sent.
     */
    private String date;
    private String time;
    private String progID;
    private String deptID;
    private String batchID;
    private String sectionID;
    private String courseID;
    private String selected_courseName;
    private String classType;
    private String classTopic;


    /**
     * Created in getStudentsData and reused by sendAttendanceApi, so a save relies on the roster
     * load having run first.
     */
    API_Interface apiInterface;
    /**
     * Serialized save payload, written by createMarkedAttendanceJson and read by
     * sendAttendanceApi.
     */
    String jsonToSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();

            time = extras.getString("time");
            date = extras.getString("date");
            deptID = extras.getString("department_id");
            progID = extras.getString("program_id");
            batchID = extras.getString("batch_id");
            sectionID = extras.getString("section_id");
            courseID = extras.getString("course_id");
            selected_courseName = extras.getString("course_name");
            classType = extras.getString("class_type");
            classTopic = extras.getString("topic");
        }

        saveCancelLayout = findViewById(R.id.llButtons);
        backLayout = findViewById(R.id.llBack);
        linearLayout = findViewById(R.id.llHeader);
        backButton = findViewById(R.id.btnBack);
        circularProgressBar = findViewById(R.id.circular_progress);
        mRecyclerView = findViewById(R.id.attendanceList);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        tvDate = findViewById(R.id.tvDate);
        tvTitle = findViewById(R.id.tvTitle);

        tvDate.setText(date);
        tvTitle.setText(selected_courseName);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Save and Cancel each ask for confirmation in a dialog that cannot be dismissed by
        // tapping outside it, so the user must pick Yes or No.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this);
                builder.setMessage("Do you want to save attendance?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Save does nothing unless the roster has loaded with at least one
                                // student. The spinner shown here is hidden when the save
                                // request ends.
                                if (studentsListtoSend != null && studentsListtoSend.size() > 0) {
                                    // The payload must be built before sending, because
                                    // sendAttendanceApi reads jsonToSend.
                                    try {
                                        circularProgressBar.setVisibility(View.VISIBLE);
                                        createMarkedAttendanceJson(studentsListtoSend);
                                        sendAttendanceApi();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this);
                builder.setMessage("Do you want to cancel?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onBackPressed();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The roster request runs last, after every view its callbacks update has been bound.
        getStudentsData();
    }

    private void getStudentsData() {

        circularProgressBar.setVisibility(View.VISIBLE);

        // The service built here is kept in the field, so the later save request reuses it.
        apiInterface = APIClient.getClient().create(API_Interface.class);
        // Time and date are converted with the same helpers the save uses, so both requests
        // describe the session with the same values; institution ID and token come from values
        // stored through Common.
        Call<GetAttendance> call = apiInterface.getAttendancetoMark(courseID, Common.getSaveData(this, "institutionID"),
                deptID, progID, batchID, sectionID, convert2Time(time), convert2Date(date), Common.getSaveData(this, "apiToken"));

        call.enqueue(new Callback<GetAttendance>() {
            @Override
            public void onResponse(Call<GetAttendance> call, Response<GetAttendance> response) {

                // The spinner is hidden before the body is checked, so it clears on every
                // response.
                circularProgressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {

                    GetAttendance data = response.body();

                    // Status is compared to "true" ignoring case. Any other value skips the whole
                    // block without a message, so studentsListtoSend keeps its previous value,
                    // which is null on the first load.
                    if (data.status.equalsIgnoreCase("true")) {

                        studentsList = data.data.studentData;

                        studentsListtoSend = new ArrayList<>();

                        // Seeds each entry with the server's current Student_Id and Status for
                        // that student. Attendance is an inner class, so each entry is created
                        // through an enclosing SendMarkAttendanceData instance.
                        for (int x=0; x < studentsList.size(); x++){
                            SendMarkAttendanceData data1 = new SendMarkAttendanceData();
                            SendMarkAttendanceData.Attendance attendance = data1.new Attendance();
                            attendance.Student_Id = studentsList.get(x).Student_Id;
                            attendance.Status = studentsList.get(x).Status;
                            studentsListtoSend.add(attendance);
                        }

                        mRecyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager mLayoutManage = new LinearLayoutManager(AttendanceActivity.this);
                        mRecyclerView.setLayoutManager(mLayoutManage);
                        // The adapter receives both lists and courseID; studentsListtoSend is the
                        // same object this activity later serializes on save.
                        mAdapter = new AttendanceListAdapter(AttendanceActivity.this, studentsList, courseID, studentsListtoSend);
                        mRecyclerView.setAdapter(mAdapter);
                    }

                } else {
                    Toast.makeText(AttendanceActivity.this, "Something went wrong, pls try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<GetAttendance> call, Throwable t) {
                // The connection toast appears only when the failure message contains "Failed";
                // other failures are only logged, and the spinner is hidden in every case.
                call.cancel();
                if (t != null && t.getMessage() != null && t.getMessage().contains("Failed")) {
                    Toast.makeText(AttendanceActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();
                }
                Log.i(" Exception :", String.valueOf(t.getMessage()));
                circularProgressBar.setVisibility(View.INVISIBLE);
            }
        });

    }


    /**
     * Builds the save request body. The session fields go into a dataTosend object, which is
     * nested under a parrentData wrapper and serialized with Gson into jsonToSend. The attendance
     * list is assigned by reference, so the JSON reflects its entries at the moment Gson runs. The
     * institution ID is read from stored data, not from the intent.
     */
    public void createMarkedAttendanceJson(ArrayList<SendMarkAttendanceData.Attendance> data) {

        SendMarkAttendanceData data1 = new SendMarkAttendanceData();

        // dataTosend and parrentData are inner classes, so both are created through the enclosing
        // instance data1.
        SendMarkAttendanceData.dataTosend sendData = data1.new dataTosend();
        SendMarkAttendanceData.parrentData parrentData = data1.new parrentData();

        sendData.course_id = courseID;
        sendData.institution_id = Common.getSaveData(AttendanceActivity.this, "institutionID");

        sendData.department_id = deptID;
        sendData.program_id = progID;
        sendData.batch_id = batchID;
        sendData.section_id = sectionID;
        sendData.date = convert2Date(date);
        sendData.time = convert2Time(time);
        sendData.type = classType;
        sendData.topic = classTopic;
        sendData.attendance = data;

        parrentData.data = sendData;

        Gson gson = new Gson();
        jsonToSend = gson.toJson(parrentData);


    }

    /**
     * Posts jsonToSend with the apiInterface that getStudentsData created, so both a roster load
     * and createMarkedAttendanceJson must have run first. Nothing is sent when the payload is
     * empty. Parsing the payload into a JSONObject can throw JSONException, which passes up to the
     * Save dialog handler.
     */
    private void sendAttendanceApi() throws JSONException {

        if (jsonToSend.length() > 0) {

            RequestBody params = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(jsonToSend).toString());

            Call<MarkAttendance> call_attendance = apiInterface.mark_attendance(
                    Common.getSaveData(AttendanceActivity.this, "apiToken"), params);

            call_attendance.enqueue(new Callback<MarkAttendance>() {
                @Override
                public void onResponse(Call<MarkAttendance> call, Response<MarkAttendance> response) {

                    // Hides the spinner that the Save handler showed.
                    circularProgressBar.setVisibility(View.INVISIBLE);

                    if (response.isSuccessful()) {
                        MarkAttendance result = response.body();

                        // On status "true" the screen moves to its saved state: green header,
                        // Save/Cancel row hidden, Back row shown and the adapter's checkBox flag
                        // set to false. Any other status leaves the screen unchanged and shows no
                        // message.
                        if (result.status.equalsIgnoreCase("true")) {
                            Toast.makeText(AttendanceActivity.this, "Attendance Saved.",Toast.LENGTH_SHORT).show();
                            linearLayout.setBackgroundColor(getResources().getColor(R.color.successGreen));
                            saveCancelLayout.setVisibility(View.GONE);

                            backLayout.setVisibility(View.VISIBLE);

                            mAdapter.checkBox = false;
                        }
                    } else {
                        Toast.makeText(AttendanceActivity.this, "Something went wrong, please try again later.",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<MarkAttendance> call, Throwable t) {

                    // Every failure hides the spinner and shows the connection message, unlike the
                    // roster load, which checks the message text first.
                    circularProgressBar.setVisibility(View.INVISIBLE);
                    call.cancel();
                    Toast.makeText(AttendanceActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Converts 12-hour "hh:mm aa" to 24-hour "HH:mm:ss", e.g. "02:30 PM" becomes "14:30:00". The
     * AM/PM markers are read in English, as every screen that sends a time writes them. Input that
     * does not parse is returned unchanged.
     */
    public String convert2Time(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        SimpleDateFormat output = new SimpleDateFormat("HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            return time;
        }

        return output.format(d);

    }

    /**
     * Converts "dd-MMM-yyyy" to "yyyy-MM-dd". "MMM" is parsed as a short month name in the device
     * default locale. Input that does not parse is returned unchanged.
     */
    public String convert2Date(String date) {
        // Unlike convert2Time, neither formatter here names a locale, so both the month parsing
        // and the output follow the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            return date;
        }

        return output.format(d);

    }

}
