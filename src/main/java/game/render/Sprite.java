/*
 * Holds a bitmap decoded from the drawable resource id, plus public x and y for the caller to set.
 * A decode that returns null throws NullPointerException.
 */
package game.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.Intrinsics;

public final class Sprite {
    public int x;
    public int y;
    public Bitmap bitmap;

    public Sprite(Resources resources, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        Intrinsics.checkNotNull(bitmap, "decodeResource(res, id)");
        this.bitmap = bitmap;
    }
}
