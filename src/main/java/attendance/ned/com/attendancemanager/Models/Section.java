/*
 * Gson model for the sections of one batch, with section ids and names, plus a lazily created
 * shared instance.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Section {

    public static Section section;

    @SerializedName("status")
    public String status;

    /**
     * The list is null when the response lacks a sections key; its elements are the inner sections
     * class.
     */
    @SerializedName("sections")
    public ArrayList<sections> sections;


    public class sections{

        public String Section_Id;

        public String Section_Name;

    }


    /**
     * The first call creates an instance whose fields are null, and later calls return that same
     * object.
     */
    public static Section getinstance(){

        if (section == null) {

            section = new Section();

        }
        return section;
    }
}
