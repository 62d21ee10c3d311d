/*
 * Gson model of one student's attendance in one course: a status string plus a data object with
 * summary counts and a per-date list of Date/Status entries.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendanceDetails {

    @SerializedName("data")
    public data data;

    @SerializedName("status")
    public String status;



    public  class data{

        public String Absent_Count		;
        public String Course_Name		;
        public String Enrollment_No		;
        public String Present_Percentage;
        public String 	Roll_No		;
        public String Semester			;
        public String Student_Name		;
        public String Total_Attendance	;
        public String Year			;

        /**
         * The JSON key is capitalized while the field is not; renaming the field keeps the mapping
         * intact.
         */
        @SerializedName("Details")
        public ArrayList<Details> details;
    }



    public  class Details {

        public String Date;

        public String Status;

    }



}
