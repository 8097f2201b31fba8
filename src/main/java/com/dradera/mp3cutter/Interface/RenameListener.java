/*
 * Single callback that receives a non-null file name when done.
 */
package com.dradera.mp3cutter.Interface;

import androidx.annotation.NonNull;

public interface RenameListener {
    void onDone(@NonNull String fileName);
}
