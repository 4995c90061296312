/*
 * Builds a grid of monster cells sized to the view and turns swipe touches into moves. layout
 * computes rows, columns and pixel rectangles from the first monster bitmap's size. It fills
 * mMonsterBoard with code 1 for empty, scatters monsters with codes 2 to 11, and hands the board
 * to the shared MoveState. handleTouch finds the touched monster, scans in the swipe direction and
 * calls selectMove, which writes the target into MoveState and moves its phase away from 1. The
 * board array is shared by reference, so MoveState.finishMove writes the landing cell straight
 * into mMonsterBoard.
 */
package game.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.lannorel.monstercrusher.R;

import util.Globals;

// Provides new board layouts
public final class GameBoard {
    /**
     * Sets up the board with the correct number of rows and columns for this view size.
     * Monsters are placed randomly in 20 of the selectable slots.
     *
     * @param availableWidth  width of this view
     * @param availableHeight height of this view
     */
    public void layout(final int availableWidth, final int availableHeight) {
        int index, count, row, col;
        int monsterCount;
        int leftMarginWidth, topMarginHeight, cellWidth, cellHeight;

        // The grid step is one monster bitmap plus the global margin. The view must be at least
        // one step wide and tall; otherwise mColumns or mRows is 0 and the modulo below throws
        // ArithmeticException.
        mColumns = availableWidth / (mBitmaps[0].getWidth() + Globals.marginX);
        mRows = availableHeight / (mBitmaps[0].getHeight() + Globals.marginY);
        // Centres the leftover pixels: cells are availableWidth / mColumns wide, so together they
        // cover all but availableWidth % mColumns pixels. For example, width 1003 with a 200-pixel
        // step gives 5 columns, cellWidth 200 and a 1-pixel left margin, so the cells span x 1 to
        // 1001.
        leftMarginWidth = availableWidth % mColumns / 2;
        //top margin
        topMarginHeight = availableHeight % mRows / 2;
        cellWidth = availableWidth / mColumns;
        cellHeight = availableHeight / mRows;
        Rect[][] rects = new Rect[mRows][];
        for (row = 0; row < mRows; row++) {
            Rect[] rects1 = new Rect[mColumns];
            for (col = 0; col < mColumns; col++) {
                rects1[col] = new Rect();
            }
            rects[row] = rects1;
        }
        mRectArray = rects;
        mSelectorSpaces = new ShuffleBag(mRows * mColumns);
        mMonsterBoard = new int[mRows][mColumns];
        //Fill in the board with 1 (empty) to initialize
        for (row = 0; row < mRows; row++) {
            for (col = 0; col < mColumns; col++) {
                mMonsterBoard[row][col] = 1;
            }
        }
        //Remove the top row's cells from the selector so no monster starts there
        for (col = 0; col < mColumns; col++) {
            // Searches only the live part of items, its first remaining entries. When it finds the
            // column value, it shrinks remaining and moves the last live entry into the hole,
            // dropping that value from the live range. Values 0 to mColumns - 1 decode to row 0
            // below. The remaining > 1 guard keeps at least one entry live, and the break stops
            // after the first copy.
            count = mSelectorSpaces.remaining;
            for (index = 0; index < count; index++) {
                if (mSelectorSpaces.items[index] == col) {
                    if (mSelectorSpaces.remaining > 1) {
                        mSelectorSpaces.remaining--;
                        //Swap this cell with the last in array
                        mSelectorSpaces.items[index] = mSelectorSpaces.items[mSelectorSpaces.remaining];
                    }
                    break;
                }
            }
        }
        // Compute the left and top coordinates of each cell
        for (row = 0; row < mRows; row++) {
            for (col = 0; col < mColumns; col++) {
                // right and bottom sit one full cell past left and top, so neighbouring rects
                // share an edge.
                mRectArray[row][col].left = (col * cellWidth) + leftMarginWidth;
                mRectArray[row][col].right = mRectArray[row][col].left + cellWidth;
                mRectArray[row][col].top = (row * cellHeight) + topMarginHeight;
                mRectArray[row][col].bottom = mRectArray[row][col].top + cellHeight;
            }
        }

        // The pre-decrement runs before each placement, so the loop places 20 monsters: the count
        // goes from 20 down to 0, and the break fires on -1.
        monsterCount = 20;
        do {
            if (--monsterCount < 0) {
                break;
            }
            // A selector value names a cell in row-major order; with 6 columns, value 14 decodes
            // to col 14 % 6 = 2 and row 14 / 6 = 2.
            row = mSelectorSpaces.next();
            col = row % mColumns;
            row /= mColumns;
            // Type bag values 1 to 9 become board codes 3 to 11 (value + 2), and any other value
            // lands on code 2. Every monster code is therefore 2 to 11, which typeToIndex turns
            // back into 0 to 9.
            switch (mTypeBag.next()) {
                case 1:
                    mMonsterBoard[row][col] = 3;
                    break;
                case 2:
                    mMonsterBoard[row][col] = 4;
                    break;
                case 3:
                    mMonsterBoard[row][col] = 5;
                    break;
                case 4:
                    mMonsterBoard[row][col] = 6;
                    break;
                case 5:
                    mMonsterBoard[row][col] = 7;
                    break;
                case 6:
                    mMonsterBoard[row][col] = 8;
                    break;
                case 7:
                    mMonsterBoard[row][col] = 9;
                    break;
                case 8:
                    mMonsterBoard[row][col] = 10;
                    break;
                case 9:
                    mMonsterBoard[row][col] = 11;
                    break;
                default:
                    mMonsterBoard[row][col] = 2;
                    break;
            }
        }
        while (true);
        // state.board is the same array as mMonsterBoard, not a copy, so moves finished in
        // MoveState change this board. monstersLeft and moveCount restart for each new layout.
        state.boardWidth = availableWidth;
        state.boardHeight = availableHeight;
        state.board = mMonsterBoard;
        state.monstersLeft = 10;
        state.moveCount = 0;
    }

    /**
     * Process touch events from View
     *
     * @param x         x location of touch
     * @param y         y location of touch
     * @param direction direction of swipe (2 up, 3 down, 4 left, 5 right)
     */
    public void handleTouch(final int x, final int y, final int direction) {
        int row, col, index;
        int newIndex;
        int distance, target;
        // If we aren't in the middle of a move animation then process this move request.
        if (state.phase == 1) {
            // Check every spot on board for touch target
            final int cellCount = mRows * mColumns;
            // Phase 1 is idle: selectMove sets phase to the direction code 2 to 5, and
            // MoveState.finishMove sets it back to 1, so touches during a move are ignored. Cells
            // are tried in row-major order, and empty cells (code 1) never match.
            for (index = 0; index < cellCount; index++) {
                row = index / mColumns;
                col = index % mColumns;
                // Hit boxes reach marginX past right and marginY past bottom, so they overlap the
                // next cell. Where boxes overlap, the earlier cell is tried first.
                if (mMonsterBoard[row][col] != 1
                        && x >= mRectArray[row][col].left
                        && x <= mRectArray[row][col].right + Globals.marginX
                        && y >= mRectArray[row][col].top
                        && y <= mRectArray[row][col].bottom + Globals.marginY) {
                    // Find the target spot in the swipe direction
                    state.pieceIndex = typeToIndex(mMonsterBoard[row][col]);
                    // pieceIndex is 0 to 9 here, while an empty cell maps to 999, so the equality
                    // tests only match a monster of the same kind. If the neighbour holds a
                    // different monster, no move is chosen. An equal neighbour is a merge target.
                    // An empty neighbour is first chosen as a plain one-cell move; the scan then
                    // skips further empties. The first monster found becomes the merge target if
                    // it matches, or leaves the one-cell move in place. Running off the edge also
                    // keeps the one-cell move.
                    switch (direction) {
                        case 2:
                            // Up move.  Check the cells above, down to row 1, for a target
                            if (row > 1) {
                                // Up moves need row > 1, and the scan stops at row 1, so row 0 is
                                // never a target. Example: a monster at row 5, with rows 4 and 3
                                // empty and an equal monster at row 2, merges into row 2; if row 2
                                // held a different monster, it moves only to row 4.
                                newIndex = row - 1;
                                if (state.pieceIndex == typeToIndex(mMonsterBoard[newIndex][col])) {
                                    selectMove(newIndex, col, 2, true);
                                } else if (mMonsterBoard[newIndex][col] == 1) {
                                    // Check the rest for a match
                                    selectMove(newIndex, col, 2, false);
                                    distance = 2;
                                    while ((row - distance) >= 1) {
                                        target = row - distance;
                                        // Check the rest for a match
                                        if (mMonsterBoard[target][col] == 1) {
                                            distance++;
                                        } else if (state.pieceIndex == typeToIndex(mMonsterBoard[target][col])) {
                                            selectMove(target, col, 2, true);
                                            break;
                                        } else {
                                            // Blocked by another monster: move to the adjacent cell
                                            selectMove(newIndex, col, 2, false);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case 3:
                            // Down moves scan to the last row, mRows - 1; a monster already there
                            // has no down move.
                            if (row < (mRows - 1)) {
                                newIndex = row + 1;
                                if (state.pieceIndex == typeToIndex(mMonsterBoard[newIndex][col])) {
                                    selectMove(newIndex, col, 3, true);
                                } else if (mMonsterBoard[newIndex][col] == 1) {
                                    // Check the rest for a match
                                    selectMove(newIndex, col, 3, false);
                                    distance = 2;
                                    while ((row + distance) <= (mRows - 1)) {
                                        target = row + distance;
                                        if (mMonsterBoard[target][col] == 1) {
                                            distance++;
                                        } else if (state.pieceIndex == typeToIndex(mMonsterBoard[target][col])) {
                                            selectMove(target, col, 3, true);
                                            break;
                                        } else {
                                            selectMove(newIndex, col, 3, false);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case 4:
                            if (col > 0) {
                                newIndex = col - 1;
                                if (state.pieceIndex == typeToIndex(mMonsterBoard[row][newIndex])) {
                                    selectMove(row, newIndex, 4, true);
                                } else if (mMonsterBoard[row][newIndex] == 1) {
                                    // Check the rest for a match
                                    selectMove(row, newIndex, 4, false);
                                    distance = 2;
                                    while ((col - distance) >= 0) {
                                        target = col - distance;
                                        if (mMonsterBoard[row][target] == 1) {
                                            distance++;
                                        } else if (state.pieceIndex == typeToIndex(mMonsterBoard[row][target])) {
                                            selectMove(row, target, 4, true);
                                            break;
                                        } else {
                                            selectMove(row, newIndex, 4, false);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case 5:
                            if (col < (mColumns - 1)) {
                                newIndex = col + 1;
                                if (state.pieceIndex == typeToIndex(mMonsterBoard[row][newIndex])) {
                                    selectMove(row, newIndex, 5, true);
                                } else if (mMonsterBoard[row][newIndex] == 1) {
                                    // Check the rest for a match
                                    selectMove(row, newIndex, 5, false);
                                    distance = 2;
                                    while ((col + distance) <= (mColumns - 1)) {
                                        target = col + distance;
                                        if (mMonsterBoard[row][target] == 1) {
                                            distance++;
                                        } else if (state.pieceIndex == typeToIndex(mMonsterBoard[row][target])) {
                                            selectMove(row, target, 5, true);
                                            break;
                                        } else {
                                            selectMove(row, newIndex, 5, false);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // A changed phase means selectMove ran. The move starts from the source cell's
                    // top-left, and the source code is carried in pieceType. The source cell is
                    // emptied at once, and the return keeps a later overlapping cell from starting
                    // a second move.
                    if (state.phase != 1) {
                        // Set up state for the monster move
                        state.x = mRectArray[row][col].left;
                        state.y = mRectArray[row][col].top;
                        state.pieceType = mMonsterBoard[row][col];
                        mMonsterBoard[row][col] = 1;
                        Globals.firstSoundRequested = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Select move direction and whether a merge is to occur
     *
     * @param row       target row
     * @param col       target column
     * @param direction direction of the move
     * @param merge     whether the moving monster merges with the target
     */
    public void selectMove(int row, int col, int direction, boolean merge) {
        // Set the direction and the target rectangle
        state.phase = direction;
        // May run twice per touch when a longer scan finds a merge target; each call overwrites
        // every field, so the last call wins.
        state.exploding = merge;
        state.targetX = mRectArray[row][col].left;
        state.targetY = mRectArray[row][col].top;
        // Set the target location
        state.row = row;
        state.col = col;
    }

    /**
     * Loads the ten monster images in the 0 to 9 order that typeToIndex returns. layout reads
     * mBitmaps[0] for the grid step, and the MoveState made here is the one layout and handleTouch
     * write to.
     */
    public GameBoard(final Resources res) {
        mBitmaps = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            mBitmaps[i] = BitmapFactory.decodeResource(res, R.drawable.init);
        }
        mTypeBag = new ShuffleBag(10);
        mBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.monster_1);
        mBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.monster_2);
        mBitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.monster_3);
        mBitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.monster_4);
        mBitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.monster_5);
        mBitmaps[5] = BitmapFactory.decodeResource(res, R.drawable.monster_6);
        mBitmaps[6] = BitmapFactory.decodeResource(res, R.drawable.monster_7);
        mBitmaps[7] = BitmapFactory.decodeResource(res, R.drawable.monster_8);
        mBitmaps[8] = BitmapFactory.decodeResource(res, R.drawable.monster_9);
        mBitmaps[9] = BitmapFactory.decodeResource(res, R.drawable.monster_10);
        // Create the move engine.
        state = new MoveState(res);
    }

    /**
     * Maps board codes 2 to 11 to code - 2; empty (1) and any other value give 999, which never
     * equals a real index.
     */
    public int typeToIndex(final int type) {
        switch (type) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
            case 11:
                return 9;
            default:
                return 999;
        }
    }

    /**
     * Returns the live array, which after layout is also MoveState.board.
     */
    public int[][] getMonsterBoard() {
        return mMonsterBoard;
    }

    /**
     * Live rects from the last layout; null before layout runs.
     */
    public Rect[][] getRectArray() {
        return mRectArray;
    }

    /**
     * Only state is set by the constructor; the grid fields stay null or 0 until layout runs.
     */
    public MoveState state;
    public int mRows;
    public int mColumns;
    public Rect[][] mRectArray;
    public Bitmap[] mBitmaps;
    public int[][] mMonsterBoard;
    public ShuffleBag mSelectorSpaces;
    public ShuffleBag mTypeBag;
}
