/*
 * Shared string constants (font file names and preference keys) plus one helper that attaches a
 * text watcher to an input field.
 */
package com.dradera.mp3cutter.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class Constant {
    public static final String HELVETICA = "Helvetica Neue LT Com 35 Thin.ttf";
    public static final String HELVETICA_BOLD = "Helvetica Neue LT Com 77 Bold Condensed V1.ttf";
    public static final String HELVETICA_LIGHT = "HelveticaNeue Light.ttf";
    public static final String HELP_TAG="helpPref";
    public static final String EFFECT="effectPref";
    public static final String LAST_SONGPLAYED = "lastSongplayed";
    public static final String PREFERENCE_TAG="userPref";
    public static final String ISPLAYING="isPlayingSong";
    public static final String ADD_SHOW="fulladshow";
    public static final String ISSHUFFLE="isshuffle";
    public static final String LASTSONGINDEX="lastsongindex";

    /**
     * After every change to edt's text, including changes made in code, textView is set to the
     * empty string; the before and during callbacks do nothing.
     */
    public static void textchangeListnerOnEdittext(final EditText edt, final TextView textView){
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                textView.setText("");
            }
        });
    }
}
