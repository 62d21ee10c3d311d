/*
 * Gson model for the departments assigned to a teacher, with a lazily created shared instance.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Departments {

    public static Departments department;


    @SerializedName("status")
    public String status;

    /**
     * The element class departments is matched to JSON keys Department_Id and Department_Name by
     * exact field name.
     */
    @SerializedName("departments")
    public ArrayList<departments> departments;


    public class departments {

        public String Department_Id;

        public String Department_Name;

    }


    /**
     * The first call creates an instance whose fields are null, and later calls return that same
     * instance.
     */
    public static Departments getinstance() {

        if (department == null) {

            department = new Departments();

        }
        return department;
    }
}
