/*
 * Binds a list of per-class attendance records to rows that show a class number, a date and a
 * status, with absences highlighted. The adapter holds the caller's list by reference and uses the
 * passed Context to look up colours while binding. Rows are inflated from item_attendance_detail,
 * and each holder caches the row layout and its three text views.
 */
package attendance.ned.com.attendancemanager.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import attendance.ned.com.attendancemanager.Models.AttendanceDetails;
import attendance.ned.com.attendancemanager.R;

import java.util.ArrayList;

public class AttendanceDetailListAdapter extends RecyclerView.Adapter<AttendanceDetailListAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount always reflects the caller's current list;
     * the caller must notify the adapter after changing it.
     */
    private ArrayList<AttendanceDetails.Details> studentList;

    Context ctx;

    /**
     * ViewHolder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvclassNo, tvdate, tvStatus;
        LinearLayout llData;

        public MyViewHolder(View view) {
            super(view);
            llData = view.findViewById(R.id.llData);

            tvclassNo = view.findViewById(R.id.tvclassNo);
            tvdate = view.findViewById(R.id.tvdate);
            tvStatus = view.findViewById(R.id.tvStatus);

        }
    }

    public AttendanceDetailListAdapter(Context ctx, ArrayList<AttendanceDetails.Details> studentList) {
        this.studentList = studentList;
        this.ctx = ctx;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        AttendanceDetails.Details data = studentList.get(position);
        // The class number is the 1-based position, so the first row shows "1"; the "" + makes it
        // a String, so setText does not treat the int as a resource ID.
        holder.tvclassNo.setText("" + (position + 1));

        holder.tvdate.setText(data.Date);

        holder.tvStatus.setText(data.Status);
        holder.tvStatus.setAllCaps(true);

        // The case-insensitive match sends "Absent", "absent" or "ABSENT" to the red branch, and
        // any other status gets colorPrimary. Both branches set the background and all three text
        // colours, so a reused holder never keeps colours from a previous row.
        if (data.Status.equalsIgnoreCase("Absent")) {
            holder.llData.setBackgroundColor(ctx.getResources().getColor(R.color.white));
            holder.tvclassNo.setTextColor(ctx.getResources().getColor(R.color.black));
            holder.tvdate.setTextColor(ctx.getResources().getColor(R.color.black));
            holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.red));
        } else {
            holder.llData.setBackgroundColor(ctx.getResources().getColor(R.color.white));
            holder.tvclassNo.setTextColor(ctx.getResources().getColor(R.color.black));
            holder.tvdate.setTextColor(ctx.getResources().getColor(R.color.black));
            holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));

        }

    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendance_detail, parent, false);

        return new MyViewHolder(itemView);
    }
}
