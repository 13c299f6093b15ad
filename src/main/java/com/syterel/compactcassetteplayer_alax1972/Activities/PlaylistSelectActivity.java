/*
 * Shows a dialog-styled list of the user's saved playlists and returns the chosen one to the
 * caller. The title, message and negative button's text arrive as intent extras. The list is
 * filled from PlaylistDatabase through a PlaylistSelectAdapter, which reports per-row button taps
 * back here. Tapping a row finishes with RESULT_OK and the playlist id under "result", the
 * negative button finishes with RESULT_CANCELED, and a row's button opens a yes/no delete
 * confirmation.
 */
package com.syterel.compactcassetteplayer_alax1972.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer_alax1972.Playback.DialogButtons;
import com.syterel.compactcassetteplayer_alax1972.R;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_alax1972.adapters.PlaylistSelectAdapter;
import com.syterel.compactcassetteplayer_alax1972.catalog.UserSettings;
import com.syterel.compactcassetteplayer_alax1972.dialog.MessageBoxDialog;
import com.syterel.compactcassetteplayer_alax1972.ui.ItemClickListener;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import java.util.ArrayList;

public class PlaylistSelectActivity extends FragmentActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        ItemClickListener {
    ListView listView;
    TextView titleView, messageView;
    Button negativeButton;

    /**
     * Must run before readIntentExtras and loadPlaylists, which use the view fields it assigns. A
     * failure here is reported and leaves the later fields null.
     */
    private void initViews() {
        try {
            titleView = (TextView) findViewById(R.id.txt_title);
            messageView = (TextView) findViewById(R.id.txt_message);

            negativeButton = (Button) findViewById(R.id.negative_button);
            negativeButton.setOnClickListener(this);

            listView = (ListView) findViewById(R.id.list);
            listView.setOnItemClickListener(this);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    private void readIntentExtras() {
        try {
            Intent startIntent = getIntent();
            if (startIntent != null) {
                // Extras are read with getSerializableExtra and cast to String. A value of another
                // type throws ClassCastException, which the catch below reports.
                String title = (String) startIntent.getSerializableExtra("title");
                titleView.setText(title);

                String message = (String) startIntent.getSerializableExtra("message");
                messageView.setText(message);

                String negativeText = (String) startIntent.getSerializableExtra("negative_button");
                negativeButton.setText(negativeText);
            }
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    final void loadPlaylists() {
        try {
            Context context = getApplicationContext();
            PlaylistDatabase db = new PlaylistDatabase(context);
            ArrayList<PlaylistInfo> playlists = db.getUserPlaylists();
            PlaylistSelectAdapter adapter = new PlaylistSelectAdapter(
                    getBaseContext(), 0, playlists);
            // Registers this activity so that a tap on a row's button calls onItemButtonClick with
            // that row's position.
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        try {
            PlaylistInfo playlist = (PlaylistInfo) listView.getAdapter().getItem(position);
            confirmDelete(playlist);
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }

    private void confirmDelete(final PlaylistInfo playlist) {
        // Only the id is handed to the listener, which the dialog invokes when the user confirms
        // with its positive button.
        final int playlistId = playlist.getId();

        MessageBoxDialog dialog = MessageBoxDialog.newInstance(
                R.string.msgbox_header_delete,
                R.string.msgbox_do_delete,
                DialogButtons.YesNo);

        dialog.setPositiveListener(
                new PlaylistSelectClickListener(this, playlistId));

        dialog.show(getSupportFragmentManager(), "deletePlaylist");
    }


    @Override
    public void onClick(View view) {
        try {
            // Only the negative button is handled; clicks from any other view are ignored.
            switch (view.getId()) {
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
        // The dialog theme is set before setContentView so the inflated layout uses it.
        setTheme(UserSettings.getDialogThemeResId());
        setContentView(R.layout.activity_playlist_select);

        initViews();
        readIntentExtras();
        loadPlaylists();
    }

    @Override
    public void onItemClick(AdapterView adapterListView, View view, int position, long id) {
        try {
            PlaylistInfo item = (PlaylistInfo) adapterListView.getItemAtPosition(position);
            Intent result = new Intent();
            int playlistId = item.getId();
            // Stored as an int, so a caller must read it as an int under the same "result" key.
            result.putExtra("result", playlistId);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception ex) {
            ErrorReporter.show(ex);
        }
    }
}
