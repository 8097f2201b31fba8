/*
 * Exercises audio cutting from the home screen through to a saved file, using a real 8-second
 * ffmpeg tone so that ffprobe can measure the output. A second test hands the audio over directly
 * through TrimAudioActivity.setAudio. It checks how the play button and the player react to the
 * trim dialog, to lifecycle changes, to destruction and to a source that fails to load. Range
 * changes are made by sending raw touch events to the RangeSeekBar.
 */
package com.dradera.mp3cutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.MainActivity;
import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.TestMedia;
import com.dradera.mp3cutter.utils.StorageConfiguration;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CutAudioTest {

    @Test
    public void cutsTheChosenRangeIntoANamedFile() throws Exception {
        TestMedia.setUpMediaLibrary();
        File song = TestMedia.tone("tone.mp3", 8);
        TestMedia.addSong(song, "Tone", "Artist", "Album", 8000);

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.button_cut).performClick();
        Intent cut = shadowOf(home).getNextStartedActivity();
        AudioSelectionActivity selection = Robolectric.buildActivity(AudioSelectionActivity.class, cut).setup().get();
        RecyclerView list = selection.findViewById(R.id.recyclerView);
        TestMedia.waitFor("the audio list", () -> list.getChildCount() == 1);
        assertEquals("Tone", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();

        Intent trimIntent = shadowOf(selection).getNextStartedActivity();
        // Tapping a row both starts trimming and finishes the selection screen.
        assertTrue(selection.isFinishing());
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class, trimIntent).setup().get();
        assertEquals("Tone", text(trim, R.id.music_title));
        assertEquals(song.getAbsolutePath(), text(trim, R.id.music_description));
        assertEquals("00:00:08", text(trim, R.id.music_duration));
        assertEquals("00:00:00", text(trim, R.id.min_duration));
        // Times show as hours, minutes and seconds; the range starts at 0 s to 4 s of the 8 s
        // song.
        assertEquals("00:00:04", text(trim, R.id.max_duration));

        Button player = trim.findViewById(R.id.button_media_controller);
        player.performClick();
        // One button toggles its label between playing and paused.
        assertEquals("Pause Audio", player.getText().toString());
        player.performClick();
        assertEquals("Play Audio", player.getText().toString());

        // The user drags the start thumb to the 2 s mark: the cut becomes 2 s to 4 s.
        RangeSeekBar range = trim.findViewById(R.id.rangeSeekBar);
        // The test treats 10 dp, converted to pixels, as the inset of the bar's track at each end.
        float radius = 10 * trim.getResources().getDisplayMetrics().density;
        // x lies 2/8 of the way along the inner track, which is 2 s of 8 s; for example, width 480
        // at density 1 gives 10 + 460 * 0.25 = 125 px.
        float x = radius + (range.getWidth() - 2 * radius) * 2 / 8f;
        // The press lands at x = 1, at the far left, so it grabs the start thumb.
        touch(range, MotionEvent.ACTION_DOWN, 1);
        touch(range, MotionEvent.ACTION_MOVE, x);
        touch(range, MotionEvent.ACTION_UP, x);
        assertEquals("00:00:02", text(trim, R.id.min_duration));

        trim.findViewById(R.id.button_trim_audio).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_query)).setText("my cut");
        // Confirming the name starts the cut; the test then waits for the "Success" toast rather
        // than for the file.
        rename.findViewById(R.id.done_button).performClick();

        // The file is saved in the save directory under the typed name plus ".mp3".
        File output = new File(StorageConfiguration.getSaveDirectory(), "my cut.mp3");
        TestMedia.waitFor("the Success toast", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        // The range from 2 s to 4 s must give 2 s of audio, within 0.15 s.
        assertEquals(2.0, TestMedia.seconds(output), 0.15);
    }

    @Test
    public void playbackGoesOnAfterTheTrimDialogAndAfterLeavingAndABadSourceOnlyHidesPlay() throws Exception {
        TestMedia.setUpMediaLibrary();
        File song = TestMedia.tone("tone.mp3", 8);
        // setAudio is static, so the activity built next picks up this item without an intent.
        TrimAudioActivity.setAudio(new ItemAudio("1", song.getPath(), "Tone", "", "", false, false, false, true, "8000",
                Uri.fromFile(song).toString()));
        ActivityController<TrimAudioActivity> screen = Robolectric.buildActivity(TrimAudioActivity.class).setup();
        TrimAudioActivity trim = screen.get();
        Button player = trim.findViewById(R.id.button_media_controller);
        player.performClick();
        trim.findViewById(R.id.button_trim_audio).performClick();
        // Opening the trim dialog pauses playback, so after it is cancelled the button offers
        // Play, and one click plays again.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("Play Audio", player.getText().toString());
        player.performClick();
        assertEquals("Pause Audio", player.getText().toString());

        // Pausing and resuming the activity likewise stops playback; one more click restarts it.
        screen.pause().resume();
        assertEquals("Play Audio", player.getText().toString());
        player.performClick();
        assertEquals("Pause Audio", player.getText().toString());
        // The player field is read directly from the activity, so it must stay visible to this
        // package.
        MediaPlayer mediaPlayer = trim.mediaPlayer;
        screen.pause().stop().destroy();
        // Once the activity is destroyed, its player must be in the END state, which is where a
        // released player ends up.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());

        // A source that fails to load leaves no Play button, and dragging the range bar is safe.
        Uri bad = Uri.fromFile(new File(song.getParent(), "bad.mp3"));
        // The failure is keyed to the file URI handed to the next activity; bad.mp3 is never
        // written.
        ShadowMediaPlayer.addException(DataSource.toDataSource(trim, bad), new IOException("not audio"));
        TrimAudioActivity.setAudio(new ItemAudio("2", bad.getPath(), "Bad", "", "", false, false, false, true, "8000",
                bad.toString()));
        trim = Robolectric.buildActivity(TrimAudioActivity.class).setup().get();
        RangeSeekBar range = trim.findViewById(R.id.rangeSeekBar);
        touch(range, MotionEvent.ACTION_DOWN, 1);
        // The drag ends a quarter of the way across the bar.
        touch(range, MotionEvent.ACTION_MOVE, range.getWidth() / 4f);
        touch(range, MotionEvent.ACTION_UP, range.getWidth() / 4f);
        // When the load fails, the play button is gone rather than left clickable.
        assertEquals(View.GONE, trim.findViewById(R.id.button_media_controller).getVisibility());
    }

    private static String text(TrimAudioActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the view's vertical middle, with equal down and event times and
        // no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }
}
