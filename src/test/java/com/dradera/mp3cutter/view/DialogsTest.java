/*
 * Shows CustomDialog and MyProgressDialog on a Robolectric activity and inspects their views. The
 * CustomDialog test builds through the fluent builder, whose build() is expected to show the
 * dialog as well. It then reads the texts by view id and clicks the positive button, expecting
 * only the positive action to run and the dialog to close. The progress test expects the spinner,
 * the first child of the dialog's content view, to carry a white SRC_IN tint.
 */
package com.dradera.mp3cutter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.mp3cutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void customDialogShowsItsTextsAndRunsThePressedButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> pressed = new ArrayList<>();
        CustomDialog dialog = CustomDialog.Builder.with(activity)
                .setTitle("Delete file")
                .setDescription("It cannot be undone.")
                .setPositiveButton("Delete", () -> pressed.add("positive"))
                .setNegativeButton("Keep", () -> pressed.add("negative"))
                .build();
        // ShadowDialog records the latest dialog shown, so this passes only if build() also showed
        // this exact instance.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("Delete file", text(dialog.findViewById(R.id.title_text)));
        assertEquals("It cannot be undone.", text(dialog.findViewById(R.id.description_text)));
        assertEquals("Keep", text(dialog.findViewById(R.id.negative_button)));
        dialog.findViewById(R.id.positive_button).performClick();
        // The list records every action run, so if the negative action also ran, this comparison
        // would fail.
        assertEquals(List.of("positive"), pressed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsAWhiteSpinner() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The third argument is given as "ignored", and nothing checked below depends on it.
        MyProgressDialog dialog = new MyProgressDialog(activity).show(activity, "Loading", "ignored");
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ProgressBar spinner = (ProgressBar) content.getChildAt(0);
        // PorterDuffColorFilter compares its color and mode in equals, so any other tint or mode
        // fails. getCurrent() reaches the drawable actually in use when the indeterminate drawable
        // wraps others.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN),
                spinner.getIndeterminateDrawable().getCurrent().getColorFilter());
    }

    /**
     * A view that is not a TextView throws ClassCastException here and fails the test.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
