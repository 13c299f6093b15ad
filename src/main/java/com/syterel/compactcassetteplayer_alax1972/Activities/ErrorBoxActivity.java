/*
 * Dialog-themed error box: it titles itself with the intent's "action" extra, or the app name when
 * that is absent, shows the stack trace of the serialized "exception" extra, and closes when its
 * button is pressed.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class ErrorBoxActivity extends FragmentActivity
        implements View.OnClickListener {
    TextView titleView, messageView;
    Button positiveButton;

    private void initViews() {
        try {
            titleView = (TextView) findViewById(R.id.txt_title);
            messageView = (TextView) findViewById(R.id.txt_message);

            positiveButton = (Button) findViewById(R.id.positive_button);
            positiveButton.setOnClickListener(this);
        } catch (Exception ex) {
            // Failures inside this box are reported as a toast rather than through
            // ErrorReporter.show as in the other activities.
            ErrorReporter.showToast(ex);
        }
    }

    private void readIntentExtras() {
        try {
            Intent startIntent = getIntent();
            if (startIntent != null) {
                String action = startIntent.getStringExtra("action");
                titleView.setText(action != null ? action : getString(R.string.app_name));

                // A missing extra gives null, and Log.getStackTraceString returns an empty string
                // for null, so the message is then blank; a serialized value that is not an
                // Exception makes the cast throw and is reported as a toast.
                Exception exception = (Exception) startIntent.getSerializableExtra("exception");
                messageView.setText(Log.getStackTraceString(exception));
            }
        } catch (Exception ex) {
            ErrorReporter.showToast(ex);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the positive button closes the box, and no result is set.
        if (view.getId() == R.id.positive_button)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(UserSettings.getDialogThemeResId());
        setContentView(R.layout.activity_error_box);

        initViews();
        readIntentExtras();
    }
}
