/*
 * Declares the Retrofit endpoints for the teacher attendance backend: a form-encoded login,
 * lookups that narrow from departments to programs, batches, sections and courses, attendance
 * reads, and an attendance submission. Each method only describes a request and returns a Call,
 * which does nothing until the caller executes or enqueues it. Every endpoint after login takes a
 * token query parameter. The lookup methods take a growing set of ids, so each level needs the ids
 * chosen at the levels above it.
 */
package attendance.ned.com.attendancemanager.Api;

import attendance.ned.com.attendancemanager.Models.AttendanceDetails;
import attendance.ned.com.attendancemanager.Models.Batches;
import attendance.ned.com.attendancemanager.Models.Courses;
import attendance.ned.com.attendancemanager.Models.CoursesView;
import attendance.ned.com.attendancemanager.Models.DatesView;
import attendance.ned.com.attendancemanager.Models.Departments;
import attendance.ned.com.attendancemanager.Models.GetAttendance;
import attendance.ned.com.attendancemanager.Models.MarkAttendance;
import attendance.ned.com.attendancemanager.Models.Programs;
import attendance.ned.com.attendancemanager.Models.Section;
import attendance.ned.com.attendancemanager.Models.TeacherLogin;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API_Interface {

    /**
     * Must stay a compile-time constant, because it is concatenated into annotation values.
     * Changing it moves every endpoint except login, whose path does not include it.
     */
    String API_TYPE = "api";

    /**
     * Sent as a form-encoded body with the "email" and "password" fields.
     */
    @FormUrlEncoded
    @POST(value = "Api/AttendanceManager/public/teacher_login")
    Call<TeacherLogin> doLogin(@Field("email") String email, @Field(value = "password") String password);

    /**
     * Query keys here are capitalized, unlike the other endpoints, and are sent exactly as
     * written. Time and Date identify the class session whose attendance is read.
     */
    @GET(value = "Api/AttendanceManager/public/" + API_TYPE +"/get_last3_attendance")
    Call<GetAttendance> getAttendancetoMark(
            @Query("Course_Id") String courseId,
            @Query("Institution_Id") String institution_id,
            @Query("Department_Id") String departmentId,
            @Query("Program_Id") String programId,
            @Query("Batch_Id") String batchId,
            @Query("Section_Id") String sectionId,
            @Query("Time") String time,
            @Query("Date") String date,
            @Query("token") String token
    );

    /**
     * Batches are filtered by teacher, department and program. The ids come from earlier getDepts
     * and getPrograms results.
     */
    @GET(value = "Api/AttendanceManager/public/" + API_TYPE +"/teacher_program_batches")
    Call<Batches> getBatches(
            @Query("teacher_id") String teacherId,
            @Query("department_id") String departmentId,
            @Query("program_id") String programId,
            @Query("token") String token
    );

    /**
     * Adds batch and section ids to the filters used for sections, so this is the last step of the
     * lookup chain.
     */
    @GET(value = "Api/AttendanceManager/public/" + API_TYPE +"/teacher_section_courses")
    Call<Courses> getCourses(
            @Query("teacher_id") String teacherId,
            @Query("department_id") String departmentId,
            @Query("program_id") String programId,
            @Query("batch_id") String batchId,
            @Query("section_id") String sectionId,
            @Query("token") String token
    );

    /**
     * Needs no teacher id: a course and a student id pick one student's attendance record.
     */
    @GET(value = "Api/AttendanceManager/public/" + API_TYPE +"/get_attendance_detail")
    Call<AttendanceDetails> get_attendance_detail(
            @Query("course_id") String courseId,
            @Query("student_id") String studentId,
            @Query("token") String token
    );

    /**
     * First step of the lookup chain; takes only the teacher id and token.
     */
    @GET(value = "Api/AttendanceManager/public/"+ API_TYPE +"/teacher_departments")
    Call<Departments>  getDepts(
            @Query("teacher_id") String teacherId,
            @Query("token") String token
    );

    /**
     * Narrows the departments from getDepts to the programs of one department.
     */
    @GET(value = "Api/AttendanceManager/public/"+ API_TYPE +"/teacher_department_programs")
    Call<Programs>  getPrograms(
            @Query("teacher_id") String teacherId,
            @Query("department_id") String departmentId,
            @Query("token") String token
    );

    /**
     * Uses the batch id from getBatches and returns the sections that getCourses then needs.
     */
    @GET(value = "Api/AttendanceManager/public/"+ API_TYPE +"/teacher_batch_sections")
    Call<Section>  getSections(
            @Query("teacher_id") String teacherId,
            @Query("department_id") String departmentId,
            @Query("program_id") String programId,
            @Query("batch_id") String batchId,
            @Query("token") String token
    );

    /**
     * The token goes in the query string, and the RequestBody is sent exactly as the caller builds
     * it, including its content type, with no converter applied.
     */
    @POST(value = "Api/AttendanceManager/public/" + API_TYPE +"/mark_attendance")
    Call<MarkAttendance> mark_attendance(
            @Query("token") String token,
            @Body RequestBody body);

    /**
     * Lists the dates on which the teacher has classes. Its results are the input for
     * getCoursesByDate.
     */
    @GET(value = "Api/AttendanceManager/public/"+ API_TYPE +"/teacher_class_dates")
    Call<DatesView>  getDatesByTeacher(
            @Query("token") String token,
            @Query("teacher_id") String teacherId
    );

    /**
     * Token comes first here, unlike most other endpoints; parameter order only matters to callers
     * because Retrofit names each value by its annotation.
     */
    @GET(value = "Api/AttendanceManager/public/"+ API_TYPE +"/teacher_date_courses")
    Call<CoursesView>  getCoursesByDate(
            @Query("token") String token,
            @Query("teacher_id") String teacherId,
            @Query("date") String date
    );
}
