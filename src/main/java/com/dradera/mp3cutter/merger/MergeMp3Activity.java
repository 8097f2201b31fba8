/*
 * Builds one audio file from songs the user picks, in the order they were picked, and registers it
 * in the device media library. Picking goes through SearchMergeActivity, and each result becomes a
 * row in Mp3ContentLayout and an entry in MergeSongArrayList. Save starts a chain of
 * DecodeAudioTask runs, one per song, that writes each song to a temp folder and appends it to
 * decodedTracks. After the last one, MixAudioTask appends the temp files into one file and encodes
 * it. addSongToMediaLibrary then inserts the result with the chosen type, clears the temp folder
 * and rescans storage, and the merge state is reset for another run.
 */
package com.dradera.mp3cutter.merger;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.dradera.mp3cutter.Interface.SongClickInteface;
import com.dradera.mp3cutter.MainActivity;
import com.dradera.mp3cutter.Model.Library;
import com.dradera.mp3cutter.Model.Library.LibraryRefreshListener;
import com.dradera.mp3cutter.Model.Song;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.SearchMergeActivity;
import com.dradera.mp3cutter.utils.AppCore;
import com.dradera.mp3cutter.utils.AudioDecoder;
import com.dradera.mp3cutter.utils.AudioEncoder;
import com.dradera.mp3cutter.utils.AudioEntry;
import com.dradera.mp3cutter.utils.Constant;
import com.dradera.mp3cutter.utils.MD5Util;
import com.dradera.mp3cutter.utils.Util;
import com.dradera.mp3cutter.view.CircularSeekBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the single click listener for the add, merge, clear, save and cancel controls, which
 * setOnclicks wires. It is also registered as a library refresh listener, but only between
 * onResume and onPause.
 */
public class MergeMp3Activity extends AppCompatActivity implements OnClickListener, SongClickInteface,
        LibraryRefreshListener {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Drawable ic_close;
    /**
     * Size of the byte array that init() allocates into buffer; the tasks below copy through their
     * own local arrays.
     */
    public static int MAX_BYTE_WIDTH = 1024;
    public byte[] buffer;
    private static final int MAX_PROGRESS = 100; // max progress
    /**
     * Sum of the merged tracks' durations, added up in MixAudioTask.doInBackground and written
     * into the library entry before onPostExecute sets it back to zero.
     */
    private long duration;
    /**
     * ran is the value sent to SearchMergeActivity under the "Random" extra; onClick chooses it
     * from the click count.
     */
    int ran, number;
    private Spinner SaveTypeSpinner;
    RelativeLayout activity_merge_mp3, cross;
    CircularSeekBar donut_progress;
    TextView precentage, loadingtxt;
    private Dialog Mixdialog;
    private Dialog SaveDialog;
    private LinearLayout Mp3ContentLayout;
    private TextView AddMp3Layout;
    private TextView MergeLayout;
    private TextView clearlayout;
    private Toolbar toolbar;
    private static final int PERMISSION = 101;
    private static final int SONG_SELECTION = 111;
    private Button SaveButton;
    private TextView NameError;
    private EditText FileNameEditText;
    private Button CancelButton;
    private Button btnads;
    private ArrayList<Song> MergeSongArrayList;
    /**
     * One of "Music", "Alram", "Notification" or "Ringtone", set by the spinner listener in
     * prepareSaveDialog. addSongToMediaLibrary compares against these exact strings, so the two
     * places must stay spelled alike.
     */
    String type;
    AudioEntry audioEntry;
    ArrayList<AudioEntry> merginglist;
    Song song;
    private Random rand;
    ProgressBar avi;
    private String MergeFilename;

    /**
     * Filled by DecodeAudioTask, one entry per song with fileUrl moved to its temp copy, then read
     * by MixAudioTask and cleared when the merge finishes.
     */
    private List<AudioEntry> decodedTracks = new ArrayList<AudioEntry>();
    /**
     * Path of the encoded output, written only after encodeToFile returns without an exception and
     * read in MixAudioTask.onPostExecute.
     */
    private String mFinalMixAudioFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ic_close = getResources().getDrawable(R.drawable.ic_close);
        preferences = getSharedPreferences(Constant.PREFERENCE_TAG, Context.MODE_PRIVATE);
        editor = preferences.edit();
        setContentView(R.layout.activity_merge_mp3);
        rand = new Random();
        btnads = findViewById(R.id.btnads);
        btnads.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(MergeMp3Activity.this, MainActivity.class);
                startActivity(in);
            }
        });
        // rand has to be created before this call, which is why it is set a few lines above.
        number = getRandArrayElement();
        activity_merge_mp3 = findViewById(R.id.activity_merge_mp3);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Merge Mp3");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
        }

        // The order matters: init() creates the list and the progress dialog, prepareSaveDialog
        // creates SaveButton and CancelButton, and setOnclicks needs all of these to exist.
        hideAdViews();
        init();
        prepareSaveDialog();
        setOnclicks();
    }

    /**
     * Both ad containers are looked up by id and set to GONE, so the layout must contain both ids
     * or this throws a NullPointerException.
     */
    private void hideAdViews() {
        RelativeLayout adView = findViewById(R.id.adView);
        RelativeLayout adView1 = findViewById(R.id.adView1);
        adView.setVisibility(View.GONE);
        adView1.setVisibility(View.GONE);
    }

    /**
     * Returns one of the values in items at random, so always 3, 4, 5 or 6. Instance field
     * initializers run before onCreate, so items is already set when onCreate calls this.
     */
    public int getRandArrayElement() {
        return items[rand.nextInt(items.length)];
    }

    private int[] items = {3, 4, 5, 6};

    /**
     * Besides looking up the views, this builds the progress dialog that the decode and mix tasks
     * update. It is made non-cancelable and ignores outside touches, so the user cannot dismiss it
     * while the task chain is running.
     */
    private void init() {
        Library.scanAll(MergeMp3Activity.this);
        buffer = new byte[MAX_BYTE_WIDTH];
        Mp3ContentLayout = findViewById(R.id.Mp3ContentLayout);
        AddMp3Layout = findViewById(R.id.AddAudiolayout);
        MergeLayout = findViewById(R.id.MergeAudioLayout);
        clearlayout = findViewById(R.id.clearlayout);
        MergeSongArrayList = new ArrayList<>();
        Mixdialog = new Dialog(this, R.style.Newdialog);
        Mixdialog.setContentView(R.layout.custom_progress_dialog);
        cross = Mixdialog.findViewById(R.id.cross);
        loadingtxt = Mixdialog.findViewById(R.id.loadingtext);
        donut_progress = Mixdialog.findViewById(R.id.donut_progress);
        donut_progress.setMax(MAX_PROGRESS);
        precentage = Mixdialog.findViewById(R.id.percentage);
        Mixdialog.setCancelable(false);
        avi = Mixdialog.findViewById(R.id.avi);
        Mixdialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A picked song comes back as the "Song" parcelable. Any exception while reading or
            // adding it is swallowed, so a bad result only means no row is added.
            if (requestCode == SONG_SELECTION && resultCode == RESULT_OK && null != data) {
                song = (Song) data.getParcelableExtra("Song");
                AddSongItem(song);
            }
        } catch (Exception e) {
        }
        // Request code 200 is used when the permission snackbar opens the app settings screen.
        // Coming back from that screen opens the song search again.
        if (requestCode == 200) {
            SearchIntent();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the song name in the progress dialog and builds the AudioEntry that DecodeAudioTask
     * works on. It also creates the temp and output folders under the public Music directory when
     * they are missing, before the task writes into them.
     */
    private void DecodeAllMp3Song(Song song) {
        System.out.println("========song=======" + song.getSongName());
        loadingtxt.setText(song.getSongName());
        donut_progress.setVisibility(View.VISIBLE);
        precentage.setVisibility(View.VISIBLE);
        // merginglist is replaced with a fresh one-item list for every song, so it only ever holds
        // the current song's entry.
        merginglist = new ArrayList<>();
        audioEntry = new AudioEntry();
        audioEntry.id = song.getSongId();
        audioEntry.duration = song.getSongDuration();
        audioEntry.artist = song.getArtistName();
        audioEntry.mime = getMimeType(song);
        audioEntry.fileName = song.getSongName();
        audioEntry.fileUrl = song.getLocation();
        merginglist.add(audioEntry);

        File tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) +
                File.separator + "Best Mp3 Cutter or Merger/MyCreation/MergedSong/temp");
        if (!tempDir.exists())
            tempDir.mkdirs();

        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) +
                File.separator + "Best Mp3 Cutter or Merger/MyCreation/MergedSong");
        if (!outputDir.exists())
            outputDir.mkdirs();

        new DecodeAudioTask(audioEntry).execute();
    }

    /**
     * Looks up MIME_TYPE in MediaStore for the row whose _id equals the song id. If several rows
     * match, the last one read wins. If none match, the empty string is returned, which the WMA
     * test in DecodeAudioTask then treats as not WMA.
     */
    private String getMimeType(Song song) {
        String selection = "_id == '" + song.getSongId() + "'";
        String mimeType = "";
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AudioColumns.MIME_TYPE}, selection, null, null);
        while (cursor.moveToNext()) {
            mimeType = cursor.getString(0);
        }

        cursor.close();
        return mimeType;

    }

    /**
     * Decodes a single song into the temp folder and appends it to decodedTracks. Tasks run one
     * after another, so decodedTracks keeps the order of MergeSongArrayList, and that order is
     * the order of the joined audio.
     */
    public class DecodeAudioTask extends AsyncTask<Void, Double, Boolean> {
        AudioEntry decAudio;

        DecodeAudioTask(AudioEntry decAudio) {
            this.decAudio = decAudio;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The temp name comes from MD5Util.getMD5Str of the source path, so the same source
            // always maps to the same temp file.
            String outFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) +
                    File.separator + "Best Mp3 Cutter or Merger/MyCreation/MergedSong/temp/" + MD5Util.getMD5Str(decAudio.fileUrl);

            File outFile = new File(outFilePath);
            // A temp file left from an earlier decode of the same source is reused as-is: progress
            // jumps to 100% and no decoding is done.
            if (outFile.exists()) {
                publishProgress(1.0);
                decAudio.fileUrl = outFilePath;
                decodedTracks.add(decAudio);
                return true;
            }

            // An empty mime type, which getMimeType returns when no row matches, fails this test
            // and goes to the decoder below.
            if (decAudio.mime.contains("x-ms-wma")) {
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    // Copy the file to the temp path without its 44-byte header
                    File inputFile = new File(decAudio.fileUrl);
                    long fileSize = inputFile.length();
                    fis = new FileInputStream(inputFile);
                    fos = new FileOutputStream(outFile);
                    byte[] headerBuf = new byte[0x2C];
                    // The first 0x2C (44) bytes are read into headerBuf and never written, which
                    // is how the header is dropped from the copy.
                    int readLen = fis.read(headerBuf);

                    byte buffer[] = new byte[1024];
                    // The count starts at 44 because the header bytes were already read. For a
                    // 1044-byte file, a single 1000-byte read brings total to 1044, and progress
                    // reaches 1044 / 1044 = 1.0.
                    double total = 0x2C;

                    while ((readLen = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, readLen);
                        total += readLen;
                        publishProgress(total / fileSize);
                        System.out.println("===while===" + total / fileSize);
                    }
                    publishProgress(1.0);
                    // The copy is queued in place of the source, like a decoded file.
                    decAudio.fileUrl = outFilePath;
                    decodedTracks.add(decAudio);
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the copy threw. fileUrl has not been switched yet, so the
                // entry is queued with its original source path.
                decodedTracks.add(decAudio);
                return true;
            }

            // Non-WMA input goes through AudioDecoder. The decoder's progress callback is
            // forwarded to publishProgress, which sends it to onProgressUpdate on the UI thread.
            AudioDecoder decoder = AudioDecoder.createDefaultDecoder(decAudio.fileUrl);
            try {
                // fileUrl is switched to the temp path before decoding starts, so the entry points
                // at the temp file even when decodeToFile throws and is caught below.
                decAudio.fileUrl = outFilePath;
                decoder.setOnAudioDecoderListener(new AudioDecoder.OnAudioDecoderListener() {
                    @Override
                    public void onDecode(byte[] audioData, double progress) throws IOException {
                        publishProgress(progress);
                    }
                });
                decoder.decodeToFile(outFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Every non-WMA path gets here and returns true, so onPostExecute always moves the
            // chain on to the next song.
            decodedTracks.add(decAudio);
            return true;
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);
            // Progress arrives as a fraction from 0 to 1 and is scaled by MAX_PROGRESS, the
            // maximum that init() gives donut_progress, so 0.5 shows as 50 and "50%".
            donut_progress.setProgress((int) (values[0] * MAX_PROGRESS));
            precentage.setText((int) (values[0] * MAX_PROGRESS) + "%");
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            donut_progress.setVisibility(View.GONE);
            precentage.setVisibility(View.GONE);
            songIndex++;
            if (songIndex < MergeSongArrayList.size()) {
                DecodeAllMp3Song(MergeSongArrayList.get(songIndex));
            }

            if (songIndex == MergeSongArrayList.size()) {
                MixAudio();
            }
        }
    }

    /**
     * MergeFilename is set by the Save click before the chain starts, so it is non-null by the
     * time this runs. The cross view is hidden during mixing.
     */
    private void MixAudio() {
        if (MergeFilename != null) {
            loadingtxt.setText("Please Wait, While We Are Merging Songs.");
            avi.setVisibility(View.VISIBLE);
            cross.setVisibility(View.GONE);
            StartMixTask(MergeFilename);

        }
    }

    private void StartMixTask(String mixaudioFilename) {
        new MixAudioTask(mixaudioFilename).execute();
    }

    /**
     * Joins the decoded tracks and encodes the result to <name>.mp3. onPostExecute then registers
     * the file, or reports a failed join or encode, and resets all merge state for the next run.
     */
    class MixAudioTask extends AsyncTask<Void, Double, Boolean> {
        String mixaudioFilename;
        private ArrayList<Long> durationArrayList = new ArrayList<>();

        public MixAudioTask(String mixaudioFilename) {
            this.mixaudioFilename = mixaudioFilename;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String mixFileUrl = null;
            boolean noMixTrack = false;
            // One decoded track is passed to the encoder directly without joining. In that case
            // the loop below does not run, so duration is not increased.
            int trackCount = decodedTracks.size();
            // The joined temp file and the encoded output go under MergedSong/temp and MergedSong.
            new File(AppCore.TEMP_AUDIO_MERGED_PATH).mkdirs();
            if (trackCount == 1) {
                noMixTrack = true;
                mixFileUrl = decodedTracks.iterator().next().fileUrl;
            }
            if (!noMixTrack) {
                File[] audioUrls = new File[trackCount];
                StringBuilder mixFileName = new StringBuilder();
                // The loop collects each track's temp file in order, joins the ids into a string
                // to name the joined file, and adds up the durations. For example, ids 12 and 7
                // give "127", which is passed to MD5Util.getMD5Str.
                for (int i = 0; i < decodedTracks.size(); i++) {
                    AudioEntry audioEntry = decodedTracks.get(i);
                    audioUrls[i] = new File(audioEntry.fileUrl);
                    mixFileName.append(audioEntry.id);
                    duration = duration + audioEntry.duration;
                    durationArrayList.add(audioEntry.duration);
                }
                mixFileUrl = Environment.getExternalStorageDirectory() + File.separator + "Best Mp3 Cutter & Merger/MyCreation/MergedSong/temp/" + MD5Util.getMD5Str(mixFileName.toString());
                FileOutputStream os = null;

                // Append the decoded tracks one after another into a single temp file
                try {
                    os = new FileOutputStream(mixFileUrl);
                    FileInputStream is = new FileInputStream(mixFileUrl);
                    File inFile;
                    // Tracks are copied in decodedTracks order with a 1024-byte buffer. A track
                    // whose temp file does not exist is skipped, and the copy goes on with the
                    // next one.
                    for (int i = 0; i < trackCount; i++) {
                        inFile = audioUrls[i];
                        System.out.println();
                        if (inFile.exists()) {
                            FileInputStream trackInput = new FileInputStream(inFile);
                            SequenceInputStream sis = new SequenceInputStream(is, trackInput);
                            byte[] temp = new byte[1024];
                            int len = -1;
                            while ((len = trackInput.read(temp)) != -1) {
                                os.write(temp, 0, len);
                            }
                            trackInput.close();
                            sis.close();
                        }
                    }
                    is.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Without the joined file there is nothing to encode.
                    return false;
                } finally {
                    // The output stream is flushed and closed in every case, including the return
                    // false above, so the joined file is complete before the encoder opens it.
                    if (os != null) {
                        try {
                            os.flush();
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            String outputFile = Environment.getExternalStorageDirectory() + File.separator + "Best Mp3 Cutter & Merger/MyCreation/MergedSong/" + mixaudioFilename + ".mp3";
            try {
                // The joined or single temp file is encoded to the name the user entered plus
                // ".mp3". Any Throwable here makes the task report failure, which onPostExecute
                // shows as a toast.
                AudioEncoder encoder = AudioEncoder.createAacEncoder(mixFileUrl);
                encoder.encodeToFile(outputFile);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            // Only an encoded file is recorded, so the library entry is created for it alone.
            mFinalMixAudioFile = outputFile;
            return true;
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            // Nothing calls publishProgress in this task, so the dialog shows only the spinning
            // indicator while the mix runs.
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Must run before duration is reset below, because it writes duration into the library
            // entry. A merge that failed adds nothing and is reported instead.
            if (aBoolean)
                addSongToMediaLibrary(mFinalMixAudioFile, mixaudioFilename);
            else
                Toast.makeText(MergeMp3Activity.this, "Merge failed", Toast.LENGTH_SHORT).show();
            // The UI and state are reset whether the merge succeeded or failed: the dialog closes,
            // the name box is emptied and every picked row is removed.
            avi.setVisibility(View.GONE);
            Mixdialog.dismiss();
            FileNameEditText.setText("");
            duration = 0l;
            // Resetting songIndex and clearing decodedTracks and MergeSongArrayList lets the
            // next Save start a fresh chain from the first song.
            songIndex = 0;
            decodedTracks.clear();
            MergeSongArrayList.clear();
            Mp3ContentLayout.removeAllViews();
            super.onPostExecute(aBoolean);
        }
    }

    int songIndex = 0;

    /**
     * Inserts a MediaStore row for the output. DATE_ADDED is in seconds, so 1,700,000,000,123 ms
     * is stored as 1,700,000,000. At most one of the IS_* flags is set, chosen by type. If type is
     * still null, the first equals call throws.
     */
    protected void addSongToMediaLibrary(String path, String filename) {
        String title = filename;
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Audio.AudioColumns.TITLE, title);
        values.put(MediaStore.Audio.AudioColumns.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.DATA, path);
        if (type.equals("Music")) {
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        }
        if (type.equals("Alram")) {
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);

        }
        if (type.equals("Notification")) {
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
        }
        if (type.equals("Ringtone")) {
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        }
        values.put(MediaStore.Audio.AudioColumns.ARTIST, this.getResources().getString(R.string.artist_name));
        // This is the summed duration from MixAudioTask, in the same unit as Song.getSongDuration,
        // which getDuration treats as milliseconds.
        values.put(MediaStore.Audio.AudioColumns.DURATION, duration);

        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The scan request carries the inserted row's Uri. After it, the temp folder is emptied
        // and a full storage rescan is started.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        DeleteTemp();
        callBroadCast();
    }

    /**
     * Builds a row for the picked song and appends it to both the view list and
     * MergeSongArrayList, so the row order and the merge order match. Cover art is set only when
     * Util.fetchFullArt returns a bitmap; otherwise the layout's default image stays.
     */
    private void AddSongItem(Song song) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mergeview = inflater.inflate(R.layout.merge_song_item_layout, null);
        TextView songName = mergeview.findViewById(R.id.mergesongName);
        TextView albumname = mergeview.findViewById(R.id.mergesongalbumname);
        TextView duration = mergeview.findViewById(R.id.mergesongduration);
        TextView mergesongtype = mergeview.findViewById(R.id.mergeSongType);
        ImageView cover = mergeview.findViewById(R.id.mergesongImage);
        ImageView crossimage = mergeview.findViewById(R.id.crossimage);
        Bitmap bitmap = Util.fetchFullArt(song);
        if (bitmap != null) {
            cover.setImageBitmap(bitmap);
            cover.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        songName.setText(song.getSongName());
        albumname.setText(song.getAlbumName());
        // Shows the extension with its dot, taken from the last '.' in the path: "/music/a.b.mp3"
        // gives ".mp3". A path with no dot shows none.
        mergesongtype.setText(song.getLocation().lastIndexOf(".") < 0 ? "" : song.getLocation().substring(song.getLocation().lastIndexOf("."), song.getLocation().length()));
        String dur = getDuration(song.getSongDuration());
        duration.setText(dur);
        Mp3ContentLayout.addView(mergeview);
        MergeSongArrayList.add(song);
        // The remove button deletes the row and the first MergeSongArrayList element equal to this
        // song. Rows can be removed only while no merge is running, because the progress dialog
        // blocks input.
        crossimage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Mp3ContentLayout.removeView(mergeview);
                Mp3ContentLayout.removeView(view);
                MergeSongArrayList.remove(song);
            }
        });
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss once there is at least an hour. 185000 gives 185
     * s, so 3 min 5 s, shown as "03:05". 3725000 gives 1 h 2 min 5 s, shown as "01:02:05". Hours
     * wrap at 24.
     */
    private String getDuration(Long dur) {
        int seconds = (int) (dur / 1000) % 60;
        int minutes = (int) ((dur / (1000 * 60)) % 60);
        int hours = (int) ((dur / (1000 * 60 * 60)) % 24);
        if (hours == 0) {
            return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        } else if (hours == 0) {
            return "";
        } else
            return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Builds the Save dialog once and reuses it for every merge. The spinner's four entries are in
     * the same order as the position checks in its listener, which map positions 0 to 3 to the
     * type strings.
     */
    private void prepareSaveDialog() {
        SaveDialog = new Dialog(this, R.style.Newdialog);
        SaveDialog.setContentView(R.layout.file_savedialog);
        FileNameEditText = SaveDialog.findViewById(R.id.filename);
        SaveTypeSpinner = SaveDialog.findViewById(R.id.ringtone_type);
        NameError = SaveDialog.findViewById(R.id.mp3CutnameError);
        SaveButton = SaveDialog.findViewById(R.id.save);
        CancelButton = SaveDialog.findViewById(R.id.cancel);
        // Constant.textchangeListnerOnEdittext attaches a watcher that ties FileNameEditText to
        // NameError.
        Constant.textchangeListnerOnEdittext(FileNameEditText, NameError);

        List<String> songType = new ArrayList<>();
        songType.add(this.getResources().getString(R.string.type_music));
        songType.add(this.getResources().getString(R.string.type_alarm));
        songType.add(this.getResources().getString(R.string.type_notification));
        songType.add(this.getResources().getString(R.string.type_ringtone));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_default_view, songType) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }
        };
        dataAdapter.setDropDownViewResource(R.layout.spinner_layout);

        // attaching data adapter to spinner
        SaveTypeSpinner.setAdapter(dataAdapter);
        SaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                if (SaveTypeSpinner.getSelectedItemPosition() == 0) {
                    type = "Music";
                }
                if (SaveTypeSpinner.getSelectedItemPosition() == 1) {
                    type = "Alram";
                }
                if (SaveTypeSpinner.getSelectedItemPosition() == 2) {
                    type = "Notification";
                }
                if (SaveTypeSpinner.getSelectedItemPosition() == 3) {
                    type = "Ringtone";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setOnclicks() {
        AddMp3Layout.setOnClickListener(this);
        MergeLayout.setOnClickListener(this);
        SaveButton.setOnClickListener(this);
        CancelButton.setOnClickListener(this);
        clearlayout.setOnClickListener(this);
    }

    /**
     * super.onBackPressed is not called. The temp folder and the picked list are cleared, and
     * MainActivity is started with CLEAR_TOP, which brings back an existing MainActivity instance
     * from the back stack.
     */
    @Override
    public void onBackPressed() {
        DeleteTemp();
        MergeSongArrayList.clear();
        Intent homeIntent = new Intent(MergeMp3Activity.this, MainActivity.class);
        homeIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the activity is in the foreground, and removed again in onPause.
        // onLibraryRefreshed is also called once here by hand.
        Library.addRefreshListener(this);
        onLibraryRefreshed();
    }

    @Override
    public void onPause() {
        super.onPause();
        Library.removeRefreshListener(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    int click = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.AddAudiolayout:
                if (MergeSongArrayList.size() == 0) {
                    // An empty list resets the counter, so the counting starts over after a clear,
                    // a finished merge, or removing every row. The counter goes up on every
                    // launch, even when the user leaves the search without picking.
                    click = 0;
                }
                // Only the third, fourth and fifth add-clicks pass a random value (3 to 6) to
                // SearchMergeActivity. Every other click passes 0.
                if (click == 2) {
                    ran = getRandArrayElement();
                } else if (click == 3) {
                    ran = getRandArrayElement();
                } else if (click == 4) {
                    ran = getRandArrayElement();
                } else {
                    ran = 0;
                }
                Intent in = new Intent(MergeMp3Activity.this, SearchMergeActivity.class);
                in.putExtra("Random", ran);
                in.putExtra(SearchMergeActivity.EXTRA, SearchMergeActivity.TAGEDIT_EXTRA);
                startActivityForResult(in, SONG_SELECTION);
                click++;
                break;
            case R.id.MergeAudioLayout:
                // Merging needs at least two picked songs, which is checked before the Save dialog
                // opens.
                if (MergeSongArrayList.size() >= 2) {
                    SaveDialog.show();
                } else
                    Toast.makeText(this, "Minimum 2 Song required", Toast.LENGTH_SHORT).show();
                break;
            case R.id.save:
                // The name is trimmed, then must be non-empty and contain only letters, digits,
                // underscores, spaces and hyphens. "my song-1" passes; "a.b" is rejected.
                MergeFilename = FileNameEditText.getText().toString().trim();
                if (MergeFilename.length() == 0) {
                    NameError.setText("* please enter track name.");
                    FileNameEditText.requestFocus();
                } else {
                    if (MergeFilename.matches("^[a-zA-Z0-9_ -]*$")) {
                        SaveDialog.dismiss();
                        Mixdialog.show();
                        // songIndex is 0 here after a finished merge, so the chain starts from the
                        // first picked song.
                        DecodeAllMp3Song(MergeSongArrayList.get(songIndex));
                    } else {
                        NameError.setText(" * Special character not allowed.");
                        FileNameEditText.requestFocus();
                    }
                }
                break;
            case R.id.cancel:
                SaveDialog.dismiss();
                break;
            case R.id.clearlayout:
                // Clears only the picked list and its rows. Temp files and an already-started
                // chain are not touched.
                MergeSongArrayList.clear();
                Mp3ContentLayout.removeAllViews();
                break;

            default:
                break;
        }
    }

    /**
     * Deletes each entry directly inside AppCore.TEMP_AUDIO_MERGED_PATH. listFiles returns null
     * when the folder is missing, and that case, like an empty folder, returns before any rescan.
     */
    private void DeleteTemp() {
        System.out.println("delete file...");
        File file = new File(AppCore.TEMP_AUDIO_MERGED_PATH);
        File[] tempFiles = file.listFiles();
        if (tempFiles == null || tempFiles.length == 0)
            return;
        for (File f : tempFiles) {
            f.delete();
        }
        callBroadCast();
    }

    /**
     * On API 14 and newer, the external storage root is handed to MediaScannerConnection, and the
     * library is rescanned from the completion callback. Older versions get a MEDIA_MOUNTED
     * broadcast and an immediate library rescan.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(this, new String[]{
                    Environment.getExternalStorageDirectory().toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("=====ExternalStorage",
                                    "==========Scanned for merger==== " + path + ":");
                            Log.e("=====ExternalStorage", "-> uri=" + uri);
                            Library.scanAll(MergeMp3Activity.this);
                        }
                    });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
            Library.scanAll(MergeMp3Activity.this);
        }
    }

    @Override
    public void onLibraryRefreshed() {

    }

    @Override
    public void onSongListitemClicked(Song song, int position) {

    }

    @Override
    public void onSongcut(Song song) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_merger, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.search:
                SearchIntent();
                return true;
            // The toolbar's up arrow does the same as the back button's navigation, but leaves the
            // temp folder and the picked list as they are.
            case android.R.id.home:

                Intent newintent = new Intent(MergeMp3Activity.this, MainActivity.class);
                newintent
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newintent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Before API 23 the search opens at once. On later versions all four permissions must already
     * be granted; otherwise they are requested under PERMISSION, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SearchIntent();
        } else if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            SearchIntent();
        } else {

            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                            Manifest.permission.READ_CONTACTS},
                    PERMISSION);
        }

    }

    /**
     * Opens song search without the "Random" extra. The pick comes back to onActivityResult under
     * SONG_SELECTION.
     */
    private void SearchIntent() {
        Intent mIntent = new Intent(MergeMp3Activity.this, SearchMergeActivity.class);
        mIntent.putExtra(SearchMergeActivity.EXTRA, SearchMergeActivity.TAGEDIT_EXTRA);
        startActivityForResult(mIntent, SONG_SELECTION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION: {
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE given the
                // order of the request. A denial shows a snackbar whose Settings action opens the
                // app's details screen under request code 200.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        SearchIntent();
                    } catch (SecurityException e) {
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                } else {
                    System.out.println("permission denied");

                    Snackbar snackbar = Snackbar.make(Mp3ContentLayout, "Go to settings and enable permissions", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.white));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.edittext));
                    snackbar.setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 200);
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.black));
                    snackbar.show();
                }
            }
        }
    }

}
