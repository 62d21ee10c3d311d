/*
 * Shows one row per student for marking attendance and pairs each row with the entry at the same
 * index in studentsListtoSend. That list must be at least as long as studentList and in the same
 * order. A row shows the name, the roll number, up to three recent-attendance dots and a toggle
 * button. Tapping the toggle flips the student between present and absent, writes the new status
 * into both lists, and passes the whole send list to
 * AttendanceActivity.createMarkedAttendanceJson, so the Context must be an AttendanceActivity.
 * Tapping the card opens StudentDetailActivity for that student and course.
 */
package attendance.ned.com.attendancemanager.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import attendance.ned.com.attendancemanager.Activities.AttendanceActivity;
import attendance.ned.com.attendancemanager.Activities.StudentDetailActivity;
import attendance.ned.com.attendancemanager.Models.GetAttendance;
import attendance.ned.com.attendancemanager.Models.SendMarkAttendanceData;
import attendance.ned.com.attendancemanager.R;

import java.util.ArrayList;
import java.util.List;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.MyViewHolder> {

    private List<GetAttendance.studentData> studentList;
    private Context context;
    private ArrayList<SendMarkAttendanceData.Attendance> studentsListtoSend;
    private String courseID;
    /**
     * Public switch read on every toggle click; when false, taps on the toggle change nothing, in
     * the UI or in the lists.
     */
    public boolean checkBox = true;


    /**
     * ViewHolder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, rollNo;
        CardView cv_parrent;
        ImageButton cb_attendance;
        ImageView attendanceOne, attendanceTwo, attendanceThree;
        public TextView tvtotalAttendance;


        private MyViewHolder(View view) {
            super(view);
            cv_parrent = view.findViewById(R.id.card_view);
            name = view.findViewById(R.id.studentName);
            rollNo = view.findViewById(R.id.rollNo);
            cb_attendance = view.findViewById(R.id.cb_attendance);
            attendanceOne = view.findViewById(R.id.attendance_one);
            attendanceTwo = view.findViewById(R.id.attendance_two);
            attendanceThree = view.findViewById(R.id.attendance_three);
        }
    }

    public AttendanceListAdapter(Context context, ArrayList<GetAttendance.studentData> studentList, String courseID, ArrayList<SendMarkAttendanceData.Attendance> studentsListtoSend) {
        this.studentList = studentList;
        this.context = context;
        this.courseID = courseID;
        this.studentsListtoSend = studentsListtoSend;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        GetAttendance.studentData data = studentList.get(position);
        // Fetched by the same index as the student, so the two lists must stay aligned.
        SendMarkAttendanceData.Attendance Attendance = studentsListtoSend.get(position);

        // The dots and the toggle image below are set only in some branches and never reset.
        // Marking the holder non-recyclable means it is not reused for a different position, so
        // one student's images cannot show up on another row.
        holder.setIsRecyclable(false);
        holder.name.setText(data.Student_Name);
        holder.rollNo.setText(data.Roll_No);
        // The first three history entries fill the dots in order. Only an exact, case-sensitive
        // "present" gives the present circle, and anything else gives the absent one. With two
        // entries the third dot keeps its layout default.
        if (data.attendance.size() > 0) {

            if (data.attendance.get(0).Status.equals("present")) {
                holder.attendanceOne.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_present));
            } else {

                holder.attendanceOne.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_absent));
            }
        }
        if (data.attendance.size() > 1) {

            if (data.attendance.get(1).Status.equals("present")) {
                holder.attendanceTwo.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_present));
            } else {

                holder.attendanceTwo.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_absent));
            }
        }
        if (data.attendance.size() > 2) {

            if (data.attendance.get(2).Status.equals("present")) {
                holder.attendanceThree.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_present));
            } else {

                holder.attendanceThree.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_absent));
            }
        }
        // The initial state comes from Status by case-sensitive substring tests. If Status is null
        // or contains "P", the row shows mark, is unselected, and its send entry is set to
        // "present". If Status has no "P" but contains "a", as in "absent", the row shows un_mark
        // and is selected, and the send entry is left as it is. A status that matches neither test
        // changes nothing.
        if (data.Status != null && !data.Status.contains("P")) {
            if (data.Status == null || data.Status.contains("a")) {
                holder.cb_attendance.setImageDrawable(context.getResources().getDrawable(R.drawable.un_mark));
                holder.cb_attendance.setSelected(true);
            }
        } else {
            holder.cb_attendance.setImageDrawable(context.getResources().getDrawable(R.drawable.mark));
            Attendance.Status = "present";
            holder.cb_attendance.setSelected(false);
        }

        // The tag stores the bound position, so the click handler reads the row index from the
        // view rather than from the captured parameter.
        holder.cb_attendance.setTag(position);

        holder.cb_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {



                if (checkBox) {

                    // Selection is the absent flag: selected means absent and unselected means
                    // present, the same convention used when binding.
                    v.setSelected(!v.isSelected());

                    final int pos;

                    pos = (Integer) v.getTag();


                    // The two entries are changed in place, and the set calls put the same objects
                    // back. After each flip, the full send list goes to the activity, which
                    // rebuilds its JSON from it.
                    final SendMarkAttendanceData.Attendance Attendance = studentsListtoSend.get(pos);
                    GetAttendance.studentData dt = studentList.get(pos);

                    if (v.isSelected()) {

                        holder.cb_attendance.setImageDrawable(context.getResources().getDrawable(R.drawable.un_mark));
                        Attendance.Status = "absent";

                        dt.Status = "absent";
                        studentList.set(pos, dt);
                        studentsListtoSend.set(pos, Attendance);
                        ((AttendanceActivity) context).createMarkedAttendanceJson(studentsListtoSend);
                    } else {
                        holder.cb_attendance.setImageDrawable(context.getResources().getDrawable(R.drawable.mark));
                        Attendance.Status = "present";
                        dt.Status = "present";
                        studentList.set(pos, dt);
                        studentsListtoSend.set(pos, Attendance);
                        ((AttendanceActivity) context).createMarkedAttendanceJson(studentsListtoSend);
                    }

                }

            }
        });


        // Has its own position tag so the card click can find the student even though the toggle
        // sits inside the same row.
        holder.cv_parrent.setTag(position);
        holder.cv_parrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos;
                pos = (Integer) v.getTag();
                Intent intent = new Intent(context, StudentDetailActivity.class);
                // The student ID is read from studentList at click time, and the course ID is the
                // one given to the constructor.
                intent.putExtra("studentID", studentList.get(pos).Student_Id);
                intent.putExtra("courseID", courseID);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendance_mark, parent, false);

        return new MyViewHolder(itemView);
    }
}
