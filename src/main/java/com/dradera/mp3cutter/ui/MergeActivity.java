/*
 * Builds an ordered list of audio files and merges them into one new file under a name the user
 * picks. Each add launches AudioSelectionActivity for a result; a "success" response makes this
 * screen read the chosen item from AudioSelectionActivity.getCurrentAudio() and append it to
 * MergeAdapter. Items can be dragged up or down to reorder them, and the adapter's order is the
 * order passed to AudioOperation.mergeFiles. handleUI swaps between the list and the introduction
 * layout based on the item count, both after adds and after removals that the adapter reports.
 */
package com.dradera.mp3cutter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.Interface.MergeListener;
import com.dradera.mp3cutter.Interface.StartDragListener;
import com.dradera.mp3cutter.Interface.RenameListener;
import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.R;
import com.dradera.mp3cutter.adapter.MergeAdapter;
import com.dradera.mp3cutter.ads.GoogleAds;
import com.dradera.mp3cutter.utils.AudioOperation;
import com.dradera.mp3cutter.view.MyProgressDialog;
import com.dradera.mp3cutter.view.RenameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MergeActivity extends AppCompatActivity implements StartDragListener {

    protected MergeActivity activity;
    protected ImageView button_back, add_audio;
    protected Button button_trim_audio;
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected LinearLayout introduction_layout;
    protected MergeAdapter adapter;
    protected MyProgressDialog loadingDialog;
    protected AudioOperation audioOperation;
    protected RenameDialog renameDialog;
    /**
     * Stays null until setItemHelper runs at the end of onCreate; requestDrag checks for that.
     */
    protected ItemTouchHelper touchHelper = null;

    protected void bindView() {
        button_back = findViewById(R.id.button_back);
        add_audio = findViewById(R.id.add_audio);
        button_trim_audio = findViewById(R.id.button_trim_audio);
        recyclerView = findViewById(R.id.recyclerView);
        introduction_layout = findViewById(R.id.introduction_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_merge);
        bindView();
        GoogleAds.getInstance().admobBanner(this, findViewById(R.id.ad_view));
        loadingDialog = new MyProgressDialog(activity);
        audioOperation = new AudioOperation(activity);

        button_back.setOnClickListener(v -> onBackPressed());
        add_audio.setOnClickListener(v -> {
            mStartForResult.launch(new Intent(activity, AudioSelectionActivity.class));
        });

        button_trim_audio.setOnClickListener(v -> {
            if (adapter != null) {
                // A count of 0 and a count of 1 get different messages; only 2 or more items reach
                // the rename dialog.
                if (adapter.getArraySize() <= 0) {
                    Toast.makeText(activity, "Please Select Audio Files", Toast.LENGTH_SHORT).show();
                } else if (adapter.getArraySize() < 2) {
                    Toast.makeText(activity, "Require minimum 2 Audio Files to merge", Toast.LENGTH_SHORT).show();
                } else {
                    // The suggested name is "AUD_" plus the current time in milliseconds with an
                    // ".mp3" suffix; onDone receives the name the user confirms.
                    renameDialog = new RenameDialog(activity, "AUD_" + Calendar.getInstance().getTimeInMillis() + ".mp3", new RenameListener() {
                        @Override
                        public void onDone(@NonNull String fileName) {
                            // The merge work runs 500 ms after the name is confirmed, on the
                            // thread that created this Handler.
                            new Handler().postDelayed(() -> {
                                loadingDialog.showDialog();
                                // Files are built in the adapter's current order, so the drag
                                // order decides the order of the merged audio.
                                ArrayList<File> fileList = new ArrayList<>();
                                ArrayList<ItemAudio> itemAudioArrayList = adapter.getArrayList();
                                if (itemAudioArrayList != null && !itemAudioArrayList.isEmpty()) {
                                    for (int i = 0; i < itemAudioArrayList.size(); i++) {
                                        try {
                                            // Only the URI's path component is used as the file
                                            // location.
                                            File tempFile = new File(Uri.parse(itemAudioArrayList.get(i).getUri()).getPath());
                                            fileList.add(tempFile);
                                        } catch (Exception e) {
                                            Log.e("IOException", "error: " + e.getMessage());
                                            e.printStackTrace();
                                            loadingDialog.hideDialog();
                                        }
                                    }
                                }

                                try {
                                    // The callback hides the loading dialog when mergeFiles
                                    // reports completion; an exception thrown here hides it
                                    // straight away.
                                    audioOperation.mergeFiles(fileName, () -> loadingDialog.hideDialog(), fileList.toArray(new File[0]));
                                } catch (Exception e) {
                                    loadingDialog.hideDialog();
                                    e.printStackTrace();
                                }

                            }, 500);
                        }
                    });
                }

            }
        });


        setupLayoutManager();
        setupRecyclerView();
        setItemHelper();
        handleUI(0);
    }


    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    protected ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null && intent.hasExtra("response")) {
                        String response = intent.getStringExtra("response");
                        if (response.equals("success")) {
                            // The result intent carries only a status string; the selected item is
                            // read from AudioSelectionActivity's static field.
                            ItemAudio audioItem = AudioSelectionActivity.getCurrentAudio();
                            // handleUI is called with the new size so the first added item
                            // replaces the introduction layout with the list.
                            if (adapter != null && audioItem != null) {
                                adapter.addItem(audioItem);
                                handleUI(adapter.getArraySize());
                            }
                        } else if (response.equals("failed")) {
                            Toast.makeText(activity, "Something wants wrong\nPlease try latter...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

    protected void setupLayoutManager() {
        layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    protected void setupRecyclerView() {
        // MergeAdapter also receives this activity as its StartDragListener, so it can call
        // requestDrag to begin a drag.
        adapter = new MergeAdapter(activity, new MergeListener() {
            @Override
            public void onClick(int position, ItemAudio audioItem) {
            }

            @Override
            public void onRemove(int arraySize) {
                // The adapter passes the size after a removal; reaching 0 brings the introduction
                // layout back.
                handleUI(arraySize);
            }
        }, this);
        recyclerView.setAdapter(adapter);
    }

    protected void handleUI(int arraySize) {
        // Any positive count shows the list; 0 or a negative value shows the introduction layout.
        if (arraySize > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            introduction_layout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            introduction_layout.setVisibility(View.VISIBLE);
        }
    }

    protected void setItemHelper() {
        // Drag directions are up and down only; a swipe flag of 0 turns swiping off, so onSwiped
        // is never called.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // move item in `fromPosition` to `toPosition` in adapter.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (adapter != null) {
                    // The adapter swaps the two positions on each step of a drag, so a long drag
                    // is a series of neighbour swaps.
                    adapter.swap(fromPosition, toPosition);
                }
                // Returning true tells ItemTouchHelper the move was applied, so the drag goes on
                // from the new position.
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        if (touchHelper != null)
            touchHelper.startDrag(viewHolder);
    }

}
