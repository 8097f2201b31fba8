/*
 * Turns a list of Song objects into RecyclerView rows that show name, artist, a formatted duration
 * and album art loaded with Glide, and passes each row click to the SearchMergeActivity it was
 * built with. The list is kept by reference, so its owner changes it and notifies the adapter. The
 * row layout is chosen by getItemViewType from Song.getViewType(), and only the SONG type is
 * inflated and bound.
 */
package com.dradera.mp3cutter;

import android.content.ContentUris;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradera.mp3cutter.Model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that hands clicks back to SearchMergeActivity through onSongListitemClicked. Each row's
 * layout comes from Song.getViewType().
 */
public class SongMergerListAdapter extends RecyclerView.Adapter{

    List<Song> songlist;
    SearchMergeActivity con;
    LayoutInflater inflater;
    /**
     * Rows whose Song.getViewType() returns 0 use song_list_item and MyViewHolder.
     */
    private static final int SONG = 0;

    public static class ViewHolderNative  extends RecyclerView.ViewHolder {
        public ViewHolderNative(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Keeps the given list itself, not a copy, and an inflater tied to the activity.
     */
    public SongMergerListAdapter(SearchMergeActivity con, ArrayList<Song> list) {
        this.con = con;
        this.songlist = list;
        this.inflater = LayoutInflater.from(con);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View row ;
        switch (viewType) {
            case SONG:
                row = inflater.inflate(R.layout.song_list_item, parent, false);
                vh = new MyViewHolder(row);
                break;
            default:
                vh=null;
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type check guards the cast to MyViewHolder.
        if (holder.getItemViewType() == SONG) {
            ((MyViewHolder) holder).songName.setText(songlist.get(position).getSongName());
            ((MyViewHolder) holder).artist.setText(songlist.get(position).getArtistName());
            ((MyViewHolder) holder).durattion.setText(getDuration(songlist.get(position).getSongDuration()));
            // Glide loads the art from the URI built by getUri and shows defualt_image if loading
            // fails.
            Glide.with(con)
                    .load(getUri(songlist.get(position).getSongId(), songlist.get(position).getAlbumId()))
                    .error(R.drawable.defualt_image)
                    .into (  ((MyViewHolder) holder).songArt);
            ((MyViewHolder) holder).main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to pick the song.
                    con.onSongListitemClicked(songlist.get(position), position);
                }
            });
        }
    }




    @Override
    public long getItemId(int position) {
        // Ids follow row position, so the same song gets a new id if it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return songlist.get(position).getViewType();
    }


    @Override
    public int getItemCount()
    {
        return songlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView songName;
        private TextView artist;
        private TextView durattion;
        private ImageView songArt;
        private RelativeLayout main_layout;
        protected int index;
        public MyViewHolder(View view) {
            super(view);
            songName = view.findViewById(R.id.songName);
            artist = view.findViewById(R.id.songartist);
            durattion = view.findViewById(R.id.songduration);
            songArt = view.findViewById(R.id.songImage);
            main_layout=view.findViewById(R.id.main_layout);


        }
    }



    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");


    /**
     * A negative albumId falls back to the per-song albumart path built from songId; otherwise the
     * album id is appended to sArtworkUri, so albumId 7 gives the albumart URI ending in /7.
     */
    public Uri getUri(Long songId,Long albumId)
    {
        if (albumId < 0) {
            return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
        }
        return ContentUris.withAppendedId(sArtworkUri, albumId);
    }
    public String  getDuration(Long duration)
    {

        // Duration is in milliseconds and hours wrap at 24. 185000 gives 3 minutes 5 seconds and
        // "03:05"; 3725000 gives 1 h 2 min 5 s and "01:02:05".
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
}
