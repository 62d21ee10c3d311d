/*
 * Declares an empty class with no fields or methods.
 */
package attendance.ned.com.attendancemanager.Adapters;

public class CustomSpinnerAdapter {
}
