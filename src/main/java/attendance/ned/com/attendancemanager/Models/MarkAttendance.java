/*
 * Gson model of the reply to mark_attendance, holding only its status string, with a lazily
 * created shared instance.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

public class MarkAttendance {

    public static MarkAttendance markAttendance;
    @SerializedName("status")
    public String status;

    /**
     * The first call creates an instance whose status is null, and later calls return that same
     * object.
     */
    public static MarkAttendance getinstance() {

        if (markAttendance == null) {

            markAttendance = new MarkAttendance();

        }
        return markAttendance;
    }
}
