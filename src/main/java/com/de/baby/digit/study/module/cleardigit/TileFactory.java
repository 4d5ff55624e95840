/*
 * Supplies the piece images for a board. createTiles turns a count into shuffled pairs of digit
 * images, decoded and scaled to the current cell size, and loadSelectedBitmap first sets that size
 * from the screen width. Both read the static BoardLayout cell size, so tiles made before
 * loadSelectedBitmap runs use the default 135.
 */
package com.de.baby.digit.study.module.cleardigit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.de.baby.digit.study.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * description: tile factory, for loading digit pieces
 */
public class TileFactory {
    
    /**
     * The list is built once when the class loads, and these ten digit images are the pool.
     */
    private static List<Integer> drawableIds = loadDrawableIds();
    
    public static List<Integer> loadDrawableIds() {
        List<Integer> resList = new ArrayList<Integer>();
        resList.add(R.drawable.clear_digit_0);
        resList.add(R.drawable.clear_digit_1);
        resList.add(R.drawable.clear_digit_2);
        resList.add(R.drawable.clear_digit_3);
        resList.add(R.drawable.clear_digit_4);
        resList.add(R.drawable.clear_digit_5);
        resList.add(R.drawable.clear_digit_6);
        resList.add(R.drawable.clear_digit_7);
        resList.add(R.drawable.clear_digit_8);
        resList.add(R.drawable.clear_digit_9);
        return resList;
    }
    
    public static List<Integer> pickShuffledPairs(int total) {
        // An odd count is rounded up so every image appears an even number of times. Example: 48
        // pieces pick 24 ids, each added twice and then shuffled.
        if (total % 2 != 0) {
            total += 1;
        }
        List<Integer> halfImageIds = randomPick(drawableIds, total / 2);
        List<Integer> pairs = new ArrayList<Integer>();
        pairs.addAll(halfImageIds);
        pairs.addAll(halfImageIds);
        
        Collections.shuffle(pairs);
        return pairs;
    }
    
    public static List<DigitImage> createTiles(Context context, int total) {
        List<Integer> pairs = pickShuffledPairs(total);
        List<DigitImage> tiles = new ArrayList<DigitImage>();
        for (Integer imageId : pairs) {
            // Each entry is decoded on its own, so equal ids still give separate bitmaps.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId.intValue());
            // A bitmap is scaled only when its decoded size differs, so every tile matches the
            // cell size that the board positions use.
            if (bitmap.getWidth() != BoardLayout.cellWidth || bitmap.getHeight() != BoardLayout.cellHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, BoardLayout.cellWidth, BoardLayout.cellHeight, false);
            }
            tiles.add(new DigitImage(bitmap, imageId.intValue()));
        }
        return tiles;
    }
    
    /**
     * Picks with replacement, so the same id can be chosen more than once and a pair count above
     * ten is still filled.
     */
    public static List<Integer> randomPick(List<Integer> source, int target) {
        Random random = new Random();
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < target; i++) {
            try {
                result.add(source.get(random.nextInt(source.size())));
            } catch (IndexOutOfBoundsException e) {
                break;
            }
        }
        return result;
    }
    
    private static void updateCellSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // Eight cells span the screen width: 1080 pixels gives 135.
        int cellSize = screenWidth / 8;
        BoardLayout.cellHeight = BoardLayout.cellWidth = cellSize;
    }
    
    public static Bitmap loadSelectedBitmap(Context context) {
        updateCellSize(context);
        Bitmap base = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.clear_digit_selected);
        if (base.getWidth() != BoardLayout.cellWidth || base.getHeight() != BoardLayout.cellHeight) {
            base = Bitmap.createScaledBitmap(base, BoardLayout.cellWidth, BoardLayout.cellHeight, false);
        }
        return base;
    }
}
