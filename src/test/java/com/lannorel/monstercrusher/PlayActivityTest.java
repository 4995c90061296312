/*
 * Drives the play screen end to end under Robolectric with native graphics. Setup builds
 * PlayActivity, sizes its GameView to 1080 by 1920 and stops the running loop. Each test then
 * draws frames by hand onto an off-screen bitmap and reads the board, move state, score and
 * background straight from the renderer. Touches go through dispatchTouchEvent, and sounds are
 * counted through the shadowed SoundPool. The options and reset-data screens are built from the
 * captured intents, and their results are fed back, so the whole request-and-result round trip
 * runs without a device.
 */
package com.lannorel.monstercrusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import game.render.GameBoard;
import game.render.GameRenderer;
import game.render.MoveState;
import game.render.PlayBackground;
import game.render.Score;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayActivityTest {
    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;
    private GameView view;
    private GameView.GameThread thread;
    private GameRenderer renderer;
    private GameBoard board;
    private MoveState state;
    private Score score;
    private ShadowActivity.IntentForResult request;
    /**
     * Off-screen target the same size as the surface, so pixel checks can use the board's cell
     * coordinates directly.
     */
    private final Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);

    @Before
    public void startPlay() {
        // Every media source reports a 1000 ms duration with no preparation delay, which lets the
        // shadowed MediaPlayer prepare and play the music.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        activity = controller.get();
        view = activity.getGameView();
        // Gives the renderer the 1080 by 1920 size that the cell rectangles and the screen bitmap
        // both assume; this must happen before the board is read.
        view.surfaceChanged(view.getHolder(), 0, 1080, 1920);
        // the host hands out no canvas: the running loop is stopped and frames are drawn here
        thread = view.getMGameThread();
        view.surfaceDestroyed(view.getHolder());
        renderer = view.getMBoard();
        board = renderer.board;
        state = board.state;
        score = renderer.hud.scoreBar;
    }

    private void frame(long ms) throws InterruptedException {
        // frame times are read from the wall clock
        view.setMLastTime(System.currentTimeMillis() - ms);
        thread.drawFrame(new Canvas(screen));
        // A frame may hand work to a render thread; joining it makes that work finish before the
        // test asserts.
        if (renderer.renderThread != null) {
            renderer.renderThread.join();
        }
    }

    private void emptyBoard() {
        for (int[] row : board.getMonsterBoard()) {
            // Value 1 is treated as an empty cell throughout these tests, so each test then places
            // only the monsters it needs.
            Arrays.fill(row, 1);
        }
    }

    private Rect cell(int row, int col) {
        // Cells are indexed as [row][column], and each rectangle gives that cell's screen
        // position.
        return board.getRectArray()[row][col];
    }

    private void touch(int action, int x, int y, long time) {
        // The down time is fixed at 1000, and time is added to it, so the 20 ms gap in swipeRight
        // is the swipe duration the view sees.
        view.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + time, action, x, y, 0));
    }

    private void swipeRight(int row, int col) {
        Rect from = cell(row, col);
        touch(MotionEvent.ACTION_DOWN, from.left + 5, from.top + 5, 0);
        // A 10 pixel move to the right within 20 ms is past the more-than-four-pixel and under-125
        // ms limits that InputRulesTest checks, so it counts as a right swipe.
        touch(MotionEvent.ACTION_MOVE, from.left + 15, from.top + 5, 20);
    }

    private int played(int... sounds) {
        ShadowSoundPool pool = shadowOf(view.getMMusicSound().soundPool);
        int count = 0;
        for (int sound : sounds) {
            // Sums playbacks over all the variants given, because any one of the four move or four
            // explosion sounds may be chosen.
            count += pool.getResourcePlaybacks(sound).size();
        }
        return count;
    }

    private int moveSounds() {
        return played(R.raw.move_1, R.raw.move_2, R.raw.move_3, R.raw.move_4);
    }

    private int explosionSounds() {
        return played(R.raw.explosion_1, R.raw.explosion_2, R.raw.explosion_3, R.raw.explosion_4);
    }

    private void mergeLastPair() throws InterruptedException {
        emptyBoard();
        // Two type 5 monsters sit side by side in row 4, and monstersLeft is 1, so the swipe
        // merges the last pair. Twenty 30 ms frames give the move and the explosion time to
        // finish.
        board.getMonsterBoard()[4][2] = 5;
        board.getMonsterBoard()[4][3] = 5;
        state.monstersLeft = 1;
        swipeRight(4, 2);
        for (int i = 0; i < 20; i++) {
            frame(30);
        }
    }

    private ShadowActivity.IntentForResult pause() {
        // Checks that the options request targets OptionsActivity with the expected request code
        // and that the view was put in its do-nothing state, then returns it.
        ShadowActivity.IntentForResult options = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OptionsActivity.class.getName(), options.intent.getComponent().getClassName());
        assertEquals(4950345, options.requestCode);
        assertTrue(view.getMDoNothing());
        return options;
    }

    @Test
    public void boardIsLaidOutWithTwentyMonstersAndAFrameDraws() throws InterruptedException {
        // Twelve slots let cell values 1 to 11 index directly; slot 1 counts the empty cells.
        int[] perType = new int[12];
        int[][] cells = board.getMonsterBoard();
        for (int row = 0; row < board.mRows; row++) {
            for (int col = 0; col < board.mColumns; col++) {
                perType[cells[row][col]]++;
                if (row == 0) {
                    assertEquals(1, cells[row][col]);
                }
            }
        }
        // Types 2 to 11 each appear exactly twice, which makes ten pairs and matches monstersLeft
        // of 10.
        for (int type = 2; type <= 11; type++) {
            assertEquals(2, perType[type]);
        }
        assertEquals(10, state.monstersLeft);

        frame(16);
        for (int row = 1; row < board.mRows; row++) {
            for (int col = 0; col < board.mColumns; col++) {
                if (cells[row][col] != 1) {
                    // Each occupied cell must show its type's bitmap: the pixel one inside the
                    // cell's corner has to equal that bitmap's top-left pixel.
                    Bitmap monster = board.mBitmaps[board.typeToIndex(cells[row][col])];
                    assertEquals(monster.getPixel(0, 0), screen.getPixel(cell(row, col).left + 1, cell(row, col).top + 1));
                }
            }
        }
    }

    @Test
    public void swipeMovesAMonsterOneCellFrameByFrame() throws InterruptedException {
        emptyBoard();
        board.getMonsterBoard()[6][3] = 4;
        // A type 7 two cells to the right leaves only one free cell, so the type 4 moves exactly
        // one cell, to column 4, without merging.
        board.getMonsterBoard()[6][5] = 7;
        swipeRight(6, 3);
        frame(16);
        // Phase 5 is a move to the right. The source cell is cleared to 1 as soon as the move
        // starts, and one move sound plays on that first frame.
        assertEquals(5, state.phase);
        assertEquals(1, board.getMonsterBoard()[6][3]);
        assertEquals(1, moveSounds());

        int target = cell(6, 4).left;
        int lastX = cell(6, 3).left;
        // Phase 1 is idle. Until then, each frame must increase x without passing the left edge of
        // the target cell.
        while (state.phase != 1) {
            assertTrue(state.x > lastX && state.x <= target);
            lastX = state.x;
            frame(16);
        }
        assertEquals(target, state.x);
        assertEquals(4, board.getMonsterBoard()[6][4]);
        assertEquals(1, state.moveCount);
        assertEquals(0, explosionSounds());
    }

    @Test
    public void swipeThroughEmptyCellsMergesWithItsOwnKind() throws InterruptedException {
        emptyBoard();
        board.getMonsterBoard()[5][3] = 2;
        // Columns 4 and 5 are empty, so the type 2 at column 3 slides through them to its own kind
        // at column 6.
        board.getMonsterBoard()[5][6] = 2;
        swipeRight(5, 3);
        frame(16);
        // Only the move sound plays on the first frame; the explosion sound is expected once the
        // piece lands.
        assertEquals(1, moveSounds());
        assertEquals(0, explosionSounds());
        while (state.phase != 1) {
            frame(16);
        }

        assertEquals(1, board.getMonsterBoard()[5][3]);
        assertEquals(1, board.getMonsterBoard()[5][6]);
        // The merge clears both cells and drops monstersLeft from 10 to 9, with the explosion
        // placed at the target cell.
        assertEquals(9, state.monstersLeft);
        assertEquals(1, state.moveCount);
        assertEquals(1, explosionSounds());
        assertTrue(state.explosion.playing);
        assertEquals(cell(5, 6).left, state.explosion.x);
        // With 61 ms frames, the explosion shows frame index 1, 2 and then 3. The next frame ends
        // it and resets the index to 0.
        for (int frame = 1; frame < 4; frame++) {
            frame(61);
            assertEquals(frame, state.explosion.frameIndex);
        }
        frame(61);
        assertFalse(state.explosion.playing);
        assertEquals(0, state.explosion.frameIndex);
    }

    @Test
    public void noSoundIsAskedForWhenSoundIsOff() throws InterruptedException {
        // With sound off, a full move and merge must request neither kind of sound.
        view.setMSound(false);
        mergeLastPair();
        assertEquals(0, moveSounds() + explosionSounds());
    }

    @Test
    public void hudClockCountsSecondsFromFrameTimes() throws InterruptedException {
        // 600 ms alone does not reach a second, but a second 600 ms does. With seconds set to 59,
        // another 800 ms rolls the clock over to 1 minute and 0 seconds.
        frame(600);
        assertEquals(0, score.seconds);
        frame(600);
        assertEquals(1, score.seconds);
        score.seconds = 59;
        frame(800);
        assertEquals(1, score.minutes);
        assertEquals(0, score.seconds);
    }

    @Test
    public void mergingTheLastPairRecordsBestsAndLaysOutANewBoard() throws InterruptedException {
        // The current 2:05 beats the best of 2:40. The 4 moves plus the merging move make 5, which
        // beats 9. So both bests change, and the round restarts with a fresh board and counters at
        // zero.
        score.minutes = 2;
        score.seconds = 5;
        score.bestMinutes = 2;
        score.bestSeconds = 40;
        state.bestMoves = 9;
        state.moveCount = 4;
        int[][] oldCells = board.getMonsterBoard();
        mergeLastPair();

        assertEquals(5, state.bestMoves);
        assertEquals(2, score.bestMinutes);
        assertEquals(5, score.bestSeconds);
        assertEquals(0, score.minutes);
        assertNotSame(oldCells, board.getMonsterBoard());
        assertEquals(10, state.monstersLeft);
        assertEquals(0, state.moveCount);
    }

    private void finishRound(int minutes, int seconds, int moves) {
        score.minutes = minutes;
        score.seconds = seconds;
        state.moveCount = moves;
        state.monstersLeft = 0;
        // No monsters are left, so this single draw ends the round and compares the current time
        // and moves with the bests.
        renderer.draw(new Canvas(screen), 0, false);
    }

    @Test
    public void theLowerTimeAndMovesWinMinutesFirst() {
        // The first round sets the bests. 4:00 loses on minutes and 3:50 loses on seconds, so
        // nothing changes. 2:59 wins on minutes despite more seconds. 2:30 then wins on time, but
        // its 25 moves do not beat 20, so time and moves are kept separately.
        finishRound(3, 10, 30);
        assertEquals(3, score.bestMinutes);
        assertEquals(10, score.bestSeconds);
        assertEquals(30, state.bestMoves);
        finishRound(4, 0, 40);
        finishRound(3, 50, 35);
        assertEquals(3, score.bestMinutes);
        assertEquals(10, score.bestSeconds);
        assertEquals(30, state.bestMoves);
        finishRound(2, 59, 20);
        assertEquals(2, score.bestMinutes);
        assertEquals(59, score.bestSeconds);
        assertEquals(20, state.bestMoves);
        finishRound(2, 30, 25);
        assertEquals(30, score.bestSeconds);
        assertEquals(20, state.bestMoves);
    }

    @Test
    public void atTwentyMinutesANewBoardIsLaidOut() throws InterruptedException {
        int[][] oldCells = board.getMonsterBoard();
        state.moveCount = 7;
        // 19:59 plus one second of frame time reaches twenty minutes. That lays out a new board
        // and zeroes the moves and the clock.
        score.minutes = 19;
        score.seconds = 59;
        frame(1000);
        assertNotSame(oldCells, board.getMonsterBoard());
        assertEquals(0, state.moveCount);
        assertEquals(0, score.minutes);
        assertEquals(0, score.seconds);
    }

    @Test
    public void backgroundScrollsAndSwapsInANewBatPaintedImage() throws InterruptedException {
        PlayBackground background = renderer.scrollLayer;
        int y1 = background.y1;
        frame(100);
        // Both images scroll down, and y2 stays exactly one screen height, 1920, above y1.
        assertTrue(background.y1 > y1);
        assertEquals(background.y1 - 1920, background.y2);

        Bitmap second = background.getImage2();
        Bitmap next = background.getNewImage();
        // With y2 placed just above zero, one frame is expected to promote image2 to image1, bring
        // in the prepared image as image2, and set swapped.
        background.y2 = -3;
        frame(100);
        assertSame(second, background.getImage1());
        assertSame(next, background.getImage2());
        assertEquals(background.y1 - 1920, background.y2);
        assertTrue(background.swapped);

        // With y1 set to 961, one frame is expected to clear swapped and prepare a different new
        // image.
        background.y1 = 961;
        frame(1);
        assertFalse(background.swapped);
        Bitmap fresh = background.getNewImage();
        assertNotSame(next, fresh);
        int background0 = BitmapFactory.decodeResource(renderer.resources, R.drawable.bg_play_v).getPixel(0, 0);
        int painted = 0;
        // Samples every 20th pixel in both directions and counts those that differ from the plain
        // background's top-left pixel. At least one must differ, which shows something was painted
        // on the new image.
        for (int y = 0; y < fresh.getHeight(); y += 20) {
            for (int x = 0; x < fresh.getWidth(); x += 20) {
                if (fresh.getPixel(x, y) != background0) {
                    painted++;
                }
            }
        }
        assertTrue(painted > 0);
    }

    @Test
    public void pauseButtonAndBackOpenTheOptionsWithMusicAndSound() {
        // The options intent carries the current music and sound flags; here music is still on and
        // sound is off.
        view.setMSound(false);
        activity.pauseButton.performClick();
        Intent options = pause().intent;
        assertTrue(options.getBooleanExtra("mMusic", false));
        assertFalse(options.getBooleanExtra("mSound", true));

        // Clearing do-nothing first means the second pause() check shows the back press set it
        // again, this time with music off.
        view.setMDoNothing(false);
        view.setMMusic(false);
        activity.onBackPressed();
        assertFalse(pause().intent.getBooleanExtra("mMusic", true));
    }

    private OptionsActivity openOptions() {
        activity.pauseButton.performClick();
        request = pause();
        // Builds the options screen from the captured intent, so it starts with the extras the
        // play screen sent.
        return Robolectric.buildActivity(OptionsActivity.class, request.intent).setup().get();
    }

    private void returnFrom(OptionsActivity options) {
        // Delivers the options screen's current result code and intent to the play screen as the
        // answer to the captured request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
    }

    @Test
    public void optionsTogglesComeBackAndAreApplied() {
        OptionsActivity options = openOptions();
        // Turning music and sound off and returning applies both flags and stops the music.
        // Turning music back on in the same options screen and returning again restarts it, while
        // sound stays off.
        options.getMusicOnButton().performClick();
        options.getSoundOnButton().performClick();
        returnFrom(options);
        assertFalse(view.getMMusic());
        assertFalse(view.getMSound());
        assertFalse(view.getMMusicSound().music.isPlaying());

        options.getMusicOffButton().performClick();
        returnFrom(options);
        assertTrue(view.getMMusicSound().music.isPlaying());
        assertFalse(view.getMSound());

        // Resume finishes the options screen but leaves the play screen running.
        options.resumeButton.performClick();
        assertTrue(options.isFinishing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mainMenuSavesAndFinishesThePlayScreen() {
        OptionsActivity options = openOptions();
        options.getSoundOnButton().performClick();
        // Main menu finishes the options screen. Once its result is delivered, the play screen
        // finishes too, with sound off already stored in its private preferences.
        options.mainMenuButton.performClick();
        assertTrue(options.isFinishing());
        returnFrom(options);
        assertTrue(activity.isFinishing());
        assertFalse(activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("mSound", true));
    }

    private OptionsActivity resetData(boolean confirm) {
        OptionsActivity options = openOptions();
        options.resetDataButton.performClick();
        // Reset data opens ResetDataActivity for a result. That result is passed to the options
        // screen, whose own result then goes to the play screen.
        ShadowActivity.IntentForResult ask = shadowOf(options).getNextStartedActivityForResult();
        assertEquals(ResetDataActivity.class.getName(), ask.intent.getComponent().getClassName());
        ResetDataActivity reset = Robolectric.buildActivity(ResetDataActivity.class, ask.intent).setup().get();
        (confirm ? reset.resetButton : reset.cancelButton).performClick();
        assertTrue(reset.isFinishing());
        shadowOf(options).receiveResult(ask.intent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        returnFrom(options);
        return options;
    }

    @Test
    public void confirmingResetDataClearsScoresBoardAndBackground() {
        score.minutes = 3;
        score.bestMinutes = 4;
        score.bestSeconds = 5;
        state.moveCount = 6;
        state.bestMoves = 7;
        PlayBackground background = renderer.scrollLayer;
        background.y1 = 300;
        Bitmap oldImage = background.getImage1();
        int[][] oldCells = board.getMonsterBoard();

        // Confirming sends mResetData back. That zeroes the current and best scores and lays out a
        // new ten-pair board. It also swaps in a fresh 1080 wide background at y1 0, with y2 one
        // screen height above.
        OptionsActivity options = resetData(true);
        assertTrue(shadowOf(options).getResultIntent().getBooleanExtra("mResetData", false));
        assertEquals(0, score.minutes + score.bestMinutes + score.bestSeconds + state.moveCount + state.bestMoves);
        assertNotSame(oldCells, board.getMonsterBoard());
        assertEquals(10, state.monstersLeft);
        assertNotSame(oldImage, background.getImage1());
        assertEquals(1080, background.getImage1().getWidth());
        assertEquals(0, background.y1);
        assertEquals(-1920, background.y2);
    }

    @Test
    public void cancellingResetDataChangesNothing() {
        score.bestMinutes = 4;
        int[][] oldCells = board.getMonsterBoard();
        OptionsActivity options = resetData(false);
        // Cancelling adds no mResetData, so the scores stay and the board array is the same
        // object.
        assertFalse(options.resultIntent.hasExtra("mResetData"));
        assertEquals(4, score.bestMinutes);
        assertSame(oldCells, board.getMonsterBoard());
    }

    @Test
    public void bestScoresMusicAndSoundReachANewPlayScreen() {
        score.bestMinutes = 2;
        score.bestSeconds = 30;
        score.minutes = 9;
        state.bestMoves = 12;
        view.setMMusic(false);
        view.setMSound(false);
        // Pausing and stopping the first screen is expected to keep the bests and the music and
        // sound flags for a new play screen. That new screen starts its clock at zero and leaves
        // the music silent.
        controller.pause().stop();

        GameView next = Robolectric.buildActivity(PlayActivity.class).setup().get().getGameView();
        assertEquals(2, next.getMBoard().hud.scoreBar.bestMinutes);
        assertEquals(30, next.getMBoard().hud.scoreBar.bestSeconds);
        assertEquals(0, next.getMBoard().hud.scoreBar.minutes);
        assertEquals(12, next.getMBoard().board.state.bestMoves);
        assertFalse(next.getMMusic());
        assertFalse(next.getMSound());
        assertFalse(next.getMMusicSound().music.isPlaying());
    }

    @Test
    public void pausingFreezesGameTimeAndMusicAndResumingRestartsThem() {
        assertTrue(view.getMMusicSound().music.isPlaying());
        // Pausing sets do-nothing and stops the music; resuming clears the flag and plays the
        // music again.
        controller.pause();
        assertTrue(view.getMDoNothing());
        assertFalse(view.getMMusicSound().music.isPlaying());
        controller.resume();
        assertFalse(view.getMDoNothing());
        assertTrue(view.getMMusicSound().music.isPlaying());
    }
}
