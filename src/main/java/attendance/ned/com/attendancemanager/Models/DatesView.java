/*
 * Holds the status flag and date list that Gson parses from the dates response. Both stay null
 * when the JSON leaves them out, so callers must check before use.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of teacher_class_dates: the dates, each "yyyy-MM-dd", on which the teacher's classes
 * were marked.
 */
public class DatesView {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("dates")
    @Expose
    private ArrayList<String> dates = null;

    public Boolean getStatus() {
        return status;
    }

    public ArrayList<String> getDates() {
        return dates;
    }
}
