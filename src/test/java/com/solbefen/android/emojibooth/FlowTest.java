/*
 * Robolectric walkthroughs of the whole flow: pick an emoji, tap a capture button and let the
 * shadowed camera return a one-colour JPEG. They then move the photo on the mask screen and read
 * the finished picture. The helpers chain screens by popping each started intent and building that
 * activity from it, so the tests follow the app's own intents and extras. Pixels are compared per
 * channel with a tolerance, since JPEG coding and scaling shift values. DeviceCamera's photo sits
 * in a static field that capture sets before each shutter.
 */
package com.solbefen.android.emojibooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlowTest.DeviceCamera.class)
public class FlowTest {

    /** The device's part: the camera hands the JPEG callback the picture that the test made. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow; it keeps the last photo until a test sets
         * another.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
            // The JPEG callback runs at once, on the caller's thread, with a null camera; the
            // shutter and raw callbacks are skipped.
            callback.onPictureTaken(jpeg, null);
        }
    }

    static final int RED = Color.rgb(220, 0, 0);
    static final int BLUE = Color.rgb(0, 0, 220);
    /**
     * Expected where the one-face and two-face artwork shows in the finished picture.
     */
    static final int FACE = 0xFFFFCC00;
    static final int TWO_FACE = 0xFFFF9933;

    /** The process ends between runs on a device; here Parse is reset by hand. */
    @After
    public void endProcess() throws Exception {
        resetParse();
    }

    static void resetParse() throws Exception {
        // Looked up by name and made accessible, so the call works whatever the method's
        // visibility.
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /** Starts the activity that from started last, and lays it out. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Each call pops one intent; a second call returns the next one or null, as
        // cameraOpensOnceAllowedAndShootsThePhoto relies on.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs tasks posted to the main looper during setup before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static ActivityController<ProEmojiActivity> pick(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // indexOf maps a table index back to its row; an index that is not listed gives -1.
        shadowOf(list).performItemClick(main.emojiIndexes.indexOf(index));
        return next(main, ProEmojiActivity.class);
    }

    /** Taps the button, lets the camera give a photo of one colour and returns the mask screen. */
    static ActivityController<EmojiMaskActivity> capture(ProEmojiActivity emoji, Button button, int colour) {
        // Granted before the click, so camActivity opens the camera when its surface arrives
        // rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        button.performClick();
        camActivity cam = next(emoji, camActivity.class).get();
        SurfaceView preview = (SurfaceView) cam.findViewById(R.id.preview);
        // Nothing creates the surface here, so each registered callback is told of one by hand;
        // camActivity's callback opens the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Set before the shutter, because the shadow reads it synchronously during the click.
        DeviceCamera.jpeg = jpeg(colour);
        cam.findViewById(R.id.shutter).performClick();
        assertTrue(cam.isFinishing());
        return next(cam, EmojiMaskActivity.class);
    }

    static byte[] jpeg(int colour) {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    static void tap(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view showing that string; if none is found, get(0) throws.
        found.get(0).performClick();
    }

    /** One touch event with a pointer for each x, y pair. */
    static void touch(View view, int action, float... xy) {
        // An odd count drops the last value: five values make two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // All times are 0 and precision is 1; for ACTION_POINTER_DOWN the caller must put the
        // pointer index into the action, as the zoom step does.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Compares each of the four 8-bit channels, alpha included; a gap of 39 passes and 40
            // fails, so 220 against 190 passes.
            int difference = ((expected >>> shift) & 0xFF) - ((actual >>> shift) & 0xFF);
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(difference) < 40);
        }
    }

    @Test
    public void captureButtonSitsOnTheFaceSpot() {
        ProEmojiActivity emoji = pick(13).get();
        View bg = emoji.findViewById(R.id.bg);
        Button capture = emoji.captureButton;
        // The face is 240 px and centred in bg, and index 13's spot lies 0.39 across and 0.50 down
        // it; the button's centre goes on the spot. With bg 480 px wide, x = 240 - 120 + 93.6 -
        // half the button width.
        assertEquals(bg.getWidth() / 2 - 120 + 240 * 0.39f - capture.getWidth() / 2, capture.getX(), 0.01);
        assertEquals(bg.getHeight() / 2 - 120 + 240 * 0.50f - capture.getHeight() / 2, capture.getY(), 0.01);
    }

    @Test
    public void oneFaceEmojiFinishesWithThePhotoInTheFace() {
        ProEmojiActivity emoji = pick(13).get();
        EmojiMaskActivity mask = capture(emoji, emoji.captureButton, RED).get();
        tap(mask, R.string.next);
        ProEmojiActivity masked = next(mask, ProEmojiActivity.class).get();
        tap(masked, R.string.next);
        featureActivity done = next(masked, featureActivity.class).get();
        Bitmap picture = ((BitmapDrawable) done.pictureView.getDrawable()).getBitmap();
        // The centre shows the red photo, and 90 px above it shows the face artwork.
        assertColour(RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertColour(FACE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2 - 90));
    }

    @Test
    public void twoFaceEmojiTakesBothFacesAndTheTitleGoesBack() {
        ProEmojiActivity emoji = pick(19).get();
        EmojiMaskActivity firstMask = capture(emoji, emoji.captureButton, RED).get();
        tap(firstMask, R.string.next);
        ProEmojiActivity first = next(firstMask, ProEmojiActivity.class).get();
        tap(first, R.string.next);
        // The first next only applies the left face: the right button shows, and no screen starts
        // until the second face is taken.
        assertTrue(EmojiState.overlayApplied);
        assertEquals(View.VISIBLE, first.captureRButton.getVisibility());
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        ActivityController<EmojiMaskActivity> mask = capture(first, first.captureRButton, BLUE);
        // The right-hand ids come from the intent extras, which onPictureTaken copies into
        // EmojiState.
        assertEquals(R.drawable.overlay_right, EmojiState.overlayResId);
        assertEquals(R.drawable.mask_right, EmojiState.maskResId);
        tap(mask.get(), R.string.next);
        ProEmojiActivity second = next(mask.get(), ProEmojiActivity.class).get();
        tap(second, R.string.next);
        Bitmap picture = ((BitmapDrawable) next(second, featureActivity.class).get().pictureView.getDrawable()).getBitmap();
        // The 240 px face is centred in the picture; x 60 falls in the left face, x 168 in the
        // right one, and y 180 on the two-face artwork.
        int left = (picture.getWidth() - 240) / 2;
        int top = (picture.getHeight() - 240) / 2;
        assertColour(RED, picture.getPixel(left + 60, top + 70));
        assertColour(BLUE, picture.getPixel(left + 168, top + 70));
        assertColour(TWO_FACE, picture.getPixel(left + 120, top + 180));

        // A title tap acts as back and clears overlayApplied.
        second.titleView.performClick();
        assertFalse(EmojiState.overlayApplied);
    }

    @Test
    public void cameraOpensOnceAllowedAndShootsThePhoto() {
        ProEmojiActivity emoji = pick(15).get();
        emoji.captureButton.performClick();
        camActivity cam = next(emoji, camActivity.class).get();
        SurfaceView preview = (SurfaceView) cam.findViewById(R.id.preview);
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(preview.getHolder());
        // Without permission, openCamera returned early, so the shutter does nothing and the only
        // started intent is the permission request.
        cam.findViewById(R.id.shutter).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(cam).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(cam).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The handler ignores the results; the grant above is what lets openCamera go ahead.
        cam.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        DeviceCamera.jpeg = jpeg(BLUE);
        cam.findViewById(R.id.shutter).performClick();
        EmojiMaskActivity mask = next(cam, EmojiMaskActivity.class).get();
        Bitmap photo = ((BitmapDrawable) mask.camImage.getDrawable()).getBitmap();
        assertEquals(300, photo.getWidth());
        assertColour(BLUE, photo.getPixel(150, 150));
    }

    @Test
    public void dragAndPinchMoveThePhotoAndNextCutsTheMaskShape() {
        ProEmojiActivity emoji = pick(14).get();
        ActivityController<EmojiMaskActivity> screen = capture(emoji, emoji.captureButton, BLUE);
        EmojiMaskActivity mask = screen.get();
        ViewGroup bgFrame = (ViewGroup) mask.findViewById(R.id.bgFrame);
        int views = bgFrame.getChildCount();
        // A pause and resume must not add the layers to bgFrame a second time.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, bgFrame.getChildCount());
        RectF start = EmojiMaskActivity.getDrawableRect(mask.camImage);
        // Touches land on the mask layer on top, yet the photo underneath moves.
        touch(mask.maskImage, MotionEvent.ACTION_DOWN, 100, 100);
        // A move of +30, -20 shifts the drawn rect by the same amount.
        touch(mask.maskImage, MotionEvent.ACTION_MOVE, 130, 80);
        touch(mask.maskImage, MotionEvent.ACTION_UP, 130, 80);
        RectF dragged = EmojiMaskActivity.getDrawableRect(mask.camImage);
        assertEquals(start.left + 30, dragged.left, 0.01);
        assertEquals(start.top - 20, dragged.top, 0.01);

        touch(mask.maskImage, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger's index 1 is shifted into the action; the two fingers are 100 px
        // apart.
        touch(mask.maskImage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // A spacing of 200 over 100 scales by 2 about the midpoint (150, 100): a left edge at 30
        // goes to 150 + (30 - 150) * 2 = -90.
        touch(mask.maskImage, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        RectF zoomed = EmojiMaskActivity.getDrawableRect(mask.camImage);
        assertEquals(dragged.width() * 2, zoomed.width(), 0.01);
        assertEquals(150 + (dragged.left - 150) * 2, zoomed.left, 0.01);

        tap(mask, R.string.next);
        // the closing screen may still draw while it slides away
        View closing = mask.getWindow().getDecorView();
        // Drawing the closing window checks that it still draws after next has run.
        closing.draw(new Canvas(Bitmap.createBitmap(closing.getWidth(), closing.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(next(mask, ProEmojiActivity.class).get().getIntent().hasExtra("masked"));
        assertEquals(240, EmojiState.currentBitmap.getWidth());
        // currentBitmap is now the 240 px cut: blue in the middle and transparent at (10, 10),
        // outside the mask's shape.
        assertColour(BLUE, EmojiState.currentBitmap.getPixel(120, 120));
        assertEquals(0, Color.alpha(EmojiState.currentBitmap.getPixel(10, 10)));
    }
}
