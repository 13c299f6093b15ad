/*
 * Opens the playlist-picker and edit-box activities for a result, turning string resource ids into
 * text extras so the launched screens receive ready-made strings. Each method starts its activity
 * with its own request code, which the caller's result handler uses to tell the replies apart. Any
 * failure while building or starting the intent goes to ErrorReporter.show2 and is not rethrown.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.syterel.compactcassetteplayer_alax1972.Activities.EditBoxActivity;
import com.syterel.compactcassetteplayer_alax1972.Activities.PlaylistSelectActivity;

public class DialogLauncher
{
    public static void startPlaylistSelect(Activity activity, int title, int message, int negativeButton)
    {
        try
        {
            // getString throws for an unknown resource id; the catch below handles it, so no
            // activity is started.
            Resources resources = activity.getResources();
            Intent intent = new Intent(activity, PlaylistSelectActivity.class);
            intent.putExtra("title", resources.getString(title));
            intent.putExtra("message", resources.getString(message));
            intent.putExtra("negative_button", resources.getString(negativeButton));
            // Request code 3 marks replies from the playlist picker in the calling activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 3);
        }
        catch (Exception ex)
        {
            ErrorReporter.show2(ex);
        }
    }

    public static void startEditBox(Activity activity, int title, int message, int positiveButton, int negativeButton, String value)
    {
        try
        {
            Resources resources = activity.getResources();
            Intent intent = new Intent(activity, EditBoxActivity.class);
            intent.putExtra("title", resources.getString(title));
            intent.putExtra("message", resources.getString(message));
            intent.putExtra("positive_button", resources.getString(positiveButton));
            intent.putExtra("negative_button", resources.getString(negativeButton));
            intent.putExtra("value", value);
            // Request code 2 marks edit-box replies, distinct from the picker's 3; value is passed
            // as given and may be null.
            activity.startActivityForResult(intent, 2);
        }
        catch (Exception ex)
        {
            ErrorReporter.show2(ex);
        }
    }
}
