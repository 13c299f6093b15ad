/*
 * Small dialog-themed input box: the launching intent supplies the title, message, button captions
 * and initial value; the positive button returns the edited text as the "result" extra with
 * RESULT_OK, the negative button returns RESULT_CANCELED, and both finish the activity.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

public class EditBoxActivity extends FragmentActivity
        implements View.OnClickListener {
    TextView titleView, messageView;
    EditText valueView;
    Button positiveButton, negativeButton;

    private void initViews() {
        try {
            // A missing view makes the listener calls below throw; the exception is reported and
            // the remaining fields stay null.
            titleView = (TextView) findViewById(R.id.txt_title);
            messageView = (TextView) findViewById(R.id.txt_message);
            valueView = (EditText) findViewById(R.id.txt_value);

            positiveButton = (Button) findViewById(R.id.positive_button);
            positiveButton.setOnClickListener(this);

            negativeButton = (Button) findViewById(R.id.negative_button);
            negativeButton.setOnClickListener(this);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    private void readIntentExtras() {
        try {
            Intent startIntent = getIntent();
            if (startIntent != null) {
                // An absent extra gives null, which TextView shows as empty text.
                titleView.setText(startIntent.getStringExtra("title"));
                messageView.setText(startIntent.getStringExtra("message"));
                positiveButton.setText(startIntent.getStringExtra("positive_button"));
                negativeButton.setText(startIntent.getStringExtra("negative_button"));
                valueView.setText(startIntent.getStringExtra("value"));
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Clicks from any other view match no case and do nothing.
            switch (view.getId()) {
                case R.id.positive_button:
                    Intent result = new Intent();
                    result.putExtra("result", valueView.getText().toString());
                    setResult(RESULT_OK, result);
                    finish();
                    break;
                case R.id.negative_button:
                    setResult(RESULT_CANCELED, null);
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout inflates with the dialog theme.
        setTheme(UserSettings.getDialogThemeResId());
        setContentView(R.layout.activity_edit_box);

        // initViews must run first because readIntentExtras writes into the views it finds; if it
        // failed, the null fields make readIntentExtras throw and report.
        initViews();
        readIntentExtras();
    }
}
