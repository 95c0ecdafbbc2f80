/*
 * Tests the unit screen's audio end to end against an HTTP server on a free local port that
 * records every request and answers with AUDIO_BYTES zero bytes, or half of them when cut is set.
 * AsyncTasks are queued in background instead of running, so each test first checks the state
 * while work is pending and then calls runBackground to finish downloads or prepares. Every
 * MediaPlayer the app creates is captured, so lastPlayer can check its source and state.
 * openUnitOne registers media info for both the server url and the downloaded file path, so either
 * source can be prepared.
 */
package app.viet.englishdialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.viet.Data.TextProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The unit's audio, served by a local HTTP server that the unit's urls are pointed at. */
public class AudioTest extends AppTestBase {
    /**
     * Sent as the length in the response headers; when cut is set only 1024 bytes follow, so the
     * reader meets a short body.
     */
    private static final int AUDIO_BYTES = 2048;
    private HttpServer server;
    private String base;
    private final List<String> requests = new ArrayList<>();
    private final List<Runnable> background = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    /** When set, the server closes the connection halfway through each file. */
    private boolean cut;

    @Before
    public void serveAudio() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // The declared length is always AUDIO_BYTES, even when cut is set, so a cut body ends
            // before the length it announced.
            exchange.sendResponseHeaders(200, AUDIO_BYTES);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[cut ? AUDIO_BYTES / 2 : AUDIO_BYTES]);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // AsyncTasks are added to the list instead of being executed; runBackground runs them in
        // order.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Players are recorded in creation order, so the last entry is the one made most recently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the app and points every audio url of the bundled data at the local server. */
    private Activity_Unit openUnitOne() {
        startMain();
        String from = "https://audio.example.com/";
        // Rewrites the stored urls in both tables, so every download and every stream goes to the
        // local server.
        appInfo.db.getWritableDatabase().execSQL("UPDATE Conversation SET url = replace(url, ?, ?), note_url = replace(note_url, ?, ?)",
                new Object[]{from, base, from, base});
        appInfo.db.getWritableDatabase().execSQL("UPDATE Conversation_detail SET url = replace(url, ?, ?)", new Object[]{from, base});
        for (String name : Arrays.asList("unit1.mp3", "unit1_line2.mp3", "unit1_note.mp3")) {
            // Both the streamed url and the local copy get a 5000 ms duration and no prepare
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "edialogues/" + name), new ShadowMediaPlayer.MediaInfo(5000, 0));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(appInfo.getAudioFolder(), name).getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        return openFromUnits(0, 0);
    }

    private void runBackground() {
        while (!background.isEmpty()) background.remove(0).run();
        idle();
    }

    private ShadowMediaPlayer lastPlayer() {
        return shadowOf(players.get(players.size() - 1));
    }

    private static int icon(ImageButton button) {
        // The resource id the drawable was created from tells the play and pause icons apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadThenPlay() {
        Activity_Unit unit = openUnitOne();
        unitPage(0).findViewById(R.id.imgb_playconversation).performClick();
        idle();
        TextProgressBar progress = unit.findViewById(R.id.progressBar1);
        ImageButton play = unit.findViewById(R.id.imgPlay);
        // While the download is still queued, the progress bar is shown and the play button is
        // disabled.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(play.isEnabled());

        runBackground();
        File copy = new File(Environment.getExternalStorageDirectory(), appInfo.EXTERNAL_PATH + "/unit1.mp3");
        assertEquals(AUDIO_BYTES, copy.length());
        // The label reads "downloaded / total" bytes, so a full 2048-byte file shows "2048 / 2048"
        // at 100 percent.
        assertEquals(AUDIO_BYTES + " / " + AUDIO_BYTES, progress.getText());
        assertEquals(100, progress.getProgress());
        // Once downloaded, the local copy is played, not the url.
        assertEquals(DataSource.toDataSource(copy.getPath()), lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());

        // The button toggles: pausing shows app_play_sd and resuming shows app_pause.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, lastPlayer().getState());
        assertEquals(R.drawable.app_play_sd, icon(play));
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        assertEquals(R.drawable.app_pause, icon(play));

        SeekBar seekBar = unit.findViewById(R.id.seekBar1);
        // After one second of looper time the seek bar has followed the player; the 900 floor
        // leaves room for the update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(lastPlayer().getCurrentPositionRaw(), seekBar.getProgress());
        assertTrue(seekBar.getProgress() >= 900);
        // A drag by the user (fromUser true) to 3000 ms seeks the player to that position.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        idle();
        assertEquals(3000, lastPlayer().getCurrentPositionRaw());

        // The player's view made again plays again, and its new seek bar gets the duration.
        Fragment media = unit.getSupportFragmentManager().findFragmentByTag("fragment_media");
        unit.getSupportFragmentManager().beginTransaction().detach(media).commitNow();
        unit.getSupportFragmentManager().beginTransaction().attach(media).commitNow();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        assertEquals(5000, unit.<SeekBar>findViewById(R.id.seekBar1).getMax());

        unit.findViewById(R.id.imgClosed).performClick();
        idle();
        // Closing removes the player's view from v_Media.
        assertEquals(0, ((ViewGroup) unit.findViewById(R.id.v_Media)).getChildCount());

        // A second press on the same unit finds the file already there, so no task is queued, no
        // request is made and the copy plays at once.
        int served = requests.size();
        unitPage(0).findViewById(R.id.imgb_playconversation).performClick();
        idle();
        assertTrue(background.isEmpty());
        assertEquals(served, requests.size());
        assertEquals(DataSource.toDataSource(copy.getPath()), lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());

        // Closed while its download runs: the download still ends, and nothing fails.
        ListView lines = unitPage(0).findViewById(R.id.lstList);
        // Row 1 plays its own line file, which is downloaded separately.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.v_Sentence).performClick();
        idle();
        unit.findViewById(R.id.imgClosed).performClick();
        idle();
        runBackground();
        assertEquals(AUDIO_BYTES, new File(appInfo.getAudioFolder(), "unit1_line2.mp3").length());
    }

    /** After a rotation the unit's pages and its player come back, and both play the unit again. */
    @Test
    public void rotation() {
        openUnitOne();
        unitPage(0).findViewById(R.id.imgb_playconversation).performClick();
        idle();
        runBackground();
        // Rebuilds the unit screen as a configuration change does; the restored fragments are the
        // ones that unitPage reads.
        opened.recreate();
        idle();

        ListView lines = unitPage(0).findViewById(R.id.lstList);
        assertEquals("Hi, Anna. I am fine, thanks. And you?",
                ((TextView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.text_Content)).getText().toString());
        assertTrue(((TextView) unitPage(1).findViewById(R.id.txtContent)).getText().toString().startsWith("Hello and Hi"));
        DataSource copy = DataSource.toDataSource(new File(appInfo.getAudioFolder(), "unit1.mp3").getPath());
        // After the rotation, play starts the same local copy without downloading it again.
        opened.get().findViewById(R.id.imgPlay).performClick();
        assertEquals(copy, lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        unitPage(0).findViewById(R.id.imgb_playconversation).performClick();
        idle();
        assertEquals(copy, lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
    }

    @Test
    public void streaming() {
        Activity_Unit unit = openUnitOne();
        // Set after the screen opens; the following presses run with streaming on.
        appInfo.USING_STREAMING_AUDIO = true;
        ListView lines = unitPage(0).findViewById(R.id.lstList);
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.v_Sentence).performClick();
        idle();
        // A loading dialog is shown while the prepare task is queued.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        runBackground();
        assertFalse(loading.isShowing());
        assertEquals(DataSource.toDataSource(base + "edialogues/unit1_line2.mp3"), lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());

        unitPage(1).findViewById(R.id.imgb_playconversation).performClick();
        idle();
        runBackground();
        assertEquals(DataSource.toDataSource(base + "edialogues/unit1_note.mp3"), lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        // Streaming passes the url to the player and downloads nothing, so the server saw no
        // request and the audio folder stays empty.
        assertEquals(Arrays.asList(), requests);
        assertEquals(0, appInfo.getAudioFolder().list().length);

        // A source that fails to prepare starts nothing, and the next press prepares it again.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.v_Sentence).performClick();
        idle();
        runBackground();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(lastPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        // Pressing play after a failed prepare queues a new prepare and shows the loading dialog
        // again.
        unit.findViewById(R.id.imgPlay).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(background.isEmpty());
    }

    /** A download cut short leaves no file behind, and the play button then downloads it again. */
    @Test
    public void failedDownload() {
        Activity_Unit unit = openUnitOne();
        // Set after the screen opens, so only the download that follows is cut short.
        cut = true;
        unitPage(0).findViewById(R.id.imgb_playconversation).performClick();
        idle();
        runBackground();
        // A short download ends with this error toast.
        assertEquals("Audio Download Error! Please try again.", ShadowToast.getTextOfLatestToast());
        File copy = new File(appInfo.getAudioFolder(), "unit1.mp3");
        assertFalse(copy.exists());

        cut = false;
        ImageButton play = unit.findViewById(R.id.imgPlay);
        // The button stays enabled after the failure, so the user can retry with it.
        assertTrue(play.isEnabled());
        play.performClick();
        runBackground();
        assertEquals(AUDIO_BYTES, copy.length());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
    }
}
