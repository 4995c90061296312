/*
 * Checks GameBoard's move rules and the HUD digit layout without an activity. A renderer is sized
 * to 1080 by 1920 and its board cleared to value 1. handleTouch is then called with a cell's
 * position and a direction code, and the resulting MoveState phase, target and merge flag are read
 * back. The digit tests draw into small bitmaps and compare pixels at the expected slot positions.
 */
package game.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRulesTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private GameBoard board;

    @Before
    public void layOut() {
        GameRenderer renderer = new GameRenderer(res, null);
        // Sizing happens before the board is read, so its rectangles match the positions the
        // swipes aim at.
        renderer.onSizeChanged(1080, 1920);
        board = renderer.board;
        for (int[] row : board.getMonsterBoard()) {
            Arrays.fill(row, 1);
        }
    }

    private void swipe(int row, int col, int direction) {
        Rect from = board.getRectArray()[row][col];
        // Touches one pixel inside the cell's top-left corner, so the point falls within that
        // cell.
        board.handleTouch(from.left + 1, from.top + 1, direction);
    }

    private void assertMove(int direction, int row, int col, boolean merge) {
        MoveState state = board.state;
        assertEquals(direction, state.phase);
        assertEquals(merge, state.exploding);
        assertEquals(board.getRectArray()[row][col].left, state.targetX);
        assertEquals(board.getRectArray()[row][col].top, state.targetY);
        // Sets the phase back to 1, idle, so the next swipe is accepted, since a move in progress
        // takes no new touch.
        state.phase = 1;
    }

    @Test
    public void eachDirectionMovesOneCellOrMergesThroughEmptyCells() {
        // Each row holds a direction code followed by its row and column step: 2 up, 3 down, 4
        // left and 5 right.
        int[][] steps = {{2, -1, 0}, {3, 1, 0}, {4, 0, -1}, {5, 0, 1}};
        int[][] cells = board.getMonsterBoard();
        for (int[] step : steps) {
            cells[8][6] = 3;
            swipe(8, 6, step[0]);
            // Starting a move clears the source cell and records the moving type.
            assertEquals(1, cells[8][6]);
            assertEquals(3, board.state.pieceType);
            assertMove(step[0], 8 + step[1], 6 + step[2], false);

            cells[8][6] = 3;
            // The same type three steps away, with empty cells between, becomes a merge target.
            // For example, direction 5 from (8,6) targets (8,9). That cell is cleared afterwards
            // so the next direction starts on an empty board.
            cells[8 + 3 * step[1]][6 + 3 * step[2]] = 3;
            swipe(8, 6, step[0]);
            assertMove(step[0], 8 + 3 * step[1], 6 + 3 * step[2], true);
            cells[8 + 3 * step[1]][6 + 3 * step[2]] = 1;
        }
    }

    @Test
    public void blockedEdgeAndTopRowRules() {
        int[][] cells = board.getMonsterBoard();
        int last = board.mColumns - 1;
        cells[8][6] = 3;
        cells[8][7] = 4;
        // A different type directly in the way blocks the move, and the phase stays 1.
        swipe(8, 6, 5);
        assertEquals(1, board.state.phase);

        cells[8][7] = 1;
        cells[8][9] = 4;
        swipe(8, 6, 5);
        // With the neighbour cleared and a different type two cells further on, the piece moves
        // just one cell.
        assertMove(5, 8, 7, false);

        cells[3][0] = 3;
        cells[3][last] = 3;
        cells[board.mRows - 1][2] = 3;
        cells[1][4] = 3;
        // Pieces moving off the left, right and bottom edges, and a row 1 piece moving up into row
        // 0, all leave the phase at 1.
        swipe(3, 0, 4);
        swipe(3, last, 5);
        swipe(board.mRows - 1, 2, 3);
        swipe(1, 4, 2);
        assertEquals(1, board.state.phase);

        // the top row is never a target
        cells[3][10] = 6;
        cells[0][10] = 6;
        // The matching type in row 0 is not a merge target, so the piece in row 3 moves one cell
        // up to row 2.
        swipe(3, 10, 2);
        assertMove(2, 2, 10, false);

        // a move in progress takes no new touch
        cells[3][10] = 6;
        // This down move is still in phase 3, so the following left swipe is ignored and its cell
        // keeps type 3.
        swipe(3, 10, 3);
        cells[8][6] = 3;
        swipe(8, 6, 4);
        assertEquals(3, board.state.phase);
        assertEquals(3, cells[8][6]);
    }

    @Test
    public void hudNumbersStartAfterTheirOwnIcons() {
        GameRenderer renderer = new GameRenderer(res, null);
        HudPanel hud = renderer.hud;
        hud.clockWidth = 40;
        hud.movesWidth = 90;
        renderer.onSizeChanged(1080, 1920);
        // Each number starts after its own icon's width plus the shared digit gap, using the
        // widths set before sizing.
        assertEquals(hud.clockX + 40 + hud.digitGap, hud.scoreBar.offsetX);
        assertEquals(hud.movesX + 90 + hud.digitGap, hud.movesBar.offsetX);
    }

    @Test
    public void scoreDigitsColonAndDividerFillSuccessiveSlots() {
        Score score = new Score(res);
        Bitmap line = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(line);
        score.offsetX = 20;
        score.stepX = 4;
        // 305 fills slots 0 to 2 and -4 is drawn as 0 in slot 3. The colon takes slot 4, and
        // drawDigits(-1) moves the cursor to 6 but leaves slot 5 blank, which the transparent
        // pixel checked below confirms. Slots here are 14 pixels apart.
        score.drawNumber(canvas, 305);
        score.drawNumber(canvas, -4);
        score.drawColon(canvas);
        score.drawDigits(canvas, -1);
        assertEquals(6, score.drawCursor);
        Bitmap[] slots = {score.digitBitmaps[3], score.digitBitmaps[0], score.digitBitmaps[5], score.digitBitmaps[0], score.colonBitmap};
        for (int slot = 0; slot < slots.length; slot++) {
            assertEquals(slots[slot].getPixel(0, 0), line.getPixel(20 + slot * 14 + 1, 1));
        }
        assertEquals(0, line.getPixel(20 + 5 * 14 + 1, 1));
    }

    @Test
    public void movesBarDigitsFillSuccessiveSlots() {
        MovesBar bar = new MovesBar(res);
        Bitmap line = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(line);
        bar.offsetX = 10;
        bar.stepX = 2;
        // 47 draws a 4 and a 7, and -3 is drawn as 0, leaving the cursor at 3. With offset 10, the
        // slots start at x 10, 22 and 34, and each check reads one pixel inside.
        bar.drawNumber(canvas, 47);
        bar.drawNumber(canvas, -3);
        assertEquals(3, bar.digitCursor);
        assertEquals(bar.digitBitmaps[4].getPixel(0, 0), line.getPixel(11, 1));
        assertEquals(bar.digitBitmaps[7].getPixel(0, 0), line.getPixel(23, 1));
        assertEquals(bar.digitBitmaps[0].getPixel(0, 0), line.getPixel(35, 1));
    }
}
