/*
 * Gson model for the programs of one department for a teacher: id, level and name, with a lazily
 * created shared instance.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Programs {

    /**
     * The field name is spelled prgrams; getinstance reads and writes it under that name.
     */
    public static Programs prgrams;


    @SerializedName("status")
    public String status;

    @SerializedName("programs")
    public ArrayList<programs> programs;


    public class programs {

        public String Program_Id;
        public String Program_Level;
        public String Program_Name;

    }


    /**
     * The first call creates an instance with null fields, and every later call returns that same
     * object.
     */
    public static Programs getinstance() {

        if (prgrams == null) {

            prgrams = new Programs();

        }
        return prgrams;
    }

}
