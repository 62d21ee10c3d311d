/*
 * Gives the screens that call the server three shared helpers: a check for a live network, an
 * email format test and a dialog that cannot be cancelled, whose OK either only closes it or also
 * ends the activity.
 */
package attendance.ned.com.attendancemanager.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Shared checks of the screens that talk to the server: connectivity, email format and the
 * dialog shown when there is no connection.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A missing network (null) and a network that is present but not connected both count as
     * offline. The null check must come first because getActiveNetworkInfo returns null when no
     * network is active.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isValidEmail(CharSequence target) {
        // Empty or null input fails before the pattern runs. matches() must cover the whole text,
        // so an address with text around it fails.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * From the login button (isFromValidate true) OK only closes the dialog. From the automatic
     * login at start the form is still hidden, so OK also finishes the activity.
     */
    public void internetDialog(Context context, final boolean isFromValidate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection")
                .setMessage("Kindly check your internet connection and try again.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (!isFromValidate) {
                            finish();
                        }
                    }
                });
        builder.create().show();
    }
}
