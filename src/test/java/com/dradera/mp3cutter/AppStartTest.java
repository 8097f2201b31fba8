/*
 * Robolectric tests of app start-up. One opens the launcher activity, renders it to a PNG and
 * checks the button texts. The other checks what the application sets up at start and which screen
 * each home button opens. Native graphics mode makes drawing produce real pixels for the
 * screenshot.
 */
package com.dradera.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.mp3cutter.merger.MergeMp3Activity;
import com.dradera.mp3cutter.ui.AudioSelectionActivity;
import com.dradera.mp3cutter.ui.MergeActivity;
import com.dradera.mp3cutter.utils.AppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * The start command: Android's launcher intent opens the home screen, which is written to
     * target/start-screen.png, and the texts it shows are printed.
     */
    @Test
    public void start() throws Exception {
        TestMedia.setUpMediaLibrary();
        Application app = RuntimeEnvironment.getApplication();
        // The home class is taken from the manifest's launcher entry, so the test follows
        // whichever activity is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        View screen = home.getWindow().getDecorView();
        // setup has already laid out the decor view, so its width and height are the window's.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails.
        try (FileOutputStream png = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen " + home.getClass().getName() + " shows: " + texts);
        // Texts are gathered depth-first through the view tree, so this order follows the order of
        // the buttons in the layout.
        assertEquals(List.of("Cut Audio", "Merge Audio", "Mp3 Merger", "Mp3 Cutter"), texts);
    }

    @Test
    public void appCoreIsSetAndHomeOpensEachTool() {
        // These checks rely on start-up work the application did before the test ran; the test
        // itself sets none of these fields.
        assertSame(RuntimeEnvironment.getApplication(), AppCore.getInstance());
        assertEquals("YOUR_ADMOB_BANNER_ID", AppCore.ADMOB_BANNER_ID);
        assertEquals("YOUR_ADMOB_INTERSTITIAL_ID", AppCore.ADMOB_INTERSTITIAL_ID);
        assertEquals("YOUR_ADMOB_APP_OPEN_ID", AppCore.ADMOB_APP_OPEN);
        assertNotNull(AppCore.sharedPreferences);
        assertTrue(PlayerController.isServiceStarted());

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.button_cut).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees the
        // intent from its own click.
        Intent cut = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioSelectionActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("cut", cut.getStringExtra("from"));
        home.findViewById(R.id.button_merge).performClick();
        assertEquals(MergeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.button_mp3_merger).performClick();
        assertEquals(MergeMp3Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.button_mp3_cutter).performClick();
        Intent cutter = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchMergeActivity.class.getName(), cutter.getComponent().getClassName());
        assertEquals("mp3Cutter", cutter.getStringExtra("Extra"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views with empty text are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
