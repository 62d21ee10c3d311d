/*
 * Checks Common's saved-value helpers and two converters directly on the Robolectric application
 * context. Saved values read back until cleared, and clearing one key leaves the others in place.
 * convertTimeto24h pads a one-digit hour and returns input it cannot parse unchanged. StringToDate
 * reads English month abbreviations and returns null on failure.
 */
package attendance.ned.com.attendancemanager.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void savedValuesLastUntilTheirKeyIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is saved under this key yet, so the getter returns null.
        assertNull(Common.getSaveData(context, "apiToken"));
        Common.saveData(context, "apiToken", "tok");
        Common.saveData(context, "teacherName", "Sara Ahmed");
        assertEquals("tok", Common.getSaveData(context, "apiToken"));

        Common.clearSaveData(context, "apiToken");

        assertNull(Common.getSaveData(context, "apiToken"));
        assertEquals("Sara Ahmed", Common.getSaveData(context, "teacherName"));
    }

    @Test
    public void convertTimeto24hKeepsTheTwentyFourHour() {
        assertEquals("13:05", Common.convertTimeto24h("13:05"));
        // The hour "0" becomes "00", while "half past" shows that unparseable input comes back
        // exactly as given.
        assertEquals("00:30", Common.convertTimeto24h("0:30"));
        assertEquals("half past", Common.convertTimeto24h("half past"));
    }

    @Test
    public void stringToDateParsesInEnglishOrGivesNull() {
        // The result is formatted with an English pattern, so the check does not depend on the
        // machine's locale.
        assertEquals("2026-12-15", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(Common.StringToDate("15-Dec-2026", "dd-MMM-yyyy")));
        assertNull(Common.StringToDate("tomorrow", "dd-MMM-yyyy"));
    }
}
