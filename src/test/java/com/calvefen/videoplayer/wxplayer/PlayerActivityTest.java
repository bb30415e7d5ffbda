/*
 * Robolectric tests of PlayerActivity, run against the ExoPlayer stubs. They check which URI is
 * prepared, the stored position and play flag, and the state of the controls, not real playback.
 * setUp fills MainActivity.mFilesArrayList with three entries whose URIs end in their index, and
 * the position extra selects one of them. The helpers fetch the player from the PlayerView on
 * every call, so they see whichever player is current after a skip or a pause and resume.
 */
package com.calvefen.videoplayer.wxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static final String VIDEO = "content://videos/";
    private PlayerActivity activity;

    @Before
    public void setUp() {
        // Reset before each test because the static list outlives any single test.
        MainActivity.mFilesArrayList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MainActivity.mFilesArrayList.add(new MediaFiles("video" + i, VIDEO + i));
        }
    }

    private ActivityController<PlayerActivity> start(Intent intent) {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    private SimpleExoPlayer player() {
        // Read through the view and never cached, because next, previous and resume can swap in a
        // new player.
        return ((PlayerView) activity.findViewById(R.id.video_view_id)).getPlayer();
    }

    private String playing() {
        // Relies on the stub player, whose getMediaSource returns the last prepared source.
        return player().getMediaSource().getUri().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int image(int id) {
        // Returns the resource id the button's drawable came from, which tells which icon is
        // shown.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheListEntryAtPosition() {
        start(new Intent().putExtra("position", 1));
        assertEquals(VIDEO + 1, playing());
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void opensAVideoFromAnotherApp() {
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://other/clip.mp4"), "video/mp4"));
        assertEquals("content://other/clip.mp4", playing());
        // With no list entry to move between, previous and next are disabled and show their
        // disabled icons.
        assertFalse(activity.findViewById(R.id.exo_prev_id).isEnabled());
        assertFalse(activity.findViewById(R.id.exo_next_id).isEnabled());
        assertEquals(R.drawable.prev_disabled, image(R.id.exo_prev_id));
        assertEquals(R.drawable.next_disable, image(R.id.exo_next_id));
    }

    @Test
    public void previousAndNextStayWithinTheList() {
        start(new Intent().putExtra("position", 1));
        SimpleExoPlayer first = player();
        click(R.id.exo_next_id);
        // Moving to another entry swaps in a new player instance.
        assertNotSame(first, player());
        assertEquals(VIDEO + 2, playing());
        SimpleExoPlayer last = player();
        click(R.id.exo_next_id);
        // At the last entry, next changes nothing: the same player stays and there is no wrap to
        // entry 0.
        assertSame(last, player());

        click(R.id.exo_prev_id);
        click(R.id.exo_prev_id);
        assertEquals(VIDEO + 0, playing());
        SimpleExoPlayer atFirst = player();
        click(R.id.exo_prev_id);
        assertSame(atFirst, player());
    }

    /**
     * Checks one skip. From the given position, a click moves to the expected position and shows
     * the label, which hides again after 500 ms of main-looper time.
     */
    private void assertSkip(int button, int label, long from, long to) {
        player().seekTo(from);
        View text = activity.findViewById(label);
        assertEquals(View.GONE, text.getVisibility());
        click(button);
        assertEquals(to, player().getCurrentPosition());
        assertEquals(View.VISIBLE, text.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, text.getVisibility());
    }

    @Test
    public void fastForwardAndRewindSkipThirtySeconds() {
        start(new Intent().putExtra("position", 0));
        // Fast forward adds 30000 ms, so 10000 becomes 40000. Rewind subtracts 30000 ms, so 50000
        // becomes 20000.
        assertSkip(R.id.exo_ffwd, R.id.player_fast_forward_id, 10000, 40000);
        assertSkip(R.id.exo_rew, R.id.player_fast_rewind_id, 50000, 20000);
    }

    @Test
    public void lockHidesTheControlsAndHoldsTheOrientation() {
        start(new Intent().putExtra("position", 0));
        View controls = activity.findViewById(R.id.ll_id);
        click(R.id.exo_lock_screen_id);
        assertEquals(R.drawable.lock_closed, image(R.id.exo_lock_screen_id));
        assertEquals(View.GONE, controls.getVisibility());
        // Locking pins the current orientation, and unlocking returns it to full sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());

        click(R.id.exo_lock_screen_id);
        assertEquals(R.drawable.lock_open, image(R.id.exo_lock_screen_id));
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void pauseAndResumeKeepPositionAndPlayState() {
        ActivityController<PlayerActivity> controller = start(new Intent().putExtra("position", 0));
        SimpleExoPlayer before = player();
        before.seekTo(25000);
        before.setPlayWhenReady(false);
        // Pause then resume builds a new player, yet it keeps the saved 25000 ms and the paused
        // play flag.
        controller.pause().resume();
        assertNotSame(before, player());
        assertEquals(25000, player().getCurrentPosition());
        assertFalse(player().getPlayWhenReady());
        // Resume also re-applies immersive full screen. Only these three bits are compared.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(flags, activity.findViewById(R.id.video_view_id).getSystemUiVisibility() & flags);

        click(R.id.exo_next_id);
        // Switching entries starts the new one at 0.
        assertEquals(0, player().getCurrentPosition());
        player().seekTo(5000);
        controller.pause().resume();
        assertEquals(VIDEO + 1, playing());
        // Entry 1's saved 5000 ms does not carry over: going back to entry 0 starts at 0, not at
        // its earlier 25000.
        click(R.id.exo_prev_id);
        assertEquals(0, player().getCurrentPosition());
    }
}
