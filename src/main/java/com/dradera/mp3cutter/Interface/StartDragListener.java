/*
 * Callback asking for a drag to start on a given RecyclerView row holder.
 */
package com.dradera.mp3cutter.Interface;

import androidx.recyclerview.widget.RecyclerView;

public interface StartDragListener {
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
