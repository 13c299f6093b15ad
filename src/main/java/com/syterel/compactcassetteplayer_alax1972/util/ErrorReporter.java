/*
 * Routes exceptions to an error screen. Every public entry point except showToast ends in
 * showErrorActivity, which logs the exception and starts ErrorBoxActivity with the exception and
 * an action string as extras. If launching the activity fails, it falls back to a short toast.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.syterel.compactcassetteplayer_alax1972.Activities.ErrorBoxActivity;
import com.syterel.compactcassetteplayer_alax1972.App;

public class ErrorReporter {

    public static void show(Exception e) {
        showErrorActivity(e, null, false);
    }

    public static void show2(Exception e) {
        show(e);
    }

    public static void report(Exception e) {
        show(e);
    }

    public static void reportError(Exception e) {
        show(e);
    }

    public static void showErrorActivity(Exception e, String action, boolean showDialog) {
        try {
            Log.e("ErrorBox", e.getMessage(), e);
            Intent intent = new Intent(App.getAppContext(), ErrorBoxActivity.class);
            // Required because the activity is started from the application rather than from an
            // Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("action", action);
            // Passed as a Serializable extra, so the error screen receives the exception object
            // itself. The action is null when the call comes through show.
            intent.putExtra("exception", e);
            App.getInstance().startActivity(intent);
        }
        catch (Exception ex) {
            // The toast shows the message of the launch failure, not that of the original
            // exception.
            showToast(ex);
        }
    }

    public static void showToast(Exception e) {
        Toast.makeText(App.getAppContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
