/*
 * Gson model for the batch list returned for a teacher, department and program, with a lazily
 * created shared instance.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Batches {

    /**
     * Holds the single object that getinstance hands out.
     */
    public static Batches batch;

    @SerializedName("status")
    public String status;

    @SerializedName("batches")
    public ArrayList<batches> batches;


    public class batches{

        public String Batch_Id;
        public String Batch_Year;



    }


    /**
     * The first call creates an instance whose fields are null, and later calls return that same
     * object.
     */
    public static Batches getinstance(){

        if (batch == null) {

            batch = new Batches();

        }
        return batch;
    }
}
