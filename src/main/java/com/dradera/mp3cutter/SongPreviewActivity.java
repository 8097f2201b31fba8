/*
 * Shows the details of one audio file whose path arrives in the "newsonguri" extra and lets the
 * user play it locally or share it. onCreate binds the views, then FetchDetail looks the path up
 * in MediaStore and fills in title, artist, duration, path, extension and album art. Play builds a
 * MediaPlayer over a FileProvider URI; Pause, and onPause, stop and release it. Between onResume
 * and onPause the screen is registered with PlayerController, whose onUpdate callback sets the
 * Play button's label. Back and home both start MainActivity with CLEAR_TOP instead of finishing.
 */
package com.dradera.mp3cutter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.dradera.mp3cutter.Model.Library;
import com.dradera.mp3cutter.utils.CheckInternetConnection;
import com.dradera.mp3cutter.utils.Util;

import java.io.File;

public class SongPreviewActivity extends AppCompatActivity implements PlayerController.UpdateListener  {

    private Button PlayButton,pausebutton;
    private TextView SongnameTextView,ArtistTextView,SongDurationTextView,FormateTextView,songpathTextView;
    LinearLayout activity_merger;
    /**
     * givenPath is the path from the intent and drives playback and sharing; songpath is what
     * FetchDetail displays, the MediaStore DATA value when a row matches.
     */
    private String songname,songArtist,givenPath,songpath;
    private Long songid;
    private Long songduration;
    private ImageView SongAlbumArtImageView, ShareImageView;
    String type;
    /**
     * Non-null only while local playback is running; Play sets it and Pause or onPause release and
     * clear it.
     */
    MediaPlayer mediaPlayer;
    private Button btnads;
    SharedPreferences.Editor editor;
    Context mContext=this;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_preview);
        Library.scanAll(this);



        btnads=findViewById(R.id.btnads);
        btnads.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        activity_merger=findViewById(R.id.activity_merger);

        SongnameTextView = findViewById(R.id.songName);

        toolbar=findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            toolbar.setTitle(R.string.app_name);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        // Although the extra is named a URI, it holds a file path, used both for the MediaStore
        // DATA match and for new File(...).
        givenPath = getIntent().getExtras().getString("newsonguri");

        PlayButton = findViewById(R.id.PlayButton);
        pausebutton = findViewById(R.id.pausebutton);
        ArtistTextView = findViewById(R.id.songartist);
        FormateTextView = findViewById(R.id.songtypeformate);
        SongDurationTextView = findViewById(R.id.songduration);
        songpathTextView = findViewById(R.id.songpathTextView);
        ShareImageView = findViewById(R.id.ShareImageView);
        SongAlbumArtImageView = findViewById(R.id.songImage);

        // Must run after the views are looked up, since it writes into them.
        FetchDetail(givenPath);


        pausebutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The player is released rather than paused, so pressing Play again builds a new
                // one and starts from the beginning.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                PlayButton.setVisibility(View.VISIBLE);
                pausebutton.setVisibility(View.GONE);


            }
        });
        PlayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                File document = new File(givenPath);
                // The authority must name the app's FileProvider and the file must lie under one
                // of its configured paths, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(SongPreviewActivity.this,
                        "com.dradera.mp3cutter.provider",
                        document);
                // create prepares the player synchronously before returning.
                mediaPlayer = MediaPlayer.create(getApplicationContext(), uri);
                // A file the player cannot open gives no player, and Play stays.
                if (mediaPlayer == null)
                    return;
                mediaPlayer.start();
                PlayButton.setVisibility(View.GONE);
                pausebutton.setVisibility(View.VISIBLE);
            }
        });
        ShareImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                File document = new File(givenPath);
                Uri uri = FileProvider.getUriForFile(SongPreviewActivity.this,
                        "com.dradera.mp3cutter.provider",
                        document);
                // Sends the content URI as EXTRA_STREAM with a generic audio type through a
                // chooser titled "Share Sound File".
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Sound File"));
            }
        });

        CheckInternetConnection.isConnectionAvailable(this);


    }

    private void FetchDetail(String path)
    {
        Log.e("newURI",""+path);
        String[] selectionArgs = {path};
        Cursor cursor;

        // Looks up the row whose DATA column equals the path exactly. If several rows match, the
        // last one wins. If none match, the path is the given one and every other field stays null.
        songpath = path;
        // The path is passed as a selection argument for the ? placeholder, so quotes or other
        // characters in it need no escaping.
        cursor = this.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA
                },
                MediaStore.Audio.Media.DATA + "=?",
                selectionArgs,
                null);

        while (cursor.moveToNext())
        {

            songid = cursor.getLong(0);
            songname = cursor.getString(1);
            songArtist = cursor.getString(2);
            songduration = cursor.getLong(3);
            songpath=cursor.getString(4);

        }

        // Closed before the views are filled; the values already copied out stay usable.
        cursor.close();



        songpathTextView.setText(songpath);
        SongnameTextView.setText(songname);
        Log.e("songduration",""+songduration);
        Log.e("songname",""+songname);
        Log.e("songArtist",""+songArtist);
        Log.e("songid",""+songid);

        // With no matching row songduration is still null, so the duration shows empty instead of
        // being formatted.
        SongDurationTextView.setText(songduration != null ? getDuration(songduration) : "");
        ArtistTextView.setText(songArtist);
        // Shows the extension including the dot, e.g. "/music/a.mp3" gives ".mp3". A path with no
        // dot shows none.
        FormateTextView.setText(songpath.lastIndexOf(".") < 0 ? "" : songpath.substring(songpath.lastIndexOf("."), songpath.length()));

        // Album art is read from songpath; a null result falls back to the default drawable.
        Bitmap art = Util.fetchAlbumArt(songpath);
        if(art==null)
        {
            SongAlbumArtImageView.setImageDrawable(getResources().getDrawable(R.drawable.defualt_image));
        }
        else
            SongAlbumArtImageView.setImageBitmap(art);

    }
    private String getDuration(Long duration)
    {

        // Same millisecond conversion as the list adapters: 59000 gives "00:59", 7200000 gives
        // "02:00:00"; hours wrap at 24.
        int seconds=(int)(duration/1000)%60;
        int minutes=(int)((duration/(60*1000))%60);
        int hours=(int) ((duration/(1000*60*60))%24);
        if(hours==0)
        {
            return String.format("%02d:%02d", minutes, seconds);
        }
        else if(hours==0)
        {
            return "";
        }
        else
        {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registering before calling onUpdate makes the label match the controller's current state
        // at once and keeps it updated while visible.
        PlayerController.registerUpdateListener(this);
        onUpdate();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this one included, are finished and it comes to the front.
                Intent in=new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed()
    {
        // super is not called, so back behaves like the home button instead of simply finishing
        // this screen.
        Intent in=new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume so no callbacks arrive while the screen is in
        // the background.
        PlayerController.unregisterUpdateListener(this);


        // Local playback stops whenever the screen loses the foreground, so no player is left
        // running or leaked, and Play shows again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            PlayButton.setVisibility(View.VISIBLE);
            pausebutton.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onUpdate()
    {
        // The label reads "Pause" only when the controller's service is started and playing;
        // otherwise it reads "Play".
        if(!PlayerController.isServiceStarted()) {
            PlayButton.setText("Play");
        } else {
            if(PlayerController.isPlaying()) {
                PlayButton.setText("Pause");
            } else {
                PlayButton.setText("Play");
            }
        }
    }
}
