/*
 * Robolectric tests of MainActivity against a media store seeded with two videos before each test.
 * One test grants the video permission up front, then checks the listed names and the intent a tap
 * sends. The other starts without the permission, then checks the request and the load that
 * follows a grant.
 */
package com.calvefen.videoplayer.wxplayer;

import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void insertTwoVideos() {
        for (String name : new String[]{"first.mp4", "second.mp4"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    @Test
    public void listsVideosAndPlaysTheTappedOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_MEDIA_VIDEO);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list_view_id);
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 is the second inserted row, so this relies on the provider returning rows in
        // insertion order.
        assertEquals("second.mp4", list.getAdapter().getItem(1).toString());

        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries the tapped list index, which PlayerActivity resolves against
        // mFilesArrayList.
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void asksForThePermissionAndListsOnceGranted() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list_view_id);
        // No adapter yet, because loadVideos runs only after a grant.
        assertNull(list.getAdapter());
        // MainActivity asks for READ_MEDIA_VIDEO only on API 33 or later, so this assertion and
        // the grant in the first test hold only at such SDK levels.
        assertEquals(READ_MEDIA_VIDEO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Calls the callback directly, as the framework would after the user agrees. Any request
        // code gives the same result here.
        activity.onRequestPermissionsResult(1, new String[]{READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, list.getAdapter().getCount());
    }
}
