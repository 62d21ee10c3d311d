/*
 * Immutable holder for the ids, name, date and time of one class session. There are no setters, so
 * a new item is built for each change.
 */
package attendance.ned.com.attendancemanager.Models;

public class CourseItem {

    private String courseId;
    private String courseName;
    private String institutionId;
    private String departmentId;
    private String programId;
    private String batchId;
    private String sectionId;
    private String courseDate;
    private String courseTime;

    /**
     * All nine values are strings and are stored without checks, so a null stays null. courseId
     * comes before courseName, and date and time are last; swapping same-typed arguments would not
     * be caught by the compiler.
     */
    public CourseItem(String courseId ,String courseName, String institutionId, String departmentId, String programId, String batchId, String sectionId, String courseDate, String courseTime) {

        this.courseId = courseId;
        this.courseName = courseName;
        this.institutionId = institutionId;
        this.departmentId = departmentId;
        this.programId = programId;
        this.batchId = batchId;
        this.sectionId = sectionId;
        this.courseDate = courseDate;
        this.courseTime = courseTime;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public String getCourseTime() {
        return courseTime;
    }
}
