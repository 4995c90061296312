/*
 * Loads the HUD's clock and moves icons as Sprites, caches their bitmap widths and builds the
 * score and moves bars. The position fields stay 0 until other code sets them.
 */
package game.render;

import android.content.res.Resources;

import com.lannorel.monstercrusher.R;

public final class HudPanel {
    public Sprite clockIcon;
    public Sprite movesIcon;
    public Score scoreBar;
    public int digitY;
    public int rowY;
    public int movesX;
    public int clockX;
    public int digitSpacing;
    public MovesBar movesBar;
    public int digitGap;
    public int clockWidth;
    public int movesWidth;

    public HudPanel(final Resources res) {
        clockIcon = new Sprite(res, R.drawable.state_clock);
        movesIcon = new Sprite(res, R.drawable.state_moves);
        movesWidth = movesIcon.bitmap.getWidth();
        clockWidth = clockIcon.bitmap.getWidth();
        scoreBar = new Score(res);
        movesBar = new MovesBar(res);
    }
}
