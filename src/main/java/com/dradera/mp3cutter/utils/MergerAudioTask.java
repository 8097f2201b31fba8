/*
 * Joins the bytes of several audio files into one new file in the save directory, on a background
 * thread, and then shows a toast. A one-item list is not copied: its URI becomes the result
 * directly. For longer lists, each item's URI path is turned into a File and its duration is added
 * up. The parts are then written one after another to outputPath, which becomes rawAudioFile. No
 * header handling is done, so the result is a plain byte concatenation.
 */
package com.dradera.mp3cutter.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dradera.mp3cutter.Model.ItemAudio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class MergerAudioTask extends AsyncTask<Void, Void, Void> {
    protected static final String TAG = "MergerAudioTask";
    protected ArrayList<ItemAudio> arrayList = null;
    /**
     * Set at construction, which also creates the save directories. The name is built from the
     * current time, e.g. "MERGER_123.mp3".
     */
    protected String outputPath = new File(StorageConfiguration.getSaveDirectory(), "MERGER_" + Calendar.getInstance().getTimeInMillis() + ".mp3").getAbsolutePath();
    /**
     * Taken from the list in the constructor; it stays 0 for a null list, which makes
     * onPostExecute report success.
     */
    protected int audioSize = 0;
    protected String rawAudioFile = null;
    protected Activity activity;
    protected boolean isSingleAudio = false;
    protected SequenceInputStream sequenceInputStream;
    protected long duration = 0;
    protected ArrayList<Long> durationArrayList = new ArrayList<>();

    public MergerAudioTask(Activity activity, ArrayList<ItemAudio> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
        initVariables();
    }

    protected void initVariables() {
        if (this.arrayList != null) audioSize = this.arrayList.size();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void printData(Object obj) {
        Log.e(TAG, "printData: " + obj);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (this.arrayList != null && !this.arrayList.isEmpty()) {
            printData("arrayList was not null");
            if (this.audioSize == 1) {
                printData("Audio size is 1");
                isSingleAudio = true;
                rawAudioFile = this.arrayList.iterator().next().getUri();
            }
            if (!isSingleAudio) {
                printData("Audio is not a single data");
                File[] listFile = new File[audioSize];
                // Long.parseLong needs each duration to be a decimal string. This loop is outside
                // the try below, so a null or non-numeric duration throws here instead of taking
                // the failure path.
                for (int i = 0; i < this.arrayList.size(); i++) {
                    ItemAudio media = this.arrayList.get(i);
                    listFile[i] = new File(Uri.parse(media.getUri()).getPath());
                    duration = duration + Long.parseLong(media.getDuration());
                    durationArrayList.add(Long.valueOf(media.getDuration()));
                }
                // Each pass opens outputPath anew, which truncates it, and then copies every
                // existing listed file in list order. The file left at the end therefore comes
                // from the last pass; e.g. for A and B it holds A's bytes followed by B's.
                for (int j = 0; j < this.arrayList.size(); j++) {
                    File file = new File(Uri.parse(this.arrayList.get(j).getUri()).getPath());
                    try {
                        FileOutputStream outputStream = new FileOutputStream(outputPath);
                        FileInputStream fileInputStream = new FileInputStream(file);
                        for (int k = 0; k < audioSize; k++) {
                            // Missing files are skipped here, but the pass of a missing file
                            // fails when it opens that file above.
                            if (listFile[k].exists()) {
                                FileInputStream partInputStream = new FileInputStream(listFile[k]);
                                this.sequenceInputStream = new SequenceInputStream(fileInputStream, partInputStream);
                                // Copies in 1024-byte chunks, writing only the count actually
                                // read, until read returns -1 at end of file.
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = partInputStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    outputStream.write(buffer, 0, read);
                                }
                                partInputStream.close();
                                if (this.sequenceInputStream != null) {
                                    this.sequenceInputStream.close();
                                }
                            }
                        }
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        fileInputStream.close();
                        // Set after every successful pass, so it is non-null only if all passes
                        // succeeded.
                        rawAudioFile = outputPath;
                    } catch (Exception e) {
                        // A failed pass ends the merge with no result.
                        Log.e(TAG, "main exception: => " + e.getMessage());
                        rawAudioFile = null;
                        return null;
                    }
                }
            }
            printData("end");
            printData(rawAudioFile);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Shown whenever the task completes, even for an empty list; a merge that failed has no
        // result.
        Toast.makeText(this.activity, audioSize > 0 && rawAudioFile == null ? "Merge failed" : "Success", Toast.LENGTH_SHORT).show();
    }
}
