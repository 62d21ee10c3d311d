/*
 * Gson model for the courses a teacher teaches in one section. Each entry has an id, a name and a
 * code, and there is a lazily created shared instance.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Courses {

    public static Courses course;

    @SerializedName("status")
    public String status;

    /**
     * The list is null if the response has no courses key.
     */
    @SerializedName("courses")
    public ArrayList<courses> courses;


    public class courses{

        public String Course_Id;
        public String Course_Name;
        public String Course_Code;

    }


    /**
     * The first call creates an instance with null fields, and every later call returns that same
     * object.
     */
    public static Courses getinstance(){

        if (course == null) {

            course = new Courses();

        }
        return course;
    }

}
