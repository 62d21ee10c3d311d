/*
 * Shapes outgoing attendance data. parrentData wraps a dataTosend under a data key, and dataTosend
 * holds the session ids, date, time, type, topic and a list of student statuses. The classes are
 * non-static inner classes, so instances are made through an outer object, for example
 * getinstance().new dataTosend().
 */
package attendance.ned.com.attendancemanager.Models;

import java.util.ArrayList;

public class SendMarkAttendanceData {

    public static SendMarkAttendanceData sendMarkAttendanceData;


    /**
     * Lazily creates one shared outer instance, which serves mainly as the enclosing object for
     * the inner classes.
     */
    public static SendMarkAttendanceData getinstance(){

        if (sendMarkAttendanceData == null) {

            sendMarkAttendanceData = new SendMarkAttendanceData();

        }
        return sendMarkAttendanceData;
    }

    /**
     * Serializing this object puts the session under a top-level data key.
     */
    public class parrentData{
        public dataTosend data;
    }

    public class dataTosend{

        public String batch_id;

        public String course_id;

        public String date;

        public String department_id;

        public String institution_id;

        public String program_id;

        public String section_id;

        public String time;

        public String type;

        public String topic;

        /**
         * One entry per student, holding the Student_Id and the Status to record.
         */
        public ArrayList<Attendance> attendance;
    }

    public class Attendance{

        public String Status;

        public String Student_Id;

    }
}
