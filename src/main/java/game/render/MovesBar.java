/*
 * Decodes ten digit glyphs and a slash glyph from app resources and draws non-negative integers as
 * a row of digit images on a Canvas. digitCursor is the shared slot counter: every digit drawn or
 * skipped advances it by one, and slot n sits at x = offsetX + n * (digitWidth + stepX), y =
 * baseY. Nothing here resets digitCursor, so the caller sets offsetX, stepX, baseY and the cursor
 * before drawing. Consecutive drawNumber calls continue on the same row.
 */
package game.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.util.Intrinsics;
import com.lannorel.monstercrusher.R;

public final class MovesBar {
    public Bitmap slashBitmap;
    public int moves;
    public Bitmap[] digitBitmaps;
    public int digitWidth;
    public int digitCursor;
    public int baseY;
    public int bestMoves;
    public int stepX;
    public int offsetX;

    public MovesBar(Resources resources) {
        // Every slot first gets the init drawable, then indices 0 to 9 are overwritten with no_0
        // to no_9. Any decode that returns null throws NullPointerException through checkNotNull.
        digitBitmaps = new Bitmap[10];

        for (int i = 0; i < 10; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.init);
            Intrinsics.checkNotNull(bitmap, "decodeResource(res, R.drawable.init)");
            digitBitmaps[i] = bitmap;
        }

        Bitmap bitmap1 = BitmapFactory.decodeResource(resources, R.drawable.no_0);
        Intrinsics.checkNotNull(bitmap1, "decodeResource(res, R.drawable.no_0)");
        digitBitmaps[0] = bitmap1;
        Bitmap bitmap2 = BitmapFactory.decodeResource(resources, R.drawable.no_1);
        Intrinsics.checkNotNull(bitmap2, "decodeResource(res, R.drawable.no_1)");
        digitBitmaps[1] = bitmap2;

        Bitmap bitmap3 = BitmapFactory.decodeResource(resources, R.drawable.no_2);
        Intrinsics.checkNotNull(bitmap3, "decodeResource(res, R.drawable.no_2)");
        digitBitmaps[2] = bitmap3;

        Bitmap bitmap4 = BitmapFactory.decodeResource(resources, R.drawable.no_3);
        Intrinsics.checkNotNull(bitmap4, "decodeResource(res, R.drawable.no_3)");
        digitBitmaps[3] = bitmap4;

        Bitmap bitmap5 = BitmapFactory.decodeResource(resources, R.drawable.no_4);
        Intrinsics.checkNotNull(bitmap5, "decodeResource(res, R.drawable.no_4)");
        digitBitmaps[4] = bitmap5;

        Bitmap bitmap6 = BitmapFactory.decodeResource(resources, R.drawable.no_5);
        Intrinsics.checkNotNull(bitmap6, "decodeResource(res, R.drawable.no_5)");
        digitBitmaps[5] = bitmap6;

        Bitmap bitmap7 = BitmapFactory.decodeResource(resources, R.drawable.no_6);
        Intrinsics.checkNotNull(bitmap7, "decodeResource(res, R.drawable.no_6)");
        digitBitmaps[6] = bitmap7;

        Bitmap bitmap8 = BitmapFactory.decodeResource(resources, R.drawable.no_7);
        Intrinsics.checkNotNull(bitmap8, "decodeResource(res, R.drawable.no_7)");
        digitBitmaps[7] = bitmap8;

        Bitmap bitmap9 = BitmapFactory.decodeResource(resources, R.drawable.no_8);
        Intrinsics.checkNotNull(bitmap9, "decodeResource(res, R.drawable.no_8)");
        digitBitmaps[8] = bitmap9;

        Bitmap bitmap10 = BitmapFactory.decodeResource(resources, R.drawable.no_9);
        Intrinsics.checkNotNull(bitmap10, "decodeResource(res, R.drawable.no_9)");
        digitBitmaps[9] = bitmap10;

        Bitmap bitmap11 = BitmapFactory.decodeResource(resources, R.drawable.slash);
        Intrinsics.checkNotNull(bitmap11, "decodeResource(res, R.drawable.slash)");
        slashBitmap = bitmap11;

        // All slots use this one width, so glyphs are spaced by digit 0's width even if other
        // digit images are wider or narrower.
        digitWidth = digitBitmaps[0].getWidth();
    }

    public final void drawNumber(Canvas canvas, int value) {
        // Negative values clamp to 0, so -5 draws a single 0 glyph and advances the cursor one
        // slot.
        int num = value > 0 ? value : 0;

        if (num >= 10) {
            drawDigits(canvas, num);
        } else {
            drawDigit(canvas, num);
        }
    }

    public final void drawDigit(Canvas canvas, int digit) {
        Bitmap bitmap;

        switch (digit) {
            case 0:
                bitmap = digitBitmaps[0];
                break;
            case 1:
                bitmap = digitBitmaps[1];
                break;
            case 2:
                bitmap = digitBitmaps[2];
                break;
            case 3:
                bitmap = digitBitmaps[3];
                break;
            case 4:
                bitmap = digitBitmaps[4];
                break;
            case 5:
                bitmap = digitBitmaps[5];
                break;
            case 6:
                bitmap = digitBitmaps[6];
                break;
            case 7:
                bitmap = digitBitmaps[7];
                break;
            case 8:
                bitmap = digitBitmaps[8];
                break;
            case 9:
                bitmap = digitBitmaps[9];
                break;
            // Values outside 0 to 9 draw nothing but still use up a slot, leaving a gap in the
            // row.
            default:
                digitCursor++;
                return;
        }

        // With offsetX 10, digitCursor 3, digitWidth 24 and stepX 2, the glyph lands at x = 10 + 3
        // * 26 = 88.
        canvas.drawBitmap(bitmap, offsetX + digitCursor * (digitWidth + stepX), baseY, null);
        digitCursor++;
    }

    /**
     * Recursing on value / 10 before drawing value % 10 emits digits most significant first: 472
     * draws 4, then 7, then 2, and the cursor advances three slots.
     */
    public final void drawDigits(Canvas canvas, int value) {
        if (value < 10) {
            drawDigit(canvas, value);
        } else {
            int right = value % 10;
            int left = value / 10;

            drawDigits(canvas, left);
            drawDigit(canvas, right);
        }
    }
}
