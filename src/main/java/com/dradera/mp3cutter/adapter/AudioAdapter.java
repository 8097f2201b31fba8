/*
 * Shows a list of ItemAudio entries as rows inflated from item_audio, with each row's text taken
 * from the item's title and data, and passes row taps to an optional OnAdapterListener. The list
 * is replaced as a whole through updateList, which rebinds every row, and getItemCount treats a
 * null list as empty.
 */
package com.dradera.mp3cutter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.listener.OnAdapterListener;

import java.util.ArrayList;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    private ArrayList<ItemAudio> arrayList = new ArrayList<>();
    private Activity activity;
    private OnAdapterListener listener;

    public AudioAdapter(Activity activity, OnAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object instead of copying it, so later edits to that list change
     * what is shown without any notify call.
     */
    public void updateList(ArrayList<ItemAudio> arrayList){
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemAudio audio = arrayList.get(position);
        holder.title.setText(audio.getTitle());
        holder.description.setText(audio.getData());
        // The listener gets the position captured when this row was bound, together with the item
        // at that position.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null)
                listener.onClick(position, audio);
        });
    }

    @Override
    public int getItemCount() {
        // With a null list this returns 0, so RecyclerView never calls onBindViewHolder and the
        // null list is never indexed.
        return arrayList != null? arrayList.size(): 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title,description;

        public ViewHolder(View inflate) {
            super(inflate);
            title = inflate.findViewById(R.id.title);
            description = inflate.findViewById(R.id.description);
        }
    }
}
