/*
 * Runs the login screen: on a fresh start a logo animation plays with the form hidden, and when it
 * ends either a silent login is tried with stored credentials or the form fades in. Both the
 * silent login and the login button go through loginApi, which saves the returned teacher details
 * and opens MainActivity on success. START_ANIMATION, ANIMATION_ENDED and calledOneTime are shared
 * between onCreate, the layout listener, onAnimationEnd and the login callbacks, and they decide
 * which of these paths run. In landscape the cover image is never looked up, so every use of it is
 * guarded by a portrait check.
 */
package attendance.ned.com.attendancemanager.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import attendance.ned.com.attendancemanager.Api.APIClient;
import attendance.ned.com.attendancemanager.Api.API_Interface;
import attendance.ned.com.attendancemanager.Models.TeacherLogin;
import attendance.ned.com.attendancemanager.R;
import attendance.ned.com.attendancemanager.Utility.Common;

import com.rey.material.widget.ProgressView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements Animation.AnimationListener {

    private ImageView mFbLogoStaticImageView, mFbLogoImageView, mFbCoverImageView;
    private EditText mEmailEditText, mPswEditText;
    private TextView mForgotPswTextView;
    private Button mLoginButton;
    /**
     * START_ANIMATION starts true and becomes false only when restored from a saved state, because
     * onSaveInstanceState always writes false. ANIMATION_ENDED becomes true only once the form has
     * been revealed.
     */
    private Boolean ANIMATION_ENDED = false, START_ANIMATION=true;
    API_Interface apiInterface;
    ProgressView circularProgressBar;
    /**
     * Makes sure the silent login with stored credentials is tried at most once. A second
     * onAnimationEnd call then falls through to showing the form.
     */
    boolean calledOneTime=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // After recreation, for example a rotation, the saved false skips the intro animation so
        // the form is not hidden and replayed.
        if (savedInstanceState != null) {
            START_ANIMATION = savedInstanceState.getBoolean("START_ANIMATION");
        }

        circularProgressBar = findViewById(R.id.circular_progress);


        mFbLogoImageView = findViewById(R.id.fbLogoImageView);

        // The cover image is looked up only in portrait, so mFbCoverImageView stays null in
        // landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            mFbCoverImageView = findViewById(R.id.fbCoverImageView);

        mEmailEditText = findViewById(R.id.emailEditText);
        mPswEditText = findViewById(R.id.pswEditText);
        mForgotPswTextView = findViewById(R.id.forgotPswTextView);
        mLoginButton = findViewById(R.id.loginButton);
        mFbLogoStaticImageView = findViewById(R.id.fbLogoStaticImageView);

        // The form is hidden here and shown again by onAnimationEnd. setFillAfter keeps the logo
        // at its end position until onAnimationEnd clears it.
        if (START_ANIMATION) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                mFbCoverImageView.setVisibility(View.GONE);
            mEmailEditText.setVisibility(View.GONE);
            mPswEditText.setVisibility(View.GONE);
            mForgotPswTextView.setVisibility(View.GONE);
            mLoginButton.setVisibility(View.GONE);
            mFbLogoStaticImageView.setVisibility(View.GONE);

            Animation animSlideImage = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_logo);
            animSlideImage.setFillAfter(true);
            animSlideImage.setAnimationListener(this);
            mFbLogoImageView.startAnimation(animSlideImage);
        } else {
            // Without the intro, the animated logo is hidden and the form keeps the visibility set
            // in the layout.
            mFbLogoImageView.setVisibility(View.GONE);
        }

        final View activityRootView = findViewById(R.id.mainConstraintLayout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The check is skipped while the intro or a silent login is still running, so it
                // cannot show form parts before they are revealed.
                if (ANIMATION_ENDED || !START_ANIMATION) {
                    // The gap between the window root and the content view grows when the soft
                    // keyboard shrinks the content. For example, at density 2.0 the threshold is
                    // 400 px, and a root of 1920 px with content of 1100 px gives 820 px, so the
                    // cover and the forgot-password link are hidden to save space.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > dpToPx(LoginActivity.this, 200)) { // if more than 200 dp, it's probably a keyboard...
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            mFbCoverImageView.setVisibility(View.GONE);
                        mForgotPswTextView.setVisibility(View.GONE);
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            mFbCoverImageView.setVisibility(View.VISIBLE);
                        mForgotPswTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is dismissed for both fields, since either one may hold focus.
                inputManager.hideSoftInputFromWindow(mPswEditText.getWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(mEmailEditText.getWindowToken(), 0);

                // Both fields must be non-empty before the email format is checked. isFromValidate
                // is true, so a failed request only shows a toast and the already visible form
                // stays as it is.
                if (mEmailEditText.getText().length() > 0 && mPswEditText.getText().length() > 0) {
                    if (isValidEmail(mEmailEditText.getText())) {
                        loginApi(mEmailEditText.getText().toString(), mPswEditText.getText().toString(), true);
                    } else {
                        Toast.makeText(LoginActivity.this, "Kindly enter valid email id.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(LoginActivity.this, "Kindly Enter Email & Password.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mForgotPswTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(LoginActivity.this, "Kindly contact your department focal person, for credentials.", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // A non-empty saved token is taken to mean an earlier successful login, so the stored
        // email and password are resent. The form stays hidden meanwhile.
        String apiTokenStr = Common.getSaveData(LoginActivity.this, "apiToken");
        // After a failed login at start, loginApi calls this again to show the form.
        if(apiTokenStr != null && apiTokenStr.length()>0 && !calledOneTime){
            loginApi(Common.getSaveData(LoginActivity.this,"teacherEmail"),Common.getSaveData(LoginActivity.this,"teacherPwD"),false);
            calledOneTime=true;
        }else{

            mFbLogoStaticImageView.setVisibility(View.VISIBLE);
            // The animation is cleared before the static logo takes over, so the filled-after end
            // position does not leave both logos on screen.
            mFbLogoImageView.clearAnimation();
            mFbLogoImageView.setVisibility(View.GONE);

            // Each view is made fully transparent before it is made visible, so it fades in from
            // zero instead of flashing at full opacity.
            mEmailEditText.setAlpha(0.0f);
            mEmailEditText.setVisibility(View.VISIBLE);

            mPswEditText.setAlpha(0.0f);
            mPswEditText.setVisibility(View.VISIBLE);

            mForgotPswTextView.setAlpha(0.0f);
            mForgotPswTextView.setVisibility(View.VISIBLE);

            mLoginButton.setAlpha(0.0f);
            mLoginButton.setVisibility(View.VISIBLE);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mFbCoverImageView.setAlpha(0.0f);
                mFbCoverImageView.setVisibility(View.VISIBLE);
            }
            // This uses the platform's medium animation time for all the fades, so they start
            // together and end together.
            int mShortAnimationDuration = getResources().getInteger(
                    android.R.integer.config_mediumAnimTime);


            mEmailEditText.animate()
                    .alpha(1f)
                    .setDuration(mShortAnimationDuration)
                    .setListener(null);

            mPswEditText.animate()
                    .alpha(1f)
                    .setDuration(mShortAnimationDuration)
                    .setListener(null);

            mForgotPswTextView.animate()
                    .alpha(1f)
                    .setDuration(mShortAnimationDuration)
                    .setListener(null);

            mLoginButton.animate()
                    .alpha(1f)
                    .setDuration(mShortAnimationDuration)
                    .setListener(null);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mFbCoverImageView.animate()
                        .alpha(1f)
                        .setDuration(mShortAnimationDuration)
                        .setListener(null);
            }
            // Only from this point does the layout listener begin hiding and showing views for the
            // keyboard.
            ANIMATION_ENDED = true;
        }

    }

    /**
     * isFromValidate tells the two callers apart. It is true for the button and false for the
     * silent login, and only the silent-login path calls onAnimationEnd(null) after a failure so
     * that the form gets shown.
     */
    public void loginApi(final String emailStr, final String pwdStr, boolean isFromValidate) {
        if (isNetworkConnected()) {
            circularProgressBar.setVisibility(View.VISIBLE);
            // The Retrofit service interface is created anew on each call from the shared client.
            apiInterface = APIClient.getClient().create(API_Interface.class);

            if (emailStr != null && pwdStr != null) {

                // enqueue runs the request asynchronously, and Retrofit delivers onResponse or
                // onFailure on the main thread, which is why the callbacks can touch views
                // directly.
                apiInterface.doLogin(emailStr, pwdStr).enqueue(new Callback<TeacherLogin>() {
                    @Override
                    public void onResponse(Call<TeacherLogin> call, Response<TeacherLogin> response) {
                        circularProgressBar.setVisibility(View.INVISIBLE);

                        if(response.isSuccessful()) {
                            TeacherLogin teacherLogin = response.body();
                            // status is compared as the text "true", ignoring case, so a
                            // successful HTTP response can still be a rejected login.
                            if(teacherLogin.status.equalsIgnoreCase("true")) {
                                Common.saveData(LoginActivity.this, "teacherID", teacherLogin.teacher_id);
                                Common.saveData(LoginActivity.this, "teacherName", teacherLogin.teacher_name);
                                Common.saveData(LoginActivity.this, "institutionID", teacherLogin.institution_Id);
                                // The token saved here is what onAnimationEnd later checks to
                                // decide whether a silent login is tried on the next start.
                                Common.saveData(LoginActivity.this, "apiToken", teacherLogin.token);
                                Common.saveData(LoginActivity.this, "teacherEmail", emailStr);
                                Common.saveData(LoginActivity.this, "teacherPwD", pwdStr);

                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // finish removes the login screen from the back stack, so pressing
                                // back in MainActivity does not return here.
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, "Invalid email id and password.", Toast.LENGTH_SHORT).show();
                                // With calledOneTime already true, this call reaches the branch
                                // that reveals the form.
                                if (!isFromValidate) onAnimationEnd(null);
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "Something went wrong, pls try again later.", Toast.LENGTH_SHORT).show();
                            if (!isFromValidate) onAnimationEnd(null);
                        }
                    }
                    @Override
                    public void onFailure(Call<TeacherLogin> call, Throwable t) {
                        call.cancel();
                        Toast.makeText(LoginActivity.this, "Kindly check your internet connection.", Toast.LENGTH_SHORT).show();
                        circularProgressBar.setVisibility(View.INVISIBLE);
                        if (!isFromValidate) onAnimationEnd(null);
                    }
                });
            }
        }else {
            // When there is no network, the isFromValidate flag is passed on to BaseActivity's
            // internetDialog.
            internetDialog(LoginActivity.this,isFromValidate);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * applyDimension multiplies by the display density. For example, 200 dp at density 3.0 gives
     * 600 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // false is always stored here, so any recreated instance skips the intro, whatever the
        // current state.
        bundle.putBoolean("START_ANIMATION", false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
