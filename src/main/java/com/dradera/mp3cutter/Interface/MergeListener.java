/*
 * Callback pair: a tapped audio item with its position, and a removal given an array size.
 */
package com.dradera.mp3cutter.Interface;

import com.dradera.mp3cutter.Model.ItemAudio;

public interface MergeListener {
    void onClick(int position, ItemAudio audioItem);

    void onRemove(int arraySize);
}
