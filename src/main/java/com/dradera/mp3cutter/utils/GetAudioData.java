/*
 * Queries the media store's external and internal audio tables for files whose path ends in a
 * supported extension, then turns each row into an ItemAudio on a background thread and hands the
 * list to a listener. The constructor builds the cursor, and startProcess runs the GetData task.
 * That task calls onStart before reading, fills arrayList from the shared cursor off the main
 * thread, and calls onFinish with that list afterwards. Both the cursor and the list are fields
 * shared by the outer class and the task.
 */
package com.dradera.mp3cutter.utils;

import android.app.Activity;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.listener.OnAudioListener;
import com.dradera.mp3cutter.soundfile.CheapSoundFile;

import java.io.File;
import java.util.ArrayList;

public class GetAudioData {

    protected Activity activity = null;
    /**
     * Both projections list the same ten columns, and GetData reads each of them by name, so a
     * column removed here makes getColumnIndexOrThrow throw.
     */
    protected static final String[] PROJECTION_INTERNAL_COLUMN = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.IS_MUSIC};
    protected static final String[] PROJECTION_EXTERNAL_COLUMN = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.IS_MUSIC};
    protected Cursor cursor = null;
    protected OnAudioListener onAudioListener = null;
    protected ArrayList<ItemAudio> arrayList = new ArrayList<>();

    /**
     * The cursor is built here, so the queries run on the calling thread at construction time
     * rather than in the background task.
     */
    public GetAudioData(Activity activity) {
        this.activity = activity;
        initCursor();
    }

    /**
     * The cursor is recreated only when it is null. A cursor already read to its end yields no new
     * rows, while arrayList keeps the items already added.
     */
    public void startProcess(OnAudioListener onAudioListener) {
        this.onAudioListener = onAudioListener;
        if (cursor == null)
            initCursor();
        new GetData().execute();
    }

    protected void initCursor() {
        cursor = createCursor("");
    }

    /**
     * When true, the path filter is the single pattern "%", which matches any path that is not
     * null, and the scratch exclusion is not added.
     */
    protected boolean mShowAll = false;

    /**
     * Builds one WHERE clause with ? placeholders and an argument list in the same order:
     * extensions first, then the scratch exclusion, then three copies of the filter. Both tables
     * are queried with that same clause.
     */
    Cursor createCursor(String filter) {
        ArrayList<String> ccArgs = new ArrayList<>();
        String ccWhere = "(_DATA LIKE ?)";

        if (mShowAll) {
            ccArgs.add("%");
        } else {
            String[] exts = CheapSoundFile.getSupportedExtensions();
            ccWhere = "(";
            // The length check skips " OR " on the first pass, when ccWhere is just "(". For two
            // extensions a and b, the arguments are "%.a" and "%.b", and the clause becomes
            // "((_DATA LIKE ?) OR (_DATA LIKE ?))" before the wrapping below.
            for (int ii = 0; ii < exts.length; ii++) {
                ccArgs.add("%." + exts[ii]);
                if (ccWhere.length() > 1) {
                    ccWhere += " OR ";
                }
                ccWhere += "(_DATA LIKE ?)";
            }
            ccWhere += ")";
            // Important to show only audio files, not everything from the scratch directory
            ccWhere = "(" + ccWhere + ") AND (_DATA NOT LIKE ?)";
            ccArgs.add("%espeak-data/scratch%");
        }

        // The filter becomes "%text%" and must match title, artist or album. Any % or _ the user
        // types acts as a LIKE wildcard. A null or empty filter adds nothing.
        if (filter != null && filter.length() > 0) {
            String f = "%" + filter + "%";
            ccWhere = "(" + ccWhere + " AND ((TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?)))";
            ccArgs.add(f);
            ccArgs.add(f);
            ccArgs.add(f);
        }

        String[] ccArgsArray = ccArgs.toArray(new String[ccArgs.size()]);

        Cursor external = getExternalAudioCursor(ccWhere, ccArgsArray);
        Cursor internal = getInternalAudioCursor(ccWhere, ccArgsArray);
        // The MergeCursor yields all external rows first, then all internal rows, each sorted by
        // the media store's default order.
        return new MergeCursor(new Cursor[]{external, internal});
    }

    protected Cursor getInternalAudioCursor(String where, String[] whereArgs) {
        return activity.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, PROJECTION_INTERNAL_COLUMN, where, whereArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    protected Cursor getExternalAudioCursor(String where, String[] whereArgs) {
        return activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_EXTERNAL_COLUMN, where, whereArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }


    private String getUri(String mpath) {

        boolean isInternal = false;
        Uri uripassed = null;
        boolean incorrectUriGot = false;
        int idMediaInternal = cursor.getColumnIndex("\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"");
        int idMediaExternal = cursor.getColumnIndex("\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"");

        if (idMediaInternal != -1) {
            isInternal = true;
        } else if (idMediaExternal == -1) {
            incorrectUriGot = true;
        }
        if (!incorrectUriGot) {
            if (isInternal) {
                uripassed = Uri.fromFile(new File(mpath));
            } else {
                uripassed = Uri.fromFile(new File(mpath));
            }
        } else {
            uripassed = Uri.fromFile(new File(mpath));
        }
        return String.valueOf(uripassed);
    }

    protected class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (onAudioListener != null)
                onAudioListener.onStart();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads forward from the cursor's current position, so each row is turned into an item
            // only once per cursor.
            while (cursor.moveToNext()) {
                if (cursor != null) {
                    String mId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String mPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String mTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String mArtist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String mAlbum = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    String mIsRingtone = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));
                    String mIsAlarm = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM));
                    String mIsNotification = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));
                    String mIsMusic = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
                    String mDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    String mUri = getUri(mPath);
                    // Each flag is true only when the column reads exactly "1"; null or any other
                    // value gives false. Duration stays the raw string from the media store.
                    arrayList.add(new ItemAudio(mId, mPath, mTitle, mArtist, mAlbum, mIsRingtone != null && mIsRingtone.equals("1"), mIsAlarm != null && mIsAlarm.equals("1"), mIsNotification != null && mIsNotification.equals("1"), mIsMusic != null && mIsMusic.equals("1"), mDuration, mUri));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the background loop ends, and passes the same list
            // object that doInBackground filled.
            if (onAudioListener != null)
                onAudioListener.onFinish(arrayList);
        }
    }
}
