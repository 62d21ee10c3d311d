/*
 * Gson model for the attendance sheet of one class session: course and program ids with date and
 * time, plus each student's details and recent attendance entries.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAttendance {

    @SerializedName("data")
    public data data;

    @SerializedName("status")
    public String status;

    /**
     * One earlier attendance entry of a student, with date, time, status and type, all as strings.
     */
    public class Attendance{

        public String Attendance_Date;

        public String Attendance_Time;

        public String Status;

        public String Type;

    }

    /**
     * One student row; Student_Id identifies the student, and attendance holds that student's
     * prior entries.
     */
    public class studentData{

        public String Enrollment_No;

        public String Roll_No;

        public String Status;

        public String Student_Id;

        public String Student_Name;

        @SerializedName("Attendance")
        public ArrayList<Attendance> attendance;

    }

    /**
     * The session header. The student list sits under a second key named data inside this object,
     * so the JSON path is data.data.
     */
    public  class data {

        public String Course_Id;

        public String Course_Name;

        public String Date;

        public String Department_Id;

        public String Institution_Id;

        public String Program_Id;

        public String Program_Name;

        public String Time;

        /**
         * Maps the nested "data" key to the studentData field.
         */
        @SerializedName("data")
        public ArrayList<studentData> studentData;

    }
}
