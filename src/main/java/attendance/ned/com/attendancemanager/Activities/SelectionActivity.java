/*
 * Drives a five-level cascading picker: department, program, batch, section and course, each list
 * fetched from the server with the teacher ID and API token held in saved data. A choice in one
 * spinner stores that row's ID, clears the IDs below it and requests the next level's list. When
 * the next list arrives it replaces that spinner's adapter, which normally makes the spinner
 * report its first row and so continues the chain downward. The date and time labels start at the
 * current moment and can be changed through pickers. The proceed button checks that every ID and a
 * topic are set, then opens the attendance screen with them as intent extras.
 */
package attendance.ned.com.attendancemanager.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import attendance.ned.com.attendancemanager.Api.APIClient;
import attendance.ned.com.attendancemanager.Api.API_Interface;
import attendance.ned.com.attendancemanager.Models.Batches;
import attendance.ned.com.attendancemanager.Models.Courses;
import attendance.ned.com.attendancemanager.Models.Departments;
import attendance.ned.com.attendancemanager.Models.Programs;
import attendance.ned.com.attendancemanager.Models.Section;
import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.Utility.Common;

import com.rey.material.widget.ProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One listener serves all five spinners; onItemSelected tells them apart by view ID.
 */
public class SelectionActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * The spinners form a chain in the order dept, programs, batches, sections, course; each one
     * is filled only after a row is chosen in the one before it.
     */
    Spinner sp_dept, sp_programs, sp_sections, sp_course, sp_batches;

    /**
     * The IDs stay null until the matching spinner reports a selection, and a new choice clears
     * those below it. The proceed button refuses to continue while any of them is null.
     */
    private String selected_deptID, selected_batchID, selected_programID, selected_sectionID, selected_courseID, selected_courseName, selected_topic;
    /**
     * Each list holds the server rows in the same order as its spinner's labels, so a spinner
     * position indexes the list directly. A successful load replaces the whole list.
     */
    ArrayList<Departments.departments> departments_data;
    ArrayList<Programs.programs> programs_data;
    ArrayList<Courses.courses> courses_data;
    ArrayList<Section.sections> sections_data;
    ArrayList<Batches.batches> batches_data;

    Button btnProceed;
    TextView tvTime, tvDate;
    LinearLayout llTime, llDate;
    EditText editTextTopic;
    /**
     * Created only in loadDeptsApi and reused by every later loader.
     */
    API_Interface apiInterface;
    ProgressView circularProgressBar;
    /**
     * Stays null when the intent carries no "action" extra.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_selection);

        initViews();

        if (getIntent().getExtras() != null) {
            action = getIntent().getExtras().getString("action");
        }


        final Calendar c = Calendar.getInstance();
        // No Locale is given, so the month abbreviation follows the device's default locale. The
        // label starts at today's date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        tvDate.setText(dateFormat.format(c.getTime()));
        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date back into tvDate, and the proceed button sends
                // whatever text that label holds.
                Common.showDatePickerWithPastDates(tvDate, SelectionActivity.this);

            }
        });


        Date date = new Date();
        // 12-hour clock with an English AM/PM marker, as the time picker writes, for example
        // "02:30 PM". The receiving screen gets exactly this label text.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        String time = timeFormat.format(date);
        tvTime.setText(time);
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Common.showTimePicker(tvTime, SelectionActivity.this);
            }
        });

        // The literal is the receiver, so a null action falls through to "Start Attendance". Only
        // the button label depends on action; the click handler below does not read it.
        if("view".equalsIgnoreCase(action)){
            btnProceed.setText("View Attendance");
        } else {
            btnProceed.setText("Start Attendance");
        }
    }


    void initViews() {
        sp_dept = findViewById(R.id.sp_dept);
        sp_programs = findViewById(R.id.sp_programs);
        sp_batches = findViewById(R.id.sp_batches);
        sp_sections = findViewById(R.id.sp_sections);
        sp_course = findViewById(R.id.sp_course);

        sp_dept.setOnItemSelectedListener(this);
        sp_programs.setOnItemSelectedListener(this);
        sp_batches.setOnItemSelectedListener(this);
        sp_sections.setOnItemSelectedListener(this);
        sp_course.setOnItemSelectedListener(this);

        btnProceed = findViewById(R.id.btnProceed);
        tvDate =  findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        llTime = findViewById(R.id.llTime);
        llDate = findViewById(R.id.llDate);
        editTextTopic = findViewById(R.id.EditTextTopic);
        circularProgressBar = findViewById(R.id.circular_progress);


        // The views above must be looked up first, because loadDeptsApi shows circularProgressBar
        // before its request is sent.
        loadDeptsApi();


        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The topic is read at click time. A topic of only spaces is not empty and passes
                // the check below.
                selected_topic = editTextTopic.getText().toString();

                Intent i = new Intent(SelectionActivity.this, AttendanceActivity.class);
                // Course name is not checked, but it is always set together with the course ID in
                // onItemSelected.
                if (selected_deptID == null || selected_programID == null || selected_batchID == null || selected_sectionID == null || selected_courseID == null || selected_topic.equals("")) {
                    Toast.makeText(SelectionActivity.this, "Kindly enter details.", Toast.LENGTH_SHORT).show();
                } else {
                    // Date and time go out as the label text shown on screen, not as parsed
                    // values.
                    i.putExtra("time",tvTime.getText().toString());
                    i.putExtra("date",tvDate.getText().toString());
                    i.putExtra("course_id",selected_courseID);
                    i.putExtra("course_name",selected_courseName);
                    i.putExtra("department_id",selected_deptID);
                    i.putExtra("program_id",selected_programID);
                    i.putExtra("batch_id",selected_batchID);
                    i.putExtra("section_id",selected_sectionID);
                    i.putExtra("topic",selected_topic);
                    // This screen always sends the class type "normal".
                    i.putExtra("class_type","normal");
                    startActivity(i);
                }

            }
        });

    }


    /**
     * Starts the chain. When the device is offline nothing is requested, every spinner stays empty
     * and the proceed check can never pass.
     */
    private void loadDeptsApi() {

        Call<Departments> callDepts;
        if (isNetworkConnected()) {

            circularProgressBar.setVisibility(View.VISIBLE);
            apiInterface = APIClient.getClient().create(API_Interface.class);

           // Both values come from saved data under the keys "teacherID" and "apiToken".
           callDepts =  apiInterface.getDepts(Common.getSaveData(SelectionActivity.this,"teacherID"),Common.getSaveData(SelectionActivity.this,"apiToken"));

            callDepts.enqueue(new Callback<Departments>() {
                @Override
                public void onResponse(Call<Departments> call, Response<Departments> response) {
                    // The progress view is hidden before the success check, so it also disappears
                    // on an error response.
                    circularProgressBar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {

                        Departments depts = response.body();

                        departments_data = depts.departments;

                        List<String> spinnerArray = new ArrayList<>();

                        // Labels are built in list order, which keeps spinner positions aligned
                        // with departments_data.
                        for (int i = 0; i < departments_data.size(); i++) {

                            spinnerArray.add(departments_data.get(i).Department_Name);
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                SelectionActivity.this, android.R.layout.simple_spinner_item, spinnerArray);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Once laid out, a new adapter normally makes the spinner report position
                        // 0. That calls onItemSelected, which loads programs, and so on, so the
                        // first row of every level gets picked automatically.
                        sp_dept.setAdapter(adapter);


                    } else  {
                        // On an unsuccessful response the previous department list and spinner are
                        // left unchanged.
                        Toast.makeText(SelectionActivity.this, "Something went wrong, pls try again later.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Departments> call, Throwable t) {
                    // After the toast the progress view is hidden. No retry is made, so the user
                    // has to reopen the screen.
                    call.cancel();
                    Toast.makeText(SelectionActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();
                    circularProgressBar.setVisibility(View.GONE);
                }
            });

        } else {
            Toast.makeText(SelectionActivity.this, "Kindly turn on your internet.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Relies on apiInterface having been created by loadDeptsApi. Network state is not checked
     * here, so an offline request ends in onFailure.
     */
    private void loadProgramsApi(String teacherID, String deptID) {

        Call<Programs> callPrograms;

        circularProgressBar.setVisibility(View.VISIBLE);

          callPrograms =  apiInterface.getPrograms(teacherID,deptID,Common.getSaveData(SelectionActivity.this,"apiToken"));

        callPrograms.enqueue(new Callback<Programs>() {

            @Override
            public void onResponse(Call<Programs> call, Response<Programs> response) {
                circularProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    Programs programs = response.body();

                    programs_data = programs.programs;

                    List<String> spinnerArray = new ArrayList<>();

                    for (int i = 0; i < programs_data.size(); i++) {

                        spinnerArray.add(programs_data.get(i).Program_Name);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            SelectionActivity.this, android.R.layout.simple_spinner_item, spinnerArray);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Replacing the adapter discards the old program list. The spinner then
                    // reports its first row again, which resets everything below it.
                    sp_programs.setAdapter(adapter);


                } else {
                    Toast.makeText(SelectionActivity.this, "Something went wrong, pls try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Programs> call, Throwable t) {
                call.cancel();
                Toast.makeText(SelectionActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();
                circularProgressBar.setVisibility(View.GONE);
            }
        });
    }


  /**
   * Batches are narrowed by teacher, department and program, in that argument order.
   */
  private void loadBatchesApi(String teacherID, String deptID, String programID) {

      Call<Batches> callBatches;

      circularProgressBar.setVisibility(View.VISIBLE);

          callBatches =  apiInterface.getBatches(teacherID,deptID,programID,Common.getSaveData(SelectionActivity.this,"apiToken"));

        callBatches.enqueue(new Callback<Batches>() {
            @Override
            public void onResponse(Call<Batches> call, Response<Batches> response) {
                circularProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    Batches batches = response.body();

                    batches_data = batches.batches;

                    List<String> spinnerArray = new ArrayList<>();

                    for (int i = 0; i < batches_data.size(); i++) {
                        // Spinner rows show the batch year, while the batch ID stays in
                        // batches_data at the same index.
                        spinnerArray.add(batches_data.get(i).Batch_Year);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            SelectionActivity.this, android.R.layout.simple_spinner_item, spinnerArray);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_batches.setAdapter(adapter);


                } else {

                    Toast.makeText(SelectionActivity.this, "Something went wrong, pls try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Batches> call, Throwable t) {
                call.cancel();
                Toast.makeText(SelectionActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();
                circularProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sections are narrowed by all four higher levels, which must already be chosen.
     */
    private void loadSectionsApi(String teacherID, String deptID, String programID, String batchID) {

        Call<Section> callSection;

        circularProgressBar.setVisibility(View.VISIBLE);

        callSection =  apiInterface.getSections(teacherID,deptID,programID,batchID,Common.getSaveData(SelectionActivity.this,"apiToken"));

        callSection.enqueue(new Callback<Section>() {
            @Override
            public void onResponse(Call<Section> call, Response<Section> response) {
                circularProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    Section section = response.body();

                    sections_data = section.sections;

                    List<String> spinnerArray = new ArrayList<>();

                    for (int i = 0; i < sections_data.size(); i++) {

                        spinnerArray.add(sections_data.get(i).Section_Name);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            SelectionActivity.this, android.R.layout.simple_spinner_item, spinnerArray);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_sections.setAdapter(adapter);
                } else {
                    Toast.makeText(SelectionActivity.this, "Something went wrong, pls try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Section> call, Throwable t) {
                call.cancel();
                Toast.makeText(SelectionActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();
                circularProgressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The course list is the last level; choosing a course only records it and loads nothing more.
     */
    private void loadCoursesApi(String teacherID, String deptID, String programID, String batchID, String sectionID) {

        Call<Courses> callCourses;

        circularProgressBar.setVisibility(View.VISIBLE);

        callCourses = apiInterface.getCourses(teacherID, deptID, programID, batchID, sectionID, Common.getSaveData(SelectionActivity.this, "apiToken"));

        callCourses.enqueue(new Callback<Courses>() {
            @Override
            public void onResponse(Call<Courses> call, Response<Courses> response) {
                circularProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    Courses courses = response.body();

                    courses_data = courses.courses;

                    List<String> spinnerArray = new ArrayList<>();

                    for (int i = 0; i < courses_data.size(); i++) {

                        spinnerArray.add(courses_data.get(i).Course_Name);

                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            SelectionActivity.this, android.R.layout.simple_spinner_item, spinnerArray);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // A new course adapter makes the first course the selection, which fills
                    // selected_courseID and selected_courseName.
                    sp_course.setAdapter(adapter);


                } else {
                    Toast.makeText(SelectionActivity.this, "Something went wrong, pls try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Courses> call, Throwable t) {
                call.cancel();
                Toast.makeText(SelectionActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();
                circularProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Teacher ID is read from saved data on every selection. In each case, position indexes the
     * data list whose labels fill that spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {

        String tId = Common.getSaveData(SelectionActivity.this, "teacherID");

        switch (spinner.getId()) {
            // For example, choosing the third department (position 2) takes departments_data index
            // 2, clears the four lower IDs and requests that department's programs.
            case R.id.sp_dept: {
                selected_deptID = departments_data.get(position).Department_Id;
                // The IDs are cleared before the next load, so stale lower IDs cannot pass the
                // proceed check while new lists are loading.
                selected_programID = selected_batchID = selected_sectionID = selected_courseID = null;
                loadProgramsApi(tId, selected_deptID);
                break;
            }

            case R.id.sp_programs: {
                selected_programID = programs_data.get(position).Program_Id;
                selected_batchID = selected_sectionID = selected_courseID = null;
                loadBatchesApi(tId, selected_deptID, selected_programID);
                break;
            }

            case R.id.sp_batches: {
                selected_batchID = batches_data.get(position).Batch_Id;
                selected_sectionID = selected_courseID = null;
                loadSectionsApi(tId, selected_deptID, selected_programID, selected_batchID);
                break;
            }

            case R.id.sp_sections: {
                selected_sectionID = sections_data.get(position).Section_Id;
                selected_courseID = null;
                loadCoursesApi(tId, selected_deptID, selected_programID, selected_batchID, selected_sectionID);
                break;
            }

            // ID and name come from the same row; no further load follows.
            case R.id.sp_course: {
                selected_courseID = courses_data.get(position).Course_Id;
                selected_courseName = courses_data.get(position).Course_Name;
                break;
            }
        }
    }

    /**
     * Nothing is cleared here, so the stored IDs keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> spinner) {
    }

}
