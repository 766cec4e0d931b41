/*
 * Shows a screen saying the network or server can't be reached, and lets the user leave it.
 * Callers open it with start, which clears the App exit flag and passes connectivity in the "con"
 * extra. onCreate switches the message to the no-server text when that extra is false. The retry
 * button only finishes the activity, while the back button first sets the App exit flag to true.
 */
package com.brarovel.gotoshop.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

public class NoInternetActivity extends BaseActivity {
    private static final String TAG = "NoInternetActivity_";

    private boolean isClicked = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
     * launch this screen.
     */
    public static final void start(Context context, boolean isNetworkAvailable) {
        App.setExit(false);
        Intent starter = new Intent(context, NoInternetActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("con", isNetworkAvailable);
        context.startActivity(starter);
    }

    /**
     * The flag makes repeated taps call finish only once.
     */
    public void clickRepeat(View view) {
        if (!isClicked) {
            isClicked = true;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        setTitle(R.string.app_name);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The text keeps its layout value unless the "con" extra is present and false.
            boolean isNetworkAvailable = bundle.getBoolean("con", true);
            TextView textView = findViewById(R.id.text);
            if (isNetworkAvailable) {
                return;
            } else {
                textView.setText(R.string.no_server);
            }
        }
    }

    @Override
    public void onBackPressed() {
        App.setExit(true);
        super.onBackPressed();
    }
}
