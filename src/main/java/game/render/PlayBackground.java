/*
 * Loads the play background into the three ScrollBackground image slots; each decode makes its own
 * bitmap, and inMutable makes each one writable.
 */
package game.render;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.lannorel.monstercrusher.R;

public final class PlayBackground extends ScrollBackground {
    public BitmapFactory.Options mBitmapFactoryOptions;
    public boolean swapped;
    public boolean needsNewImage = true;

    public PlayBackground(final Resources res) {
        mBitmapFactoryOptions = new BitmapFactory.Options();
        // Must be set before the decodes below, which read these options.
        mBitmapFactoryOptions.inMutable = true;
        setImage1(BitmapFactory.decodeResource(res, R.drawable.bg_play_v, mBitmapFactoryOptions));
        setImage2(BitmapFactory.decodeResource(res, R.drawable.bg_play_v, mBitmapFactoryOptions));
        setNewImage(BitmapFactory.decodeResource(res, R.drawable.bg_play_v, mBitmapFactoryOptions));
        y2 = 0;
    }
}
