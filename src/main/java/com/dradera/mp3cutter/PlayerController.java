/*
 * Holds one static MediaPlayer and a static list of listeners. startService creates the player and
 * notifies the listeners, and both queries report false until the player exists.
 */
package com.dradera.mp3cutter;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide player that the application starts once; screens register to hear when its state
 * changes.
 */
public class PlayerController {

    public interface UpdateListener {
        void onUpdate();
    }

    private static final List<UpdateListener> updateListeners = new ArrayList<>();
    private static MediaPlayer player;

    public static void startService(Context context) {
        // Each call makes a fresh player, replacing any earlier one.
        player = new MediaPlayer();
        // A copy is iterated so that listeners may unregister during onUpdate.
        for (UpdateListener listener : new ArrayList<>(updateListeners))
            listener.onUpdate();
    }

    public static boolean isServiceStarted() {
        return player != null;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static void registerUpdateListener(UpdateListener listener) {
        // A listener is stored once, however often it registers.
        if (!updateListeners.contains(listener))
            updateListeners.add(listener);
    }

    public static void unregisterUpdateListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }
}
