/*
 * Holds the static state that the activities read and write in turn: the shared capture and
 * overlay bitmaps, the selected emoji index, resource ids, mode flags and ad settings. initState
 * resets the mode flags and rebuilds the three per-index lists. It must run before anything
 * indexes those lists, because they start null. md5Hex builds the ad test-device id.
 */
package com.solbefen.android.emojibooth;

import android.graphics.Bitmap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

// Shared state passed between the activities.
public class EmojiState {
    /**
     * Shared between screens: EmojiMaskActivity recycles and replaces it, and ProEmojiActivity
     * displays it.
     */
    public static Bitmap  currentBitmap = null;
    public static int pendingIndex = 0;
    public static Bitmap overlayBitmap = null;
    public static Bitmap scratchBitmap = null;
    /**
     * Indexes the three lists; initState builds 21 entries, so a value above 20 makes get throw.
     */
    public static int selectedIndex = 1;
    public static int faceResId = 0;
    public static int maskResId = 0;
    public static int overlayResId = 0;
    public static int maskResIdPro = 0;
    public static int overlayResIdPro = 0;
    public static Boolean proMode = false;
    public static Boolean overlayApplied = false;
    public static Boolean finishOnCapture = false;
    /**
     * One value per emoji index, filled by initState.
     */
    public static ArrayList<Float> xOffsets;
    /**
     * Parallel to xOffsets, with the same length and indexing.
     */
    public static ArrayList<Float> yOffsets;
    public static ArrayList<Float> scaleFactors;
    public static int extraCounterN = 0;
    public static int extraCounterO = 0;
    public static int adsEnabled = 1;
    public static int adsTestDevice = 0;
    public static String adUnitId = "YOUR_AD_UNIT_ID";

    /**
     * Hashes the input's bytes in the platform default charset and writes each byte as two
     * lowercase hex digits, padding a single digit with a zero, so 0x0A becomes 0a and the result
     * is 32 characters long. If MD5 is unavailable, the stack trace is printed and hash is
     * returned unchanged; a null input throws from getBytes.
     */
    public static final String md5Hex(String input) {
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(input.getBytes());
            byte[] digest = md.digest();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < digest.length; i++) {
                String h = Integer.toHexString(0xFF & digest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                sb.append(h);
            }
            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static void initState() {
        proMode = false;
        overlayApplied = false;
        finishOnCapture = false;
        xOffsets = new ArrayList<Float>();
        yOffsets = new ArrayList<Float>();
        scaleFactors = new ArrayList<Float>();

        // the first 13 entries have no offsets
        for (int i = 0; i < 13; i++) {
            xOffsets.add(0.00f);
            yOffsets.add(0.00f);
            scaleFactors.add(0.00f);
        }

        // 13
        xOffsets.add(0.39f);
        yOffsets.add(0.50f);
        scaleFactors.add(0.00f);

        // 14
        xOffsets.add(0.51f);
        yOffsets.add(0.56f);
        scaleFactors.add(0.00f);

        // 15
        xOffsets.add(0.51f);
        yOffsets.add(0.62f);
        scaleFactors.add(0.00f);

        // 16
        xOffsets.add(0.49f);
        yOffsets.add(0.68f);
        scaleFactors.add(0.00f);

        // 17
        xOffsets.add(0.38f);
        yOffsets.add(0.14f);
        scaleFactors.add(0.00f);

        // 18
        xOffsets.add(0.31f);
        yOffsets.add(0.23f);
        scaleFactors.add(0.00f);

        // 19
        xOffsets.add(0.22f);
        yOffsets.add(0.29f);
        scaleFactors.add(0.66f);

        // 20
        xOffsets.add(0.28f);
        yOffsets.add(0.28f);
        scaleFactors.add(0.73f);

    }
}
