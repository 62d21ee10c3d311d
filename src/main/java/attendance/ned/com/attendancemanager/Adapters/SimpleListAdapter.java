/*
 * Shows a list of date strings in a readable "dd MMM, yyyy" form and opens
 * AttendanceCourseViewActivity when one is tapped. The list is held by reference, and getItemCount
 * reads its size each time. Display and navigation use different forms: rows show the converted
 * date, but the click passes the raw string. Unparseable dates are shown raw, with a short toast.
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
import android.widget.Toast;

import attendance.ned.com.attendancemanager.Activities.AttendanceCourseViewActivity;
import attendance.ned.com.attendancemanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.ViewHolder> {

    private Context context;
    private List<String> datesList;

    public SimpleListAdapter(Context context, List<String> datesList) {
        this.context = context;
        this.datesList = datesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_list, null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String date = datesList.get(position);

        // The converted text is for display only, and the list entry itself is never changed.
        holder.textDate.setText(convert2Date(date));
    }

    @Override
    public int getItemCount() {
        return datesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textDate;

        private ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            textDate = itemView.findViewById(R.id.text);
        }

        @Override
        public void onClick(View view) {

            int position = getAdapterPosition();
            // The position is read at click time; NO_POSITION during a pending layout change makes
            // the click do nothing.
            if (position == RecyclerView.NO_POSITION) return;
            String date = datesList.get(position);

            Intent intent = new Intent(context, AttendanceCourseViewActivity.class);
            // The raw list string is passed, not the display text, so the receiving activity gets
            // the date in the same form as the list entries.
            intent.putExtra("date", date);
            context.startActivity(intent);
        }
    }

    /**
     * Function to convert date into a readable one
     */
    public String convert2Date(String dateText) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Pattern output is day, abbreviated month, comma, then year. The month name comes from
        // the default locale because no Locale is given.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy");
        Date inputText = null;
        try {
            inputText = inputFormat.parse(dateText);
        } catch (ParseException e) {
            // This runs during binding, so each unparseable row shows a toast every time it is
            // bound, and the raw string is then displayed.
            Toast.makeText(context, "Date", Toast.LENGTH_SHORT).show();
            return dateText;
        }

        return outputFormat.format(inputText);
    }
}
