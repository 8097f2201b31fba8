/*
 * Plays one audio item and cuts a chosen range of it into a new file. The item comes in through
 * the static setAudio before the activity starts and is read in onCreate, which prepares a
 * MediaPlayer on its URI and fills the labels and the range seek bar. User drags on the bar store
 * the left and right values in startTrim and endTrim, in milliseconds, and seek playback to the
 * left value. The trim button pauses playback and opens a rename dialog; confirming it passes the
 * name, the file at the item's data path and the stored range to AudioOperation.cutAudio.
 */
package com.dradera.mp3cutter.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dradera.mp3cutter.Interface.RenameListener;
import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.ads.GoogleAds;
import com.dradera.mp3cutter.utils.AudioOperation;
import com.dradera.mp3cutter.view.RenameDialog;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class TrimAudioActivity extends AppCompatActivity {

    protected TrimAudioActivity activity = null;
    protected ImageView button_back;
    /**
     * Shared across instances; it must be set through setAudio before this activity starts, or the
     * screen opens without a player or filled views.
     */
    protected static ItemAudio audio;
    protected TextView music_title, music_description, music_duration;
    protected RangeSeekBar rangeSeekBar;
    protected TextView min_duration, max_duration;
    protected Button button_trim_audio;
    protected Button button_media_controller;
    /**
     * Start and end of the cut in milliseconds; both stay 0 unless setUi sets up the seek bar.
     */
    private int startTrim = 0;
    private int endTrim = 0;
    protected RenameDialog renameDialog;
    protected AudioOperation audioOperation;
    protected MediaPlayer mediaPlayer;

    protected void bindView() {
        button_back = findViewById(R.id.button_back);
        music_title = findViewById(R.id.music_title);
        music_description = findViewById(R.id.music_description);
        music_duration = findViewById(R.id.music_duration);
        rangeSeekBar = findViewById(R.id.rangeSeekBar);
        min_duration = findViewById(R.id.min_duration);
        max_duration = findViewById(R.id.max_duration);
        button_trim_audio = findViewById(R.id.button_trim_audio);
        button_media_controller = findViewById(R.id.button_media_controller);
    }

    public static void setAudio(ItemAudio audio) {
        TrimAudioActivity.audio = audio;
    }

    /**
     * Splits milliseconds into hh:mm:ss with whole seconds; for example 3725000 ms gives hr 1, min
     * 62 % 60 = 2, sec 5000 / 1000 = 5, so "01:02:05".
     */
    public String convertTimeForFFMPEG(long durationInMs) {
        int ms = (int) durationInMs;
        int hr = ms / (60 * 60 * 1000);
        int min = ms / (60 * 1000) % 60;
        int sec = ms % (60 * 1000) / 1000;
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }

    /**
     * Produces the same hh:mm:ss form for the range labels; for example 90000 ms gives min 1 and
     * sec 30, so "00:01:30".
     */
    public String timerConversion(long value) {
        int ms = (int) value;
        int hr = ms / (60 * 60 * 1000);
        int min = ms / (60 * 1000) % 60;
        int sec = ms % (60 * 1000) / 1000;
        if (hr > 0) {
            return String.format("%02d:%02d:%02d", hr, min, sec);
        } else {
            return String.format("%02d:%02d:%02d", 0, min, sec);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_trim_audio);
        audioOperation = new AudioOperation(activity);
        // bindView must run before initMediaPlayer and setUi because both use the bound views.
        bindView();
        GoogleAds.getInstance().admobBanner(this, findViewById(R.id.ad_view));

        initMediaPlayer();
        setUi(audio);
        button_back.setOnClickListener(v -> onBackPressed());
        button_trim_audio.setOnClickListener(view -> {
            // Playback is paused before the rename dialog opens for the cut.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    button_media_controller.setText("Play Audio");
                }
            }

            try {
                if (audio != null) {
                    String fileName = "AUD_" + Calendar.getInstance().getTimeInMillis() + ".mp3";
                    renameDialog = new RenameDialog(activity, fileName, new RenameListener() {
                        @Override
                        public void onDone(@NonNull String fileName) {
                            try {
                                // The cut reads the file at the item's data path, while playback
                                // uses its URI.
                                File file = new File(audio.getData());
                                audioOperation.cutAudio(fileName, file, startTrim, endTrim);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else
                    Toast.makeText(activity, "Something wants wrong", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        button_media_controller.setOnClickListener(v -> toggleButton());
    }

    private void initMediaPlayer() {
        // The play button stays hidden unless a player is prepared below.
        button_media_controller.setVisibility(View.GONE);
        try {
            if (audio != null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(activity, Uri.parse(audio.getUri()));
                // prepare() blocks until the source is ready, so play and seek work at once
                // afterwards.
                mediaPlayer.prepare();
                button_media_controller.setVisibility(View.VISIBLE);
                button_media_controller.setText("Play Audio");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unprepared player can neither play nor seek, so it is dropped.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void setUi(ItemAudio audio) {
        if (audio != null) {
            music_title.setText(audio.getTitle());
            music_description.setText(audio.getData());

            String totalDuration = audio.getDuration();
            // The duration must be a decimal string of milliseconds; Long.parseLong throws on
            // anything else.
            long milliseconds = Long.parseLong(totalDuration);
            Log.e("TAG", "setUi: " + milliseconds);
            // At 10 ms or less the bar, labels and listener are left unset and both trim values
            // stay 0.
            if (milliseconds > 10) {
                music_duration.setText(convertTimeForFFMPEG(milliseconds));
                rangeSeekBar.setRange(0, milliseconds);
                // The first selection covers the first half; for example 180000 ms gives 0 to
                // 90000, shown as "00:00:00" and "00:01:30".
                rangeSeekBar.setProgress(0, (int) milliseconds / 2);

                startTrim = rangeSeekBar.getProgressLeft();
                endTrim = rangeSeekBar.getProgressRight();

                min_duration.setText(timerConversion(startTrim));
                max_duration.setText(timerConversion(endTrim));
                rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        // Only user drags update the range, and only while a player exists, so
                        // without a player the cut keeps the first-half range set above.
                        if (mediaPlayer != null && isFromUser) {
                            // Playback jumps to the left handle so the start of the cut can be
                            // heard.
                            mediaPlayer.seekTo((int) leftValue);

                            startTrim = (int) leftValue;
                            endTrim = (int) rightValue;
                            // views may only be touched on the UI thread
                            runOnUiThread(() -> {
                                min_duration.setText(timerConversion(startTrim));
                                max_duration.setText(timerConversion(endTrim));
                            });
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }
                });
            }
        }
    }


    protected void toggleButton() {
        if (mediaPlayer != null) {
            // A player exists, so the button is shown, and its label shows the action the next tap
            // will take.
            button_media_controller.setVisibility(View.VISIBLE);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                button_media_controller.setText("Play Audio");
            } else {
                mediaPlayer.start();
                button_media_controller.setText("Pause Audio");
            }
        } else {
            // Without a prepared player there is nothing to control, so the button is hidden.
            button_media_controller.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Pauses playback when the screen leaves the foreground; Play resumes it.
            mediaPlayer.pause();
            button_media_controller.setText("Play Audio");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player frees its native resources; it cannot be used after this.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }
}
