/*
 * Drives RenameDialog by typing into its text field and pressing done, collecting every name
 * handed to the callback in a shared list. The first test expects a blank entry to return the
 * offered name and typed text to be trimmed. It also expects .mp3 to be appended unless the text
 * already ends in lowercase .mp3. The second test puts a fake loaded interstitial in AppCore, so
 * the name should be passed on only once the ad's dismissal callback runs.
 */
package com.dradera.mp3cutter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.utils.AppCore;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenameDialogTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and an
     * empty list.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> names = new ArrayList<>();

    @Test
    public void aBlankNameKeepsTheOfferedOneAndATypedOneEndsInMp3() {
        rename("");
        rename("  my song ");
        rename("tune.mp3");
        rename("loud.MP3");
        // "loud.MP3" gains a second extension, so the test expects the suffix check to be
        // case-sensitive.
        assertEquals(List.of("AUD_1.mp3", "my song.mp3", "tune.mp3", "loud.MP3.mp3"), names);
    }

    @Test
    public void withAnInterstitialLoadedTheNameIsHandedOnWhenTheAdCloses() {
        List<FullScreenContentCallback> shown = new ArrayList<>();
        // The fake ad keeps the callback set on it and, when shown, adds that callback to the list
        // instead of displaying anything.
        AppCore.admobInterstitialAd = new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                shown.add(callback);
            }
        };
        RenameDialog dialog = rename("after ad");
        assertFalse(dialog.isShowing());
        // The dialog has closed on done, but no name may reach the callback until the ad is
        // dismissed.
        assertEquals(List.of(), names);
        assertEquals(1, shown.size());
        shown.get(0).onAdDismissedFullScreenContent();
        assertEquals(List.of("after ad.mp3"), names);
        // Dismissal is expected to clear the shared interstitial held in AppCore.
        assertNull(AppCore.admobInterstitialAd);
    }

    private RenameDialog rename(String typed) {
        RenameDialog dialog = new RenameDialog(activity, "AUD_1.mp3", names::add);
        assertNotNull(dialog.findViewById(R.id.edit_query));
        ((EditText) dialog.findViewById(R.id.edit_query)).setText(typed);
        dialog.findViewById(R.id.done_button).performClick();
        return dialog;
    }
}
