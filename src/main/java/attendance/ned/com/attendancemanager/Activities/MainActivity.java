/*
 * Shows the signed-in teacher's saved name and sends each button to its next screen. Mark and view
 * both open SelectionActivity and differ only in the action extra; the date button opens the date
 * list. Logout wipes the saved login values before it returns to LoginActivity. Every saved value
 * is read and cleared through Common under string keys, and these keys must match the ones the
 * login step stores.
 */
package attendance.ned.com.attendancemanager.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.Utility.Common;

/**
 * Home screen opened by a login: the teacher's name and the ways to mark or view attendance.
 */
public class MainActivity extends BaseActivity {

    TextView tvTeacherName;
    Button btnMarkAttendance, btnViewAttendance, btnAttendanceByDate, btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvTeacherName = findViewById(R.id.tvTeacherName);
        btnMarkAttendance = findViewById(R.id.btnMarkAttendance);
        btnViewAttendance = findViewById(R.id.btnViewAttendance);
        btnAttendanceByDate = findViewById(R.id.btnAttendanceByDate);
        btnLogout = findViewById(R.id.btnLogout);

        // The name is read from saved data, so it shows the last login and not anything passed in
        // the intent.
        tvTeacherName.setText(Common.getSaveData(MainActivity.this, "teacherName"));

        btnMarkAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelection("mark");
            }
        });

        btnViewAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelection("view");
            }
        });

        btnAttendanceByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AttendanceDateViewActivity.class));
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgets all that a login saves, so the next start shows the form.
                for (String key : new String[]{"teacherID", "teacherName", "institutionID", "apiToken", "teacherEmail", "teacherPwD"}) {
                    // Each key must match the spelling used when saving. A saved key that is
                    // missing from this array would survive logout.
                    Common.clearSaveData(MainActivity.this, key);
                }
                // finish takes home off the back stack, so Back from the login form cannot return
                // to a screen whose saved data is gone.
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    /**
     * The "action" extra sets SelectionActivity's button label.
     */
    private void openSelection(String action) {
        Intent intent = new Intent(MainActivity.this, SelectionActivity.class);
        intent.putExtra("action", action);
        startActivity(intent);
    }
}
