/*
 * Resolves the app's launch intent, builds that activity and walks its view tree depth first. It
 * prints each visible text view's text, or its hint in brackets when the text is empty. With
 * credentials given, it fills the login fields, clicks login and waits until either a next
 * activity is started or a toast appears. It then prints that activity the same way, or the
 * toast's text. Intended for looking at the app by hand rather than for asserting anything.
 */
package attendance.ned.com.attendancemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does, against the server at -Dapi.base.url (by default the
 * stand-in in stubs/ on this machine), and prints what each screen shows. Given -Demail=... and
 * -Dpassword=..., it signs in. Not a test: Surefire's default includes leave it out, and
 * "mvn test -Dtest=AppLauncher" runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The package manager names the launcher activity, and it is loaded by name so that a
        // change of launcher is followed without editing this code.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(start, launcher).setup().get();
        // Two seconds of main looper time let delayed posts run before the screen is printed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        print(login);

        String email = System.getProperty("email"), password = System.getProperty("password");
        // Without both properties, only the first screen is printed.
        if (email == null || password == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.pswEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // peek leaves the intent in place for the get below. Either outcome ends the wait, and
        // await fails after five seconds if neither comes.
        ServerTestBase.await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next != null) {
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        } else {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible group hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is checked before ViewGroup, so buttons and edit fields print too; an empty
        // email field prints its hint in brackets.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
