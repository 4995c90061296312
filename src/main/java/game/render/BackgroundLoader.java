/*
 * Builds the next scrolling background off the drawing thread. It decodes the play background with
 * the renderer's decode options, scales it to the scroll layer's screen size and paints bats on
 * it. The result is left in the scroll layer's new-image slot for draw to rotate in.
 */
package game.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lannorel.monstercrusher.R;

public final class BackgroundLoader implements Runnable {
    public final GameRenderer owner;

    public BackgroundLoader(GameRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GameRenderer renderer = owner;
        renderer.scrollLayer.setNewImage(BitmapFactory.decodeResource(renderer.resources, R.drawable.bg_play_v, renderer.decodeOptions));
        renderer.scrollLayer.setNewImage(Bitmap.createScaledBitmap(renderer.scrollLayer.getNewImage(), renderer.scrollLayer.screenWidth, renderer.scrollLayer.screenHeight, true));
        // The bats are painted on the scaled copy, so they land on the cell grid that
        // onSizeChanged derived from the screen size.
        renderer.drawBats(new Canvas(renderer.scrollLayer.getNewImage()));
    }
}
