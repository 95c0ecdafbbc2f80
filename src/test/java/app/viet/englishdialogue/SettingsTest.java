/*
 * Drives the settings list row by row: the cache row's size and its clear dialog, the streaming
 * toggle and its effect on the next start, and the return button.
 */
package app.viet.englishdialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsTest extends AppTestBase {

    /** The row's title and description, as the settings list shows them. */
    private static String row(Activity_Setting settings, int position) {
        // Builds a fresh row from the adapter each time, so the text reflects the current data
        // rather than whatever view is on screen.
        ListView list = settings.findViewById(R.id.lstList);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtTitle)).getText() + " | " + ((TextView) row.findViewById(R.id.txtDesc)).getText();
    }

    private static void answerClearCache(Activity_Setting settings, int button) {
        ((ListView) settings.findViewById(R.id.lstList)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void settingsRows() throws Exception {
        startMain();
        // 1500 bytes shows as 1.5 kB, so the size is given in units of 1000 bytes.
        File download = new File(appInfo.getAudioFolder(), "unit1.mp3");
        try (FileOutputStream out = new FileOutputStream(download)) {
            out.write(new byte[1500]);
        }
        Activity_Setting settings = openSettings();
        assertEquals("Clear cached data | Cache Size: 1.5 kB", row(settings, 0));
        // The negative button leaves the file in place; the positive one deletes it but keeps the
        // audio folder itself.
        answerClearCache(settings, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(download.exists());
        answerClearCache(settings, DialogInterface.BUTTON_POSITIVE);
        assertFalse(download.exists());
        assertTrue(appInfo.getAudioFolder().isDirectory());
        assertEquals("Clear cached data | Cache Size: 0 B", row(settings, 0));

        assertEquals("Audio Streaming DISABLED | Tap to enable audio streaming. Listen audio online.", row(settings, 1));
        ((ListView) settings.findViewById(R.id.lstList)).performItemClick(null, 1, 0);
        assertEquals("Audio Streaming ENABLED | Tap to disable audio streaming. You have to download audio to sdcard before listening.",
                row(settings, 1));
        // Clearing the static flag and starting again shows the choice was stored and is read back
        // at start, not only kept in memory.
        appInfo.USING_STREAMING_AUDIO = false;
        startMain();
        assertTrue(appInfo.USING_STREAMING_AUDIO);

        settings.findViewById(R.id.imgb_return).performClick();
        next(settings, MainActivity.class);
    }
}
