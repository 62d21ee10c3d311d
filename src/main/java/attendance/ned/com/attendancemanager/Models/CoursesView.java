/*
 * Gson model of the courses a teacher held on one date, as returned by getCoursesByDate. Unlike
 * the other models, status is a Boolean and the JSON keys are snake_case, mapped through
 * @SerializedName onto private fields read by getters. Each Course carries every id needed to
 * identify a class session, including a session id that the other models lack.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoursesView {

    /**
     * A Boolean, so Gson expects a JSON true or false here rather than the string used by the
     * other models. It stays null if the key is absent.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("courses")
    @Expose
    private ArrayList<Course> courses = null;

    public Boolean getStatus() {
        return status;
    }


    /**
     * Returns the list itself, not a copy, and it may be null when the response has no courses
     * key.
     */
    public ArrayList<Course> getCourses() {
        return courses;
    }


    /**
     * Non-static inner class, so code creating one directly needs an enclosing CoursesView
     * instance.
     */
    public class Course {

        @SerializedName("attendance_date")
        @Expose
        private String attendanceDate;

        @SerializedName("attendance_time")
        @Expose
        private String attendanceTime;

        @SerializedName("course_id")
        @Expose
        private String courseId;

        @SerializedName("course_name")
        @Expose
        private String courseName;

        @SerializedName("course_code")
        @Expose
        private String courseCode;

        @SerializedName("institution_id")
        @Expose
        private String institutionId;

        @SerializedName("department_id")
        @Expose
        private String departmentId;

        @SerializedName("program_id")
        @Expose
        private String programId;

        @SerializedName("batch_id")
        @Expose
        private String batchId;

        @SerializedName("section_id")
        @Expose
        private String sectionId;

        /**
         * Only this model carries a session id; CourseItem has no field for it.
         */
        @SerializedName("session_id")
        @Expose
        private String sessionId;



        public String getAttendanceDate() {
            return attendanceDate;
        }


        public String getAttendanceTime() {
            return attendanceTime;
        }

        public String getCourseId() {
            return courseId;
        }


        public String getCourseName() {
            return courseName;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public String getInstitutionId() {
            return institutionId;
        }


        public String getDepartmentId() {
            return departmentId;
        }

        public String getProgramId(){
            return programId;
        }

        public String getSessionId(){
            return sessionId;
        }

        public String getBatchId() {
            return batchId;
        }

        public String getSectionId() {
            return sectionId;
        }
    }
}
