/*
 * Holds the single move in progress, plus the images and explosion used to draw it.
 * GameBoard.handleTouch and selectMove fill in source, target and phase. finishMove then writes
 * the result into board, which GameBoard.layout points at its own grid array, and returns phase to
 * 1, the idle value handleTouch waits for.
 */
package game.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannorel.monstercrusher.R;

import util.Globals;

public final class MoveState {
   // State of the currently active animation
    public int bestMoves;
    public int moveCount;
    public int x;
    public int y;
    public float timerX;
    public float timerY;
    public float speedX;
    public float speedY;
    public float intervalX;
    public float intervalY;
    public ExplosionAnimation explosion;
    public int[][] board;

    public boolean exploding;
    public int monstersLeft;
    public int pieceIndex;
    public int row;
    public int col;
    public int pieceType;
    /**
     * 1 when idle; 2 to 5 while a piece moves up, down, left or right.
     */
    public int phase;
    public int targetX;
    public int targetY;
    public Bitmap[] bitmaps;
    public int boardWidth;
    public int boardHeight;

    /**
     * Needs board set by GameBoard.layout first. A merge empties the target cell, starts the
     * explosion at x, y, lowers monstersLeft by one and flags the second sound. A plain move
     * writes the moving piece's code into the target. Both paths count the move.
     */
    public void finishMove() {
        if (exploding) {
            // Merged monsters leave the target cell empty
            board[row][col] = 1;
            explosion.playing = true;
            explosion.x = x;
            explosion.y = y;
            exploding = false;
            monstersLeft--;
            Globals.secondSoundRequested = true;
        } else {
            board[row][col] = pieceType;
        }
        phase = 1;
        moveCount++;
    }

    public MoveState(Resources res) {
        // The monster move animation
        bitmaps = new Bitmap[10];
        int i;
        // Preload these with dummy bitmaps
        for (i = 0; i < 10; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(res, R.drawable.init);
        }
        // state info for current monster piece that's moving.
        phase = 1;
        // Code 1 is the empty-cell code, so no piece is carried until handleTouch sets pieceType.
        pieceType = 1;
        bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.monster_move_1);
        bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.monster_move_2);
        bitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.monster_move_3);
        bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.monster_move_4);
        bitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.monster_move_5);
        bitmaps[5] = BitmapFactory.decodeResource(res, R.drawable.monster_move_6);
        bitmaps[6] = BitmapFactory.decodeResource(res, R.drawable.monster_move_7);
        bitmaps[7] = BitmapFactory.decodeResource(res, R.drawable.monster_move_8);
        bitmaps[8] = BitmapFactory.decodeResource(res, R.drawable.monster_move_9);
        bitmaps[9] = BitmapFactory.decodeResource(res, R.drawable.monster_move_10);
        explosion = new ExplosionAnimation(res);
    }

    /**
     * Clears only the two step timers; board, phase and counters are kept.
     */
    public void afterMove() {
        timerX = timerY = 0;
    }
}
