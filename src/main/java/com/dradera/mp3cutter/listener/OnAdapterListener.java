/*
 * Callback for a tapped audio item, given its position and data.
 */
package com.dradera.mp3cutter.listener;

import com.dradera.mp3cutter.Model.ItemAudio;

public interface OnAdapterListener {
    void onClick(int position, ItemAudio data);
}
