/*
 * Robolectric tests of app start, the ad banner's lifecycle and the settings menu, run with
 * FlowTest's camera shadow and a Banner shadow that records ad calls instead of loading ads. The
 * first test starts whatever activity the manifest lists as launcher, saves its screen and checks
 * the EmojiState that list picks set. The other two use FlowTest.pick and capture to reach both
 * ProEmojiActivity and EmojiMaskActivity, and check each of them the same way. After each test,
 * Parse is reset through FlowTest.
 */
package com.solbefen.android.emojibooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zealapps.emojiboothpro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FlowTest.DeviceCamera.class, AppTest.Banner.class})
public class AppTest {

    /**
     * Watches the ads SDK's banner: the request that it is given, and whether it is paused or
     * destroyed. AdView hands these calls to BaseAdView in methods that Robolectric can't shadow.
     */
    @Implements(className = "com.google.android.gms.ads.BaseAdView")
    public static class Banner extends ShadowViewGroup {
        AdRequest request;
        boolean paused;
        boolean destroyed;

        @Implementation
        protected void loadAd(AdRequest request) {
            // Keeps only the latest request; it stays null until loadAd runs.
            this.request = request;
        }

        @Implementation
        protected void pause() {
            paused = true;
        }

        @Implementation
        protected void resume() {
            // Clearing the flag shows that a resume after a pause reached the banner.
            paused = false;
        }

        @Implementation
        protected void destroy() {
            destroyed = true;
        }
    }

    @After
    public void endProcess() throws Exception {
        FlowTest.resetParse();
    }

    /** Starts the manifest's launcher as the host does and writes its screen to target/launcher.png. */
    @Test
    public void appStartsAndAPickSetsUpTheEmoji() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EmojiBoothApplication);
        // The prefix match also covers classes nested in ParseCrashReporting, such as an anonymous
        // handler named ParseCrashReporting$1.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.parse.ParseCrashReporting"));
        ResolveInfo launcher = app.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        // The launcher is resolved from the manifest rather than named, and setup drives it
        // through create, start and resume so the window is laid out.
        Activity main = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must already exist, or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Eight rows: indexes 13 to 20.
        assertEquals(8, list.getCount());
        assertEquals("Emoji 13", list.getItemAtPosition(0));
        // Row 6 is index 13 + 6 = 19, the first two-face emoji.
        shadowOf(list).performItemClick(6);
        assertEquals(19, EmojiState.selectedIndex);
        assertTrue(EmojiState.proMode);
        assertEquals(R.drawable.face_two, EmojiState.faceResId);
        assertEquals(R.drawable.overlay_left, EmojiState.overlayResId);
        assertEquals(R.drawable.mask_right, EmojiState.maskResIdPro);
        assertEquals(ProEmojiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a one-face emoji picked next leaves pro mode
        shadowOf(list).performItemClick(0);
        // proMode drops because each pick starts with EmojiState.initState.
        assertFalse(EmojiState.proMode);
        assertEquals(R.drawable.mask, EmojiState.maskResId);
    }

    @Test
    public void bothScreensRunTheBannerWithTheScreen() {
        // Gives the device a fixed id, which the banner request's test-device check below has to
        // match.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e0f3a");
        EmojiState.adsTestDevice = 1;
        try {
            ActivityController<ProEmojiActivity> emoji = FlowTest.pick(13);
            // Both controllers stay live, so each screen's banner can be paused, resumed and
            // destroyed in turn.
            ActivityController<EmojiMaskActivity> mask = FlowTest.capture(emoji.get(), emoji.get().captureButton, FlowTest.RED);
            for (ActivityController<? extends Activity> screen : Arrays.asList(emoji, mask)) {
                AdView view = (AdView) ((LinearLayout) screen.get().findViewById(R.id.ad)).getChildAt(0);
                assertEquals(AdSize.BANNER, view.getAdSize());
                // Shadow.extract yields the Banner shadow because the class config registers it
                // for BaseAdView.
                Banner ad = Shadow.extract(view);
                // the SDK hashes the device id itself and finds it among the request's test devices
                assertTrue(ad.request.isTestDevice(screen.get()));
                screen.pause();
                assertTrue(ad.paused);
                screen.resume();
                assertFalse(ad.paused);
                // Robolectric needs the lifecycle in order, so pause and stop come before destroy.
                screen.pause().stop().destroy();
                assertTrue(ad.destroyed);
            }
        } finally {
            // Restored even when an assertion fails, so later tests start with the flag at 0.
            EmojiState.adsTestDevice = 0;
        }
    }

    @Test
    public void bothScreensOfferSettingsAndConsumeIt() {
        ProEmojiActivity emoji = FlowTest.pick(13).get();
        EmojiMaskActivity mask = FlowTest.capture(emoji, emoji.captureButton, FlowTest.RED).get();
        for (Activity screen : new Activity[]{emoji, mask}) {
            Menu menu = new RoboMenu(screen);
            // Both calls must return true: the menu is shown, and the Settings item counts as
            // handled.
            assertTrue(screen.onCreateOptionsMenu(menu));
            assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
            assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }
}
