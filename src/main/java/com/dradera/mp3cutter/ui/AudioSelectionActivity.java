/*
 * Lists the device's audio files and lets the user pick one, then either opens the trim screen or
 * returns the pick to the calling screen. onCreate resets the shared selection, reads the "from"
 * extra, builds the list and starts loading through GetAudioData, whose callbacks switch between
 * the progress, error and list layouts. Tapping an item stores it in the static currentAudio and
 * goes straight to onNextIntent. Callers that get a result back read the chosen item through
 * getCurrentAudio(), not from the result intent.
 */
package com.dradera.mp3cutter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.adapter.AudioAdapter;
import com.dradera.mp3cutter.listener.OnAudioListener;
import com.dradera.mp3cutter.utils.GetAudioData;

import java.util.ArrayList;

public class AudioSelectionActivity extends AppCompatActivity {

    protected AudioSelectionActivity activity = null;
    protected GetAudioData getAudioData;
    protected AudioAdapter adapter;
    /**
     * Mode chosen by the caller; an empty value selects the default branch of onNextIntent, which
     * returns a result instead of opening a screen.
     */
    protected String from = "";
    public static final String TYPE_AUDIO_CUT = "cut";
    /**
     * Static so it can be read through getCurrentAudio() after this activity has finished. It is
     * reset on entry, so a pick from an earlier visit is not taken again.
     */
    protected static ItemAudio currentAudio;

    protected RecyclerView recyclerView;
    protected LinearLayout layoutDataError;
    protected LinearLayout layoutProgress;
    protected GridLayoutManager layoutManager;
    protected ImageView button_next,button_back;

    protected void bindView() {
        recyclerView = findViewById(R.id.recyclerView);
        layoutDataError = findViewById(R.id.layoutDataError);
        layoutProgress = findViewById(R.id.layoutProgress);

        button_back = findViewById(R.id.button_back);
        button_next = findViewById(R.id.button_next);
    }

    public static ItemAudio getCurrentAudio() {
        return currentAudio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        currentAudio = null;
        // A missing "from" extra leaves the mode empty, so the screen returns a result.
        if (getIntent() != null)
            from = getIntent().hasExtra("from") ? getIntent().getStringExtra("from") : "";

        setContentView(R.layout.activity_audio_selection);
        bindView();
        getAudioData = new GetAudioData(activity);
        setupLayoutManager();
        setupRecyclerView();
        readData();
        button_back.setOnClickListener(v -> onBackPressed());
        button_next.setOnClickListener(v -> onNextIntent());
    }

    private void setupLayoutManager() {
        // A grid with a span count of 1 lays the items out as a single vertical list.
        layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    protected void setupRecyclerView() {
        // A tap both records the item and continues at once, so the next button only matters when
        // nothing has been tapped yet.
        adapter = new AudioAdapter(activity, (position, data) -> {
            currentAudio = data;
            onNextIntent();
        });
        recyclerView.setAdapter(adapter);
    }

    protected void readData() {
        // onStart shows only the progress layout; onFinish hides it and shows either the list or
        // the error layout.
        getAudioData.startProcess(new OnAudioListener() {
            @Override
            public void onStart() {
                layoutProgress.setVisibility(View.VISIBLE);
                layoutDataError.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(ArrayList<ItemAudio> data) {
                layoutProgress.setVisibility(View.GONE);
                // A null or empty result counts as no data and shows the error layout instead of
                // an empty list.
                if (data == null || data.isEmpty()) {
                    layoutDataError.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    adapter.updateList(data);
                    layoutDataError.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    protected void onNextIntent() {
        // currentAudio is cleared in onCreate, so this toast appears until an item is tapped on
        // this visit.
        if (currentAudio == null) {
            Toast.makeText(activity, "Please Select an Audio first", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (from) {
            case TYPE_AUDIO_CUT:
                // TrimAudioActivity reads its audio from a static field in onCreate, so it must be
                // set before the activity starts.
                TrimAudioActivity.setAudio(currentAudio);
                startActivity(new Intent(activity, TrimAudioActivity.class));
                // Finishing here means Back from the trim screen skips this list.
                finish();
                break;
            default:
                Intent intent = new Intent();
                // The null case returned earlier, so this branch reports "success"; the item
                // itself stays in currentAudio.
                intent.putExtra("response", getCurrentAudio() != null ? "success" : "failed");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
