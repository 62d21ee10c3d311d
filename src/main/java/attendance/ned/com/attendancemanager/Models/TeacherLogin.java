/*
 * Gson model of the login reply: teacher and employee ids, institution id, name, status and the
 * token. It has a lazily created shared instance.
 */
package attendance.ned.com.attendancemanager.Models;

import com.google.gson.annotations.SerializedName;

public class TeacherLogin {

    public static TeacherLogin teacherLogin;

    @SerializedName("employee_id")
    public String employee_id;

    /**
     * The JSON key is spelled institution_Id, with a capital I, and must match the server's
     * spelling exactly.
     */
    @SerializedName("institution_Id")
    public String institution_Id;

    @SerializedName("status")
    public String status;

    @SerializedName("teacher_id")
    public String teacher_id;

    @SerializedName("teacher_name")
    public String teacher_name;

    /**
     * Every endpoint in API_Interface other than login takes a token query parameter.
     */
    @SerializedName("token")
    public String token;

    /**
     * The first call creates an instance whose fields are null, and later calls return that same
     * object.
     */
    public static TeacherLogin getinstance(){

        if (teacherLogin == null) {

            teacherLogin = new TeacherLogin();

        }
        return teacherLogin;
    }

}
