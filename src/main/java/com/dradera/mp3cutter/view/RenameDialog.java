/*
 * Shows a full-screen rename prompt whose hint is the current name. Pressing done asks GoogleAds
 * to show an interstitial and passes it a callback that reports the chosen name to the
 * RenameListener.
 */
package com.dradera.mp3cutter.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.mp3cutter.Interface.RenameListener;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.ads.GoogleAds;

public class RenameDialog extends Dialog {
	protected Activity activity;

	public RenameDialog(Activity _activity, String name, final RenameListener renameListener) {
		super(_activity);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_rename);
		// After setContentView, which sizes a floating window to its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setCancelable(true);

		TextView done = findViewById(R.id.done_button);
		EditText ed = findViewById(R.id.edit_query);
		ed.setHint(name);
		ed.setSingleLine(true);

		final String defaultName = name;

		done.setOnClickListener(v -> {
			GoogleAds.getInstance().showInterstitial(_activity, () -> {
				String finalName = ed.getText().toString().trim();
				// Blank or whitespace-only input reports the unchanged default name.
				if (finalName == null || finalName.isEmpty()) {
					if (renameListener != null)
						renameListener.onDone(defaultName);
				} else {
					// The check is case-sensitive: "song" becomes "song.mp3", while "song.MP3"
					// becomes "song.MP3.mp3".
					if (!finalName.endsWith(".mp3"))
						finalName = finalName + ".mp3";

					if (renameListener != null)
						renameListener.onDone(finalName);
				}
			});

			// Runs right after showInterstitial returns, not from within the callback.
			dismiss();
		});

		show();
	}
}
