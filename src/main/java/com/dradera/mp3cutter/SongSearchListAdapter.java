/*
 * Binds each Song of a list into one song_list_item row with name, artist, formatted duration and
 * Glide-loaded album art, and passes row clicks to SearchMergeActivity.onSongListitemClicked.
 * SearchMergeActivity hands it its songResults list, which search refills in place before calling
 * notifyDataSetChanged, so the adapter reads the current results on each bind.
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

public class SongSearchListAdapter extends RecyclerView.Adapter<SongSearchListAdapter.MyViewHolder>{

    List<Song> songlist;
    SearchMergeActivity con;
    LayoutInflater inflater;

    /**
     * Stores the list reference as given; no copy is made, so changes by the activity show after
     * it notifies.
     */
    public SongSearchListAdapter(SearchMergeActivity con, ArrayList<Song> list) {
        this.con = con;
        this.songlist = list;
        this.inflater = LayoutInflater.from(con);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new MyViewHolder(inflater.inflate(R.layout.song_list_item, parent, false));
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.songName.setText(songlist.get(position).getSongName());
            holder.artist.setText(songlist.get(position).getArtistName());
            holder.durattion.setText(getDuration(songlist.get(position).getSongDuration()));
            // If the art URI cannot be loaded, Glide shows defualt_image instead.
            Glide.with(con)
                    .load(getUri(songlist.get(position).getSongId(), songlist.get(position).getAlbumId()))
                    .error(R.drawable.defualt_image)
                    .into(holder.songArt);
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The song is taken by the position captured when the row was bound.
                con.onSongListitemClicked(songlist.get(position), position);
            }
        });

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
        private TextView formate;
        private ImageView songArt;
        private ImageView instanceMore;
        private RelativeLayout main_layout;
        private View itemView;
        protected int index;
        private List<Song> songList;
        protected Song reference;
        public MyViewHolder(View view) {
            super(view);
            songName = view.findViewById(R.id.songName);
            artist = view.findViewById(R.id.songartist);
            durattion = view.findViewById(R.id.songduration);
            formate = view.findViewById(R.id.songtypeformate);
            songArt = view.findViewById(R.id.songImage);
            main_layout=view.findViewById(R.id.main_layout);
        }
    }



    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");


    public Uri getUri(Long songId,Long albumId)
    {
        // A negative albumId switches to the per-song albumart path built from songId; otherwise
        // albumId is appended to sArtworkUri.
        if (albumId < 0) {
            return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
        }
        return ContentUris.withAppendedId(sArtworkUri, albumId);
    }
    public String  getDuration(Long duration)
    {

        // Milliseconds are split into hours modulo 24, minutes and seconds; 65000 gives "01:05",
        // and 3600000 gives "01:00:00" since hours is then 1.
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
    public long getItemId(int position) {
        return position;
    }

}
