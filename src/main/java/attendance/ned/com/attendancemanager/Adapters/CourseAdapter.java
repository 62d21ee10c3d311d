/*
 * Lists courses, showing each name and a readable start time, and opens AttendanceActivity when a
 * row is tapped. The click passes the course, department, program, batch and section IDs, the
 * formatted time and date, and class_type "normal". convert2Time and convert2Date turn the raw
 * server strings into display text. If parsing fails, each returns its input unchanged, so a bad
 * value is shown as it is and never throws a ParseException.
 */
package attendance.ned.com.attendancemanager.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import attendance.ned.com.attendancemanager.Activities.AttendanceActivity;
import attendance.ned.com.attendancemanager.Models.CourseItem;
import attendance.ned.com.attendancemanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    private Context context;
    private List<CourseItem> coursesList;

    public CourseAdapter(Context context, List<CourseItem> coursesList) {
        this.context = context;
        this.coursesList = coursesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_course, null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        CourseItem item = coursesList.get(position);

        holder.textCourseName.setText(item.getCourseName());
        // Only the time is shown in the row; the course date is formatted only when the row is
        // clicked.
        holder.textCourseTime.setText(convert2Time(item.getCourseTime()));
    }

    @Override
    public int getItemCount() {
        return coursesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textCourseName;
        TextView textCourseTime;

        private ViewHolder(View itemView) {
            super(itemView);

            // The holder acts as its own click listener and is registered once, when the holder is
            // created, not on every bind.
            itemView.setOnClickListener(this);

            textCourseName = itemView.findViewById(R.id.course_name);
            textCourseTime = itemView.findViewById(R.id.course_time);
        }

        @Override
        public void onClick(View view) {

            // The position is looked up at click time because the holder may now show a different
            // item. NO_POSITION, for example after a removal that has not yet been laid out, makes
            // the click do nothing.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            CourseItem item = coursesList.get(position);

            Intent intent = new Intent(context, AttendanceActivity.class);

            // Time and date are sent already formatted, as "hh:mm aa" and "dd-MMM-yyyy", not in
            // the raw server form.
            intent.putExtra("time", convert2Time(item.getCourseTime()));
            intent.putExtra("date", convert2Date(item.getCourseDate()));
            intent.putExtra("course_id", item.getCourseId());
            intent.putExtra("course_name", item.getCourseName());
            intent.putExtra("department_id", item.getDepartmentId());
            intent.putExtra("program_id", item.getProgramId());
            intent.putExtra("batch_id", item.getBatchId());
            intent.putExtra("section_id", item.getSectionId());
            intent.putExtra("class_type", "normal");

            context.startActivity(intent);
        }
    }

    /**
     * Function to convert time into a readable one
     */
    public String convert2Time(String timeLog) {

        // For example, "14:30:00" parses as 14:30 and is output as "02:30 PM". The English locale
        // keeps the AM/PM marker in English whatever the device language.
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        Date inputText = null;
        String outputText = "";
        try {
            // DateFormat.parse reads from the start of the string and ignores trailing text, so
            // extra characters after the seconds still convert. Text that cannot be read returns
            // the input unchanged.
            inputText = inputFormat.parse(timeLog);
        } catch (ParseException e) {
            return timeLog;
        }
        outputText = outputFormat.format(inputText);

        return outputText;
    }

    /**
     * Function to convert date into a readable one
     */
    public String convert2Date(String dateText) {

        // Turns year-month-day text into day, abbreviated month name and year joined by hyphens.
        // The output format uses the default locale, so the month abbreviation follows the device
        // language.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date inputText = null;
        try {
            // On a ParseException the original text is returned, so a caller cannot tell a
            // converted value from an unconverted one.
            inputText = inputFormat.parse(dateText);
        } catch (ParseException e) {
            return dateText;
        }

        return outputFormat.format(inputText);
    }
}
