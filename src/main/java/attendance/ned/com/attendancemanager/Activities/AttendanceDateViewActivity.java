/*
 * Lists the dates returned for the stored teacher ID and API token and shows them as plain
 * strings. onCreate binds the views, shows the spinner, builds the Retrofit service and calls
 * getDatesList. The response's dates are appended to datesList and handed to a SimpleListAdapter.
 * Every outcome hides the spinner, and an unsuccessful response, a false status or a failed call
 * shows the same retry toast.
 */
package attendance.ned.com.attendancemanager.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import attendance.ned.com.attendancemanager.Adapters.SimpleListAdapter;
import attendance.ned.com.attendancemanager.Api.APIClient;
import attendance.ned.com.attendancemanager.Api.API_Interface;
import attendance.ned.com.attendancemanager.Models.DatesView;
import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.Utility.Common;

import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceDateViewActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SimpleListAdapter adapter;
    /**
     * Appended to, never replaced, by getDatesList, which onCreate calls once. The dates keep the
     * order the server returned.
     */
    List<String> datesList;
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

        datesList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        circularProgressBar.setVisibility(View.VISIBLE);
        apiInterface = APIClient.getClient().create(API_Interface.class);
        getDatesList();
    }

    private void getDatesList() {

        textTitle.setText("Select Date");

        // The token and teacher ID come from values stored through Common; the request sends no
        // date.
        Call<DatesView> call = apiInterface.getDatesByTeacher(Common.getSaveData(this, "apiToken"), Common.getSaveData(AttendanceDateViewActivity.this, "teacherID"));
        call.enqueue(new Callback<DatesView>() {
            @Override
            public void onResponse(Call<DatesView> call, Response<DatesView> response) {
                circularProgressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful()) {
                    DatesView result = response.body();
                    if (result.getStatus()) {
                        // The dates are copied into the existing list before the adapter is
                        // created, so an adapter is set only after a load with status true.
                        datesList.addAll(result.getDates());
                        adapter = new SimpleListAdapter(AttendanceDateViewActivity.this, datesList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        Toast.makeText(AttendanceDateViewActivity.this, "Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AttendanceDateViewActivity.this, "Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DatesView> call, Throwable t) {
                circularProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(AttendanceDateViewActivity.this, "Something went wrong. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
