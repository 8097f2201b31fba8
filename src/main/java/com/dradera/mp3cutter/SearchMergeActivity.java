/*
 * Lets the user find a song in the scanned library by typing, then either returns it to the caller
 * or opens it in the trim screen, as chosen by the EXTRA string of the launching intent. onCreate
 * sets up the toolbar and calls LoadData, which scans the library, binds a SongSearchListAdapter
 * over songResults and runs any search carried by the intent. Each change or submit in the toolbar
 * SearchView calls search, which empties songResults, refills it from Library.getSongs() and
 * notifies the adapter. The static lastQuery keeps the text across recreation and is replayed when
 * the menu is built; back and home clear it.
 */
package com.dradera.mp3cutter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.mp3cutter.Interface.SongClickInteface;
import com.dradera.mp3cutter.Model.Library;
import com.dradera.mp3cutter.Model.Song;
import com.dradera.mp3cutter.Model.ItemAudio;
import com.dradera.mp3cutter.ui.TrimAudioActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchMergeActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener, SongClickInteface {
    /**
     * Request code passed with the permission request and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION=101;
    /**
     * Static, so the text outlives this instance within the process; onCreateOptionsMenu puts it
     * back into the search field, and leaving by back or home sets it to null so the next visit
     * opens empty.
     */
    private static String lastQuery;
    /**
     * Mode read from the EXTRA extra in LoadData; onSongListitemClicked compares it with
     * TAGEDIT_EXTRA and CUTTER_EXTRA.
     */
    private String ScreenName;
    private SearchView searchView;
    private Toolbar toolbar;
    /**
     * The adapter is given this same list object, so search mutates it in place and only needs
     * notifyDataSetChanged; being final, the reference the adapter holds never goes stale.
     */
    private final List<Song> songResults = new ArrayList<>();
    RecyclerView list;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    public static final String TAGEDIT_EXTRA = "Tageditor";
    public static final String CUTTER_EXTRA = "mp3Cutter";
    public static final String EXTRA = "Extra";
    RelativeLayout activity_search;
    private SongSearchListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_search_merge);
        activity_search=findViewById(R.id.activity_search);
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Choose Song");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        LoadData();
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions()
    {
        // Below Android M these permissions are granted at install, so data loads at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            LoadData();
        }
        else if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED||checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED||checkSelfPermission(Manifest.permission.WRITE_SETTINGS)!= PackageManager.PERMISSION_GRANTED||checkSelfPermission(Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED)
        {
            // The answer comes back in onRequestPermissionsResult under PERMISSION, which loads
            // the data or closes the screen.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_CONTACTS}, PERMISSION);
        }
        else
        {
            LoadData();
        }
    }
    private void LoadData()
    {
        // Scans first so that Library.getSongs() has songs when the first search runs.
        Library.scanAll(this);
        ScreenName=getIntent().getStringExtra(EXTRA);
        list=findViewById(R.id.list);
        // The cast holds because songResults is created as an ArrayList.
        adapter=new SongSearchListAdapter(this, (ArrayList<Song>) songResults);
        list.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        // Must follow setAdapter, since a search intent calls search, which notifies the adapter.
        handleIntent(getIntent());
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION:
                // Only the first result, WRITE_EXTERNAL_STORAGE in the request order, decides; an
                // empty array, as when the request is cancelled, counts as denied and finishes the
                // activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    try
                    {
                        LoadData();
                    }
                    catch(SecurityException e)
                    {
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                }
                else
                {
                    finish();
                }
                break;

        }

    }
    @Override
    public void onBackPressed()
    {
        lastQuery = null;
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();

        // These ids are the SearchView's own inner views, used here to tint the text white and
        // hide the magnifier.
        EditText searchPlate = searchView.findViewById(R.id.search_src_text);
        ImageView magIcon = searchView.findViewById(R.id.search_mag_icon);
        magIcon.setVisibility(View.GONE);
        searchPlate.setTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(this);

        // Expands the search field at once instead of showing just the icon.
        searchView.setIconified(false);


        // Hide the hint icon inside the search field
        try {
            // Reads the private hint icon by reflection and shrinks its bounds to zero so it draws
            // nothing; if the field is absent or inaccessible, the stack trace is printed and the
            // icon stays.
            Field searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchField.setAccessible(true);
            Drawable searchIcon = (Drawable) searchField.get(searchView);
            searchIcon.setBounds(0, 0, 0, 0);
        }catch (NoSuchFieldException e)
        {e.printStackTrace();}
        catch (IllegalAccessException e)
        {e.printStackTrace();}

        if(lastQuery!=null&&!lastQuery.isEmpty())
        {
            // Submitting the restored text sends it through the query listener again, so the
            // results list is rebuilt.
            searchView.setQuery(lastQuery, true);
        }
        else
        {
            searchView.requestFocus();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                lastQuery = null;
                finish();
                return true;
            case R.id.search:
                // From Lollipop on the click is just consumed; older versions open the system
                // search through onSearchRequested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return true;
                }
                onSearchRequested();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        search(query);
        searchView.clearFocus();
        return true;
    }

    /** Called when the query text is changed by the user. */
    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Every keystroke reruns the full library scan, so the list follows the text as it is
        // typed.
        search(newText);
        return true;
    }



    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A search intent sent to a running instance is handled like one received at creation.
        handleIntent(intent);
    }

    private void handleIntent(final Intent intent)
    {

        if (intent == null || intent.getAction() == null) return;


        // Both the generic search action and the media search action take their text from
        // SearchManager.QUERY.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) || MediaStore.INTENT_ACTION_MEDIA_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // An action sent with no query has nothing to search for.
            if (query != null)
                search(query);
        }
    }

    public void search(CharSequence query)
    {
        // Matching uses the trimmed, lower-cased text while lastQuery keeps the raw text; for
        // example "  Beat " matches on "beat" but is stored as typed. Text that is empty after
        // trimming leaves the list empty.
        String finalQuery = query.toString().trim().toLowerCase();
        lastQuery = query.toString();
        clearAll();
        if (!finalQuery.isEmpty()) {
            searchSongs(finalQuery);
        }
        // Runs even when nothing was searched, so the cleared list shows as empty.
        adapter.notifyDataSetChanged();
    }

    private void clearAll()
    {
        songResults.clear();
    }

    private void searchSongs(final String finalQuery) {

        for (Song song : Library.getSongs()) {
            // A song is added once if its name, artist or album contains the query ignoring case;
            // "beat" matches a title "Heartbeat". Results keep the order of Library.getSongs().
            if (song.getSongName().toLowerCase().contains(finalQuery) ||
                    song.getArtistName().toLowerCase().contains(finalQuery) ||
                    song.getAlbumName().toLowerCase().contains(finalQuery)) {
                songResults.add(song);

            }
        }
    }

    @Override
    public void onSongcut(Song song)
    {

    }

    /**
     * Clearing the field fires onQueryTextChange with empty text, so songResults is emptied and
     * lastQuery becomes empty before the mode is checked. In cutter mode the ItemAudio, built from
     * the song's id, path, names, duration and a file Uri, is handed to TrimAudioActivity.setAudio
     * before startActivity, and the path also goes in the "key" extra.
     */
    @Override
    public void onSongListitemClicked(Song mSong, int pos)
    {
        ((EditText) searchView.findViewById(R.id.search_src_text)).setText("");
        // With no EXTRA the click only clears the field and the screen stays open. The tag-editor
        // mode returns the song under "Song". The cutter mode hands the song to the cutter and
        // opens it. Both modes finish this screen.
        if(ScreenName==null){}
        else if(ScreenName.contentEquals(TAGEDIT_EXTRA)){Intent intent = new Intent();intent.putExtra("Song",mSong);setResult(Activity.RESULT_OK,intent);finish();}
        else if(ScreenName.contentEquals(CUTTER_EXTRA)){TrimAudioActivity.setAudio(new ItemAudio(String.valueOf(mSong.getSongId()),mSong.getLocation(),mSong.getSongName(),mSong.getArtistName(),mSong.getAlbumName(),false,false,false,false,String.valueOf(mSong.getSongDuration()),Uri.fromFile(new File(mSong.getLocation())).toString()));Intent intent=new Intent(this, TrimAudioActivity.class);intent.putExtra("key",mSong.getLocation());startActivity(intent);finish();}
    }


}
