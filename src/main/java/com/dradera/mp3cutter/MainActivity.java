/*
 * Home screen that binds four buttons from its layout, each starting one tool screen with a plain
 * Intent.
 */
package com.dradera.mp3cutter;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradera.mp3cutter.merger.MergeMp3Activity;
import com.dradera.mp3cutter.ui.AudioSelectionActivity;
import com.dradera.mp3cutter.ui.MergeActivity;

/**
 * Launcher home: one button for each tool of the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cut screen learns its mode from the "from" extra, and AppStartTest expects the value
        // cut here.
        findViewById(R.id.button_cut).setOnClickListener(v -> startActivity(new Intent(this, AudioSelectionActivity.class)
                .putExtra("from", AudioSelectionActivity.TYPE_AUDIO_CUT)));
        findViewById(R.id.button_merge).setOnClickListener(v -> startActivity(new Intent(this, MergeActivity.class)));
        findViewById(R.id.button_mp3_merger).setOnClickListener(v -> startActivity(new Intent(this, MergeMp3Activity.class)));
        // The search screen serves more than one mode, and this extra picks the cutter mode, which
        // AppStartTest pins as mp3Cutter under the key Extra.
        findViewById(R.id.button_mp3_cutter).setOnClickListener(v -> startActivity(new Intent(this, SearchMergeActivity.class)
                .putExtra(SearchMergeActivity.EXTRA, SearchMergeActivity.CUTTER_EXTRA)));
    }
}
