package com.syterel.compactcassetteplayer_alax1972;

import android.content.Intent;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_alax1972.Activities.ErrorBoxActivity;
import com.syterel.compactcassetteplayer_alax1972.Media.AppState;
import com.syterel.compactcassetteplayer_alax1972.util.ErrorReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorBoxTest {

    /**
     * Runs the error intent through create, start and resume, as Android would when showing it.
     */
    private static ErrorBoxActivity open(Intent intent) {
        return Robolectric.buildActivity(ErrorBoxActivity.class, intent).setup().get();
    }

    private static String text(ErrorBoxActivity box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }

    @Test
    public void anErrorShowsItsMessageInTheErrorBox() {
        AppHost host = new AppHost().withSongs();
        host.start();

        ErrorReporter.show(new IllegalStateException("The tape is jammed"));
        host.settle();
        // Each report yields exactly one activity intent on the host, so later reports are read at
        // indices 1 and 2.
        assertEquals(1, host.errors.size());
        ErrorBoxActivity box = open(host.errors.get(0));
        // The message begins with the throwable's class and message, and more text may follow.
        assertTrue(text(box, R.id.txt_message).startsWith("java.lang.IllegalStateException: The tape is jammed"));
        assertEquals(box.getString(R.string.app_name), text(box, R.id.txt_title));
        box.findViewById(R.id.positive_button).performClick();
        assertTrue(box.isFinishing());

        // An explicit title replaces the app name that show() puts in the title.
        ErrorReporter.showErrorActivity(new RuntimeException("No space left"), "Saving playlist", false);
        host.settle();
        box = open(host.errors.get(1));
        assertEquals("Saving playlist", text(box, R.id.txt_title));
        assertTrue(text(box, R.id.txt_message).contains("No space left"));

        // a settings tab that does not exist is an error the app reports itself
        AppState.getSettingsFragment().selectPage(4);
        host.settle();
        assertEquals(3, host.errors.size());
        box = open(host.errors.get(2));
        assertTrue(text(box, R.id.txt_message).startsWith("java.lang.IndexOutOfBoundsException"));
    }
}
