/*
 * Loads four sets of three bat bitmaps (large, medium, small and power) and the shuffle bags that
 * GameRenderer.drawBats uses to pick a variant and a grid cell for each bat. The index arrays map
 * each bag's pick to one of the three bitmaps in a set. Cell size is fixed here, but columns and
 * selectorSpaces are filled in by onSizeChanged, which drawBats depends on.
 */
package game.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorel.monstercrusher.R;

public final class BatSprites {
    public Bitmap[] batLarge;
    public Bitmap[] batMedium;
    public Bitmap[] batSmall;
    public Bitmap[] batPower;

    public int[] largeIndices;
    public int[] mediumIndices;
    public int[] smallIndices;
    public int[] powerIndices;

    public ShuffleBag largeSelector;
    public ShuffleBag mediumSelector;
    public ShuffleBag smallSelector;
    public ShuffleBag powerSelector;
    /**
     * Stays null until onSizeChanged creates it with one slot per grid cell.
     */
    public ShuffleBag selectorSpaces;

    public int cellWidth;
    public int cellHeight;
    /**
     * Set by onSizeChanged as the screen width divided by cellWidth, rounded down.
     */
    public int columns;

    public BatSprites(Resources res) {
        super();
        // Each slot first gets the init drawable; the real sprites replace these slots further
        // down.
        batLarge = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            batLarge[i] = BitmapFactory.decodeResource(res, R.drawable.init);
        }
        batMedium = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            batMedium[i] = BitmapFactory.decodeResource(res, R.drawable.init);
        }
        batSmall = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            batSmall[i] = BitmapFactory.decodeResource(res, R.drawable.init);
        }
        batPower = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            batPower[i] = BitmapFactory.decodeResource(res, R.drawable.init);
        }

        // Each bag's size equals the length of its index array, so every pick is a valid index
        // into that array.
        largeSelector = new ShuffleBag(3);
        mediumSelector = new ShuffleBag(6);
        smallSelector = new ShuffleBag(9);
        powerSelector = new ShuffleBag(9);
        // A bag pick is mapped through these arrays to a bitmap slot. For example, a medium pick
        // of 4 gives mediumIndices[4] = 1, the second medium sprite. One full bag of six picks
        // shows each medium sprite exactly twice, and one of nine shows each small or power sprite
        // three times.
        largeIndices = new int[]{0, 1, 2};
        mediumIndices = new int[]{0, 1, 2, 0, 1, 2};
        smallIndices = new int[]{0, 1, 2, 0, 1, 2, 0, 1, 2};
        powerIndices = new int[]{0, 1, 2, 0, 1, 2, 0, 1, 2};

        batLarge[0] = BitmapFactory.decodeResource(res, R.drawable.bats_xl_1);
        batLarge[1] = BitmapFactory.decodeResource(res, R.drawable.bats_xl_2);
        batLarge[2] = BitmapFactory.decodeResource(res, R.drawable.bats_xl_3);
        batMedium[0] = BitmapFactory.decodeResource(res, R.drawable.bats_m_1);
        batMedium[1] = BitmapFactory.decodeResource(res, R.drawable.bats_m_2);
        batMedium[2] = BitmapFactory.decodeResource(res, R.drawable.bats_m_3);
        batSmall[0] = BitmapFactory.decodeResource(res, R.drawable.bats_s_1);
        batSmall[1] = BitmapFactory.decodeResource(res, R.drawable.bats_s_2);
        batSmall[2] = BitmapFactory.decodeResource(res, R.drawable.bats_s_3);
        batPower[0] = BitmapFactory.decodeResource(res, R.drawable.bats_p_1);
        batPower[1] = BitmapFactory.decodeResource(res, R.drawable.bats_p_2);
        batPower[2] = BitmapFactory.decodeResource(res, R.drawable.bats_p_3);

        // The grid cell size comes from the third large sprite, so every bat, whatever its own
        // size, is placed on cells of this size.
        cellWidth = batLarge[2].getWidth();
        cellHeight = batLarge[2].getHeight();
    }

    public final ShuffleBag getSelectorSpaces() {
        return selectorSpaces;
    }
}
