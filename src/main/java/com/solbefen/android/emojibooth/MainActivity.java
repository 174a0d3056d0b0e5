/*
 * Lists every emoji whose EmojiState x offset is positive, and keeps the table index behind each
 * row's label. A tap resets EmojiState and stores the picked index. It then stores the one-face or
 * two-face drawable ids and starts ProEmojiActivity.
 */
package com.solbefen.android.emojibooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zealapps.emojiboothpro.R;

import java.util.ArrayList;

/**
 * The start: lists the emojis that the offset table places; a pick sets up EmojiState for it and
 * opens ProEmojiActivity.
 */
public class MainActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    // the EmojiState index of each list row
    final ArrayList<Integer> emojiIndexes = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmojiState.initState();
        ArrayList<String> labels = new ArrayList<String>();
        for (int index = 0; index < EmojiState.xOffsets.size(); index++) {
            // Rows skip unplaced indexes, so a row number and its table index differ: with indexes
            // 13 to 20 placed, row 0 is index 13.
            if (EmojiState.xOffsets.get(index) > 0) {
                emojiIndexes.add(index);
                labels.add(getString(hasTwoFaces(index) ? R.string.emoji_item_two : R.string.emoji_item, index));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    // The emojis whose scaleFactors entry is set have a second, right face.
    static boolean hasTwoFaces(int index) {
        // Only a positive factor counts; zero means one face.
        return EmojiState.scaleFactors.get(index) > 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, row 6 gives index 19.
        int index = emojiIndexes.get(position);
        // The reset matters because proMode and the pro ids are set only for two faces; without
        // it, a one-face pick after a two-face one would keep proMode true.
        EmojiState.initState();
        EmojiState.selectedIndex = index;
        boolean twoFaces = hasTwoFaces(index);
        EmojiState.faceResId = twoFaces ? R.drawable.face_two : R.drawable.face;
        EmojiState.maskResId = twoFaces ? R.drawable.mask_left : R.drawable.mask;
        EmojiState.overlayResId = twoFaces ? R.drawable.overlay_left : R.drawable.overlay;
        if (twoFaces) {
            EmojiState.maskResIdPro = R.drawable.mask_right;
            EmojiState.overlayResIdPro = R.drawable.overlay_right;
            EmojiState.proMode = true;
        }
        startActivity(new Intent(this, ProEmojiActivity.class));
    }
}
