/*
 * Builds mobile-ffmpeg commands that either cut a time span out of one audio file or mix several
 * files into one MP3, writing into StorageConfiguration's save directory. The constructor stores
 * the activity in a static field that every instance shares. That field supplies the cache
 * directory and the success toasts, so an instance must be created before any operation runs.
 * Commands run asynchronously, so each method returns before the output file exists. Completion is
 * reported only by a toast and, for merges, by the NotifyListener.
 */
package com.dradera.mp3cutter.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.dradera.mp3cutter.Interface.NotifyListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AudioOperation {

    /**
     * Static, so the activity passed to the most recent constructor call is the one all instances
     * use.
     */
    private static Activity activity;

    public AudioOperation(Activity activity) {
        AudioOperation.activity = activity;
    }

    /**
     * Checks every file's extension before mixing. If one is unsupported, the listener is notified
     * and an exception is thrown. A null array only notifies the listener, while an empty array
     * goes on to mergeAudios with no inputs.
     */
    public void mergeFiles(String outputFileName, NotifyListener donemerging, File... audios) throws Exception {
        if (audios != null) {
            String extension;
            File output = new File(StorageConfiguration.getSaveDirectory(), outputFileName);
            for (File audioFile : audios) {
                // With no dot in the path, lastIndexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException. The extension is compared in lower case, as the
                // audio list matches it in any case.
                extension = audioFile.getAbsolutePath().substring(audioFile.getAbsolutePath().lastIndexOf(".")).toLowerCase();
                // Accepted files (.wav, .mp3, .aac) only make sure the cache temp folder exists
                // before the loop moves on to the next file.
                if (extension != null && !extension.isEmpty() && (extension.endsWith(".wav") || extension.endsWith(".mp3") || extension.endsWith(".aac") || extension.endsWith(".AAC"))) {
                    File tempDir = new File(activity.getCacheDir(), ".tempAudios");
                    if (!tempDir.exists()) {
                        tempDir.mkdirs();
                    }
                    continue;
                }
                // The listener is told the work is over before the exception propagates.
                if (donemerging != null) donemerging.onDone();
                throw new Exception("extension not supportable");
            }

            mergeAudios(donemerging, output.getAbsolutePath(), audios);
        } else {
            if (donemerging != null) donemerging.onDone();
        }
    }


    /**
     * Cuts the given audio file between the start and end time (milliseconds)
     * and saves the result under the given name in the save directory.
     *
     * @throws FileNotFoundException if the audio file does not exist
     */
    public void cutAudio(final String output, File audioFile, int startTime, int endTime) throws Exception {
        // A null file gives NullPointerException and a missing file gives FileNotFoundException,
        // both before any ffmpeg work starts.
        Objects.requireNonNull(audioFile, "audio file was null");
        if (audioFile.exists()) {
            String extension;

            extension = audioFile.getAbsolutePath().substring(audioFile.getAbsolutePath().lastIndexOf(".")).toLowerCase();
            if (extension == null || extension.isEmpty() || !(extension.endsWith(".wav") || extension.endsWith(".mp3") || extension.endsWith(".aac") || extension.endsWith(".AAC"))) {
                throw new Exception("extension not supportable");
            }

            File outputFile = new File(StorageConfiguration.getSaveDirectory(), output);
            File tempDir = new File(activity.getCacheDir(), ".tempAudios");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            // ffmpeg takes a start offset and a duration, not an end time. For example, start
            // 65000 and end 125000 become "-ss 00:01:05" and "-t 00:01:00".
            trimAudio(audioFile.getAbsolutePath(), this.timerConversionFfmpeg(startTime), this.timerConversionFfmpeg(endTime - startTime), outputFile.getAbsolutePath());
        } else {
            throw new FileNotFoundException("audio file was null");
        }
    }


    // Formats milliseconds as HH:mm:ss for ffmpeg
    protected String timerConversionFfmpeg(long millie) {
        // Example: 3725500 ms gives hours 1, minutes 62 % 60 = 2, and seconds 5500 / 1000 = 5, so
        // the result is "01:02:05". Leftover milliseconds are dropped.
        int millis = (int) millie;
        int hours = millis / 3600000;
        int minutes = millis / 60000 % 60;
        int seconds = millis % 60000 / 1000;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }


    protected void trimAudio(String input, String startTime, String endTime, String output) {

        // Putting -ss before -i seeks in the input, and "-c copy" writes the streams without
        // re-encoding. Only a successful return code gives feedback; a failure is silent.
        FFmpeg.executeAsync(new String[]{
                "-ss", "" + startTime,
                "-i", input,
                "-t", "" + endTime,
                "-c", "copy",
                output
        }, (executionId, returnCode) -> {
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
            }
        });

        // Registers a global callback that logs each statistics update while the job runs.
        Config.enableStatisticsCallback(newStatistics ->
                Log.d("FFMPEG", "apply: " + newStatistics)
        );

    }


    /**
     * Adds an "-i path" pair for each input, then mixes them with amix. For example, 3 files give
     * "amix=inputs=3:duration=first:dropout_transition=3", so the output lasts as long as the
     * first input. It is encoded as MP3 with libmp3lame at -q:a 0.
     */
    protected void mergeAudios(NotifyListener donemerging, String outName, File... audio) {
        String[] cmd = {};
        List<String> mCmd = new ArrayList<>();
        for (int i = 0; i < audio.length; i++) {
            mCmd.add("-i");
            mCmd.add(audio[i].getAbsolutePath());
        }
        mCmd.add("-filter_complex");
        mCmd.add("amix=inputs=" + audio.length + ":duration=first:dropout_transition=" + audio.length);
        mCmd.add("-codec:a");
        mCmd.add("libmp3lame");
        mCmd.add("-q:a");
        mCmd.add("0");
        mCmd.add("-preset");
        mCmd.add("ultrafast");

        mCmd.add(outName);

        FFmpeg.executeAsync(mCmd.toArray(cmd), (executionId, returnCode) -> {

                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
                    }

                    // Runs on success and on failure, so the listener always hears when the job
                    // ends.
                    if (donemerging != null) donemerging.onDone();
                }

        );

        Config.enableStatisticsCallback(newStatistics ->
        {
            Log.d("FFMPEG", "apply: " + newStatistics);
        });
    }

    /**
     * Builds the same mix command as mergeAudios, but has no listener to call when the job ends.
     */
    protected void mergeAudiosNew(String outName, File... audio) {
        String[] cmd = {};
        List<String> mCmd = new ArrayList<>();
        for (int i = 0; i < audio.length; i++) {
            mCmd.add("-i");
            mCmd.add(audio[i].getAbsolutePath());
        }
        mCmd.add("-filter_complex");
        mCmd.add("amix=inputs=" + audio.length + ":duration=first:dropout_transition=" + audio.length);
        mCmd.add("-codec:a");
        mCmd.add("libmp3lame");
        mCmd.add("-q:a");
        mCmd.add("0");
        mCmd.add("-preset");
        mCmd.add("ultrafast");

        mCmd.add(outName);

        FFmpeg.executeAsync(mCmd.toArray(cmd), (executionId, returnCode) -> {

                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
                    }
                }

        );

        Config.enableStatisticsCallback(newStatistics ->
        {
            Log.d("FFMPEG", "apply: " + newStatistics);
        });
    }


}
