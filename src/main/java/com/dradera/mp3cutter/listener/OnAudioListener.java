/*
 * Callbacks bracketing an audio load: one at start, one with the loaded items.
 */
package com.dradera.mp3cutter.listener;

import com.dradera.mp3cutter.Model.ItemAudio;

import java.util.ArrayList;

public interface OnAudioListener {
    void onStart();

    void onFinish(ArrayList<ItemAudio> data);
}
