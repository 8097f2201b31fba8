/*
 * Drives the song preview screen end to end under Robolectric. It adds one library song made from
 * a generated tone, then opens the screen with that song's path in the "newsonguri" extra. It
 * checks the shown details, the Play/Stop swap, the share chooser, back navigation to the home
 * screen, and how a path with no library row is handled. Everything runs in one method, so later
 * steps rely on the media player and library set-up made at its start.
 */
package com.dradera.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SongPreviewActivityTest {

    @Test
    public void showsPlaysAndSharesTheSong() throws Exception {
        // This must run before any activity is built, because it registers the "media" provider
        // the screen queries and lets the player open any source.
        TestMedia.setUpMediaLibrary();
        File song = TestMedia.tone("preview.mp3", 2);
        // The row claims 125000 ms although the tone lasts 2 s, so a "02:05" label (125 s) can
        // only come from the row.
        TestMedia.addSong(song, "Preview", "Singer", "Album", 125000);

        ActivityController<SongPreviewActivity> screen = Robolectric.buildActivity(SongPreviewActivity.class,
                new Intent().putExtra("newsonguri", song.getAbsolutePath())).setup();
        SongPreviewActivity preview = screen.get();
        assertEquals("Preview", text(preview, R.id.songName));
        assertEquals("Singer", text(preview, R.id.songartist));
        assertEquals("02:05", text(preview, R.id.songduration));
        // The type label is the file extension with its leading dot.
        assertEquals(".mp3", text(preview, R.id.songtypeformate));
        assertEquals(song.getAbsolutePath(), text(preview, R.id.songpathTextView));
        // The image is checked by the resource it was created from; the row added above sets no
        // art column.
        assertEquals(R.drawable.defualt_image,
                shadowOf(((ImageView) preview.findViewById(R.id.songImage)).getDrawable()).getCreatedFromResId());

        Button play = preview.findViewById(R.id.PlayButton);
        View stop = preview.findViewById(R.id.pausebutton);
        assertEquals("Play", play.getText().toString());
        // Play and Stop are two separate views that trade visibility, so only one of them shows at
        // a time.
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        // Leaving the screen ends playback, so coming back offers Play, not Stop.
        play.performClick();
        // pause() and resume() run the lifecycle callbacks without recreating the activity, so the
        // view references held above stay valid.
        screen.pause().resume();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());

        preview.findViewById(R.id.ShareImageView).performClick();
        // The share click is the first start recorded for this activity, so this returns the
        // chooser.
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dradera.mp3cutter.provider", shared.getAuthority());
        // Reading the content URI back through the resolver and matching the byte count shows that
        // the provider resolves to the same file.
        assertEquals(song.length(), preview.getContentResolver().openInputStream(shared).readAllBytes().length);

        preview.onBackPressed();
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared for equality, so CLEAR_TOP must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

        // A file missing from the library, on a device with no mobile radio; it does not play.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // This path has no extension and no library row.
        File recording = new File(Environment.getExternalStorageDirectory(), "Music/recording");

        preview = Robolectric.buildActivity(SongPreviewActivity.class,
                new Intent().putExtra("newsonguri", recording.getAbsolutePath())).setup().get();
        assertEquals(recording.getAbsolutePath(), text(preview, R.id.songpathTextView));
        // With no row, duration and type stay empty while the path label still echoes the extra.
        assertEquals("", text(preview, R.id.songduration));
        assertEquals("", text(preview, R.id.songtypeformate));

        // The failure is keyed to the FileProvider URI for this file, so it fires only if the
        // player is given that exact URI; after the failed load both buttons must stay as they
        // were.
        ShadowMediaPlayer.addException(DataSource.toDataSource(preview, FileProvider.getUriForFile(preview,
                "com.dradera.mp3cutter.provider", recording)), new IOException("not audio"));
        preview.findViewById(R.id.PlayButton).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.PlayButton).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.pausebutton).getVisibility());
    }

    /**
     * Casts the view to TextView, so the id must name a TextView or a subclass.
     */
    private static String text(SongPreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
