package attendance.ned.com.attendancemanager.Activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import attendance.ned.com.attendancemanager.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void showsFormAfterLogoAnimation() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        LoginActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.emailEditText).getVisibility());
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailEditText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pswEditText).getVisibility());
    }
}
