/*
 * Holds an ordered list of audio items, shows them as item_merge rows, and lets the user reorder
 * them by dragging a handle or remove them with a delete icon. A touch on a row's handle asks
 * StartDragListener to start a drag, and swap exchanges two entries and reports the move. A tap on
 * a row, or a deletion, is reported to MergeListener, and a deletion also passes the number of
 * items left. getArrayList exposes the live list, so the caller can read the current order and
 * contents.
 */
package com.dradera.mp3cutter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.Interface.MergeListener;
import com.dradera.mp3cutter.Interface.StartDragListener;
import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.R;

import java.util.ArrayList;
import java.util.Collections;

public class MergeAdapter extends RecyclerView.Adapter<MergeAdapter.ViewHolder> {

    protected ArrayList<ItemAudio> arrayList = new ArrayList<>();
    protected Activity activity;
    protected MergeListener listener;
    protected StartDragListener dragListener;

    public MergeAdapter(Activity activity, MergeListener listener, StartDragListener dragListener) {
        this.activity = activity;
        this.listener = listener;
        this.dragListener = dragListener;
    }

    /**
     * Keeps the caller's list object, so edits made through addItem, swap or delete are visible in
     * the caller's list as well.
     */
    public void updateList(ArrayList<ItemAudio> arrayList){
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * The new item goes at the end, so the insertion index is the new size minus one; a list of 3
     * becomes 4 and index 3 is announced.
     */
    public void addItem(ItemAudio item) {
        arrayList.add(item);
        notifyItemInserted(arrayList.size() - 1);
    }

    public ArrayList<ItemAudio> getArrayList() {
        return arrayList;
    }

    /**
     * The empty check avoids touching an empty list, but indices outside the list still make
     * Collections.swap throw. Swapping from 0 to 2 exchanges those two entries, and a single move
     * is announced.
     */
    public void swap(int from, int to) {
        if (arrayList != null && !arrayList.isEmpty()) {
            Collections.swap(arrayList, from, to);
            notifyItemMoved(from, to);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_merge, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemAudio audio = arrayList.get(position);
        holder.title.setText(audio.getTitle());
        holder.description.setText(audio.getData());

        holder.itemView.setOnClickListener(view -> {
            // The position is read when the row is clicked rather than when it was bound, so it
            // reflects any moves made since binding.
            if (listener != null)
                listener.onClick(holder.getAdapterPosition(), audio);
        });

        holder.move.setOnTouchListener((view, motionEvent) -> {
            // Only the initial press starts a drag, and returning false leaves the touch event
            // unconsumed.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (dragListener != null)
                    dragListener.requestDrag(holder);
            }

            return false;
        });

        holder.delete.setOnClickListener(view -> {
            // the bound position goes stale after moves and removals
            int current = holder.getAdapterPosition();
            // NO_POSITION is -1. It is returned when the holder no longer maps to an adapter item,
            // so both checks keep remove from getting an invalid index.
            if (arrayList != null && !arrayList.isEmpty()
                    && current != RecyclerView.NO_POSITION && current < arrayList.size()) {
                arrayList.remove(current);
                notifyItemRemoved(current);
                // This asks the rows from the removed index onward to rebind so that their content
                // matches the shifted list.
                notifyItemRangeChanged(current, arrayList.size());
                // The listener receives the count after removal; deleting one of three items
                // passes 2.
                if (listener != null)
                    listener.onRemove(getArraySize());
            }
        });
    }

    public int getArraySize() {
        // Uses the same null-to-zero rule as getItemCount.
        return getArrayList()!= null? getArrayList().size(): 0;
    }

    @Override
    public int getItemCount() {
        return arrayList != null? arrayList.size(): 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title,description;
        private ImageView delete,move;

        public ViewHolder(View inflate) {
            super(inflate);
            title = inflate.findViewById(R.id.title);
            description = inflate.findViewById(R.id.description);
            delete = inflate.findViewById(R.id.delete);
            move = inflate.findViewById(R.id.move);
        }

    }
}
