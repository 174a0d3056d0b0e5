/*
 * Plain JUnit checks, without Robolectric, of md5Hex's formatting and of the tables and flags that
 * initState resets.
 */
package com.solbefen.android.emojibooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class EmojiStateTest {

    @Test
    public void md5HexGivesTwoLowercaseDigitsForEachByte() {
        // both digests hold bytes below 0x10 ("00", "04", "01")
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EmojiState.md5Hex(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EmojiState.md5Hex("abc"));
    }

    @Test
    public void initStateClearsTheFlagsAndPlacesIndexes13To20() {
        // Setting the flags first shows that initState itself clears them.
        EmojiState.proMode = true;
        EmojiState.overlayApplied = true;
        EmojiState.finishOnCapture = true;
        EmojiState.initState();
        assertFalse(EmojiState.proMode || EmojiState.overlayApplied || EmojiState.finishOnCapture);
        assertEquals(21, EmojiState.yOffsets.size());
        for (int index = 0; index < 21; index++) {
            // Index by index, x offsets are positive from 13 on and scale factors from 19 on, so
            // 13 to 18 have one face and 19 and 20 have two.
            assertEquals(index >= 13, EmojiState.xOffsets.get(index) > 0);
            assertEquals(index >= 19, EmojiState.scaleFactors.get(index) > 0);
        }
        // A delta of 0 demands the exact float.
        assertEquals(0.39f, EmojiState.xOffsets.get(13), 0);
        assertEquals(0.28f, EmojiState.yOffsets.get(20), 0);
        assertEquals(0.73f, EmojiState.scaleFactors.get(20), 0);
    }
}
