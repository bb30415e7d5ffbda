/*
 * Lists the device's videos and, when one is tapped, starts PlayerActivity with the tapped index.
 * Videos are read from the media store only once the read permission is held, either during
 * onCreate or after the user grants it. Until then the list has no adapter. The loaded entries
 * live in the static mFilesArrayList, which the player side indexes by that position, so the list
 * order and the index must agree.
 */
package com.calvefen.videoplayer.wxplayer;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Each load replaces this with a new list, so any reference kept to the old list goes stale.
     */
    static ArrayList<MediaFiles> mFilesArrayList = new ArrayList<>();
    /**
     * API 33 (TIRAMISU) and later use the video-only permission, while earlier releases need
     * general storage read access.
     */
    private static final String READ_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mListView = findViewById(R.id.list_view_id);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PlayerActivity plays the tapped entry of mFilesArrayList.
                Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        if (ContextCompat.checkSelfPermission(this, READ_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            // onRequestPermissionsResult never compares request code 1.
            ActivityCompat.requestPermissions(this, new String[]{READ_PERMISSION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a cancelled request with an empty array, leaves the list without an
        // adapter.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    /** Reads the device's videos into mFilesArrayList and shows their names. */
    private void loadVideos() {
        mFilesArrayList = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns 0 and 1 follow the projection, _ID then DISPLAY_NAME, so an id of 42
                // yields the collection URI with /42 appended.
                String fileUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0)).toString();
                mFilesArrayList.add(new MediaFiles(cursor.getString(1), fileUri));
            }
            cursor.close();
        }
        // This runs even when the query gives a null cursor, and then shows an empty list.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mFilesArrayList));
    }
}
