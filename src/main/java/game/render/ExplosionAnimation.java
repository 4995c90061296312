/*
 * Holds four explosion frames and the playback state: a playing flag, a frame timer, the current
 * frame index and the draw position. GameRenderer.draw advances one frame per 60 time units and
 * clears the flag after the last frame.
 */
package game.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorel.monstercrusher.R;

public final class ExplosionAnimation {
    public Bitmap[] frames;
    public boolean playing;
    public final int frameCount = 4;
    /**
     * Uses the same units as draw's deltaTime; any time past 60 carries into the next frame.
     */
    public float frameTimer;
    public int frameIndex;
    public int x;
    public int y;

    public ExplosionAnimation(Resources res) {
        super();
        frames = new Bitmap[frameCount];
        int i = 0;
        while (i < frameCount) {
            // These placeholders are overwritten right below by the four explosion frames.
            frames[i] = BitmapFactory.decodeResource(res, R.drawable.init);
            i++;
        }
        frames[0] = BitmapFactory.decodeResource(res, R.drawable.fx_explosion_1);
        frames[1] = BitmapFactory.decodeResource(res, R.drawable.fx_explosion_2);
        frames[2] = BitmapFactory.decodeResource(res, R.drawable.fx_explosion_3);
        frames[3] = BitmapFactory.decodeResource(res, R.drawable.fx_explosion_4);
    }
}
