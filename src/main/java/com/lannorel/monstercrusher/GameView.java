/*
 * Runs the game's render loop on its own thread, drawing a GameRenderer into this surface each
 * frame with the milliseconds elapsed since the last frame. Surface callbacks create, size and
 * start the thread on the first surfaceChanged, and stop and join it in surfaceDestroyed. Finished
 * swipes are collected in two gesture buffers by the hosting activity's touch handler, and the
 * loop hands them to the board before drawing. The holder doubles as the lock that frame drawing,
 * sizing and preference saving share. The music, sound and paused flags and the best moves and
 * time are written to and read from SharedPreferences.
 */
package com.lannorel.monstercrusher;

import game.render.BufferPair;
import game.render.GameRenderer;
import game.render.MoveState;
import game.render.Score;
import game.render.SoundManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback {


    /* ############################################################################################
       Fields
    ############################################################################################ */

    public SurfaceHolder surfaceHolder; // also the lock for drawing and sizing

    /**
     * Null while no surface exists; surfaceChanged creates it and surfaceDestroyed clears it after
     * the join.
     */
    public GameThread gameThread;

    /**
     * Once true, later size changes only restart the clock and do not lay the board out again,
     * unless setMIsInit(false) is called.
     */
    public boolean isInit; // accessed while holding the surfaceHolder lock

    /**
     * Wall-clock milliseconds of the last frame or resize; drawFrame subtracts it to get the frame
     * delta.
     */
    public long lastTime; // accessed while holding the surfaceHolder lock

    public Activity playActivity;

    /**
     * Music and sound start on; doNothing true makes each frame draw with a zero delta.
     */
    public boolean
            music = true,
            sound = true,
            doNothing;

    public SoundManager musicSound;

    public GameRenderer board;

    /**
     * Two buffers, one per tracked pointer, that PlayActivity.onTouch fills and drawFrame drains.
     */
    public BufferPair gesture;


    /* ############################################################################################
       Thread
    ############################################################################################ */

    public final class GameThread extends Thread {
        /**
         * Change to false to exit the thread
         */
        public volatile boolean running;

        /**
         * running stays false until surfaceChanged sets it just before start().
         */
        GameThread() { }

        @Override
        public void run() {
            // running is volatile but read without the lock, so the loop may finish its current
            // pass after it is cleared.
            while (running) {
                // Stays null when locking fails, so the finally block has nothing to post.
                Canvas canvas = null;
                try {

                    // this blocks until canvas is ready, or returns null if the surface is not available
                    canvas = getMSurfaceHolder().lockCanvas(null);

                    // Frames draw under the holder lock, so updateSize and savePreferences never
                    // run in the middle of a frame.
                    synchronized (getMSurfaceHolder()) {

                        if (getMDoNothing()) {

                            // paused: keep the clock current and draw without advancing time
                            setMLastTime(System.currentTimeMillis());

                            // Resetting lastTime while paused keeps the pause out of the next
                            // delta: after 5000 ms paused, the first live frame sees about 16 ms
                            // rather than 5016.
                            getMBoard().draw(canvas, 0, getMSound());
                        } else {

                            drawFrame(canvas);
                        }
                    }

                } catch (NullPointerException npe) {

                    // the frame is skipped, e.g. when no canvas could be locked

                } finally {

                    if (canvas != null) {
                        // Only a canvas that was actually locked is posted, so a frame that threw
                        // after locking still releases the surface.
                        getMSurfaceHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        public final void drawFrame(Canvas canvas) {
            /*
             * milliseconds since the previous frame
             */
            long now = System.currentTimeMillis();
            // For example, now 10016 and lastTime 10000 give a delta of 16.0f; the first frame
            // measures from the time set by updateSize.
            float deltaMillis = now - getMLastTime();
            setMLastTime(now);

            /*
             * pass a finished swipe of either pointer to the board
             */
            if (getMGesture().first.swipeCount > 0) {

                // Every other swipe type goes to the board at the pointer's last position.
                int swipeType = getMGesture().first.swipeType;
                // swipe type 1 is not passed to the board
                if (swipeType != 1) {
                    getMBoard().board.handleTouch(getMGesture().first.lastX, getMGesture().first.lastY, swipeType);
                }
                // Resetting after the check means each swipe reaches the board at most once, and a
                // type 1 swipe is dropped as well.
                getMGesture().first.reset();
            }
            // The second pointer is handled after the first, so within one frame the first
            // pointer's swipe reaches the board first.
            if (getMGesture().second.swipeCount > 0) {

                int swipeType = getMGesture().second.swipeType;
                if (swipeType != 1) {
                    getMBoard().board.handleTouch(getMGesture().second.lastX, getMGesture().second.lastY, swipeType);
                }
                getMGesture().second.reset();
            }

            // draw frame
            getMBoard().draw(canvas, deltaMillis, getMSound());
        }

        /**
         * Called from surfaceChanged on the UI thread; the lock keeps the layout from changing
         * during a frame.
         */
        public final void updateSize(int viewWidth, int viewHeight) {

            synchronized (getMSurfaceHolder()) {

                // lay out the board once, when the first size is known
                if (!isInit) {
                    getMBoard().onSizeChanged(viewWidth, viewHeight);
                    isInit = true;
                }
                // Restarting the clock keeps the time before the surface was ready out of the
                // first frame's delta.
                setMLastTime(System.currentTimeMillis());
            }
        }
    }


    /* ############################################################################################
       Game view
    ############################################################################################ */

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        setMSurfaceHolder(holder);

        // The sound manager is created before the board because the board is built with it.
        setMMusicSound(new SoundManager(context));

        setMGesture(new BufferPair()); // handle two pointer touches

        // create the board with the resources and sounds
        Resources res = context.getResources();
        // The board shares the same SoundManager instance that releaseSounds later frees.
        setMBoard(new GameRenderer(res, getMMusicSound()));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // The first surfaceChanged creates and starts the thread; later calls only resize. The
        // board is sized before running is set and the thread starts, so the first frame draws a
        // laid-out board.
        if (getMGameThread() == null) {
            // start a new game thread
            setMGameThread(new GameThread());
            setMSurfaceHolder(holder);
            getMGameThread().updateSize(width, height);
            getMGameThread().running = true;
            getMGameThread().start();
        } else {
            setMSurfaceHolder(holder);
            getMGameThread().updateSize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (getMGameThread() != null) {
            // Clearing the flag lets the loop exit after its current pass; the join below waits
            // for that.
            getMGameThread().running = false;
        }
        /*
         * wait for the thread to exit
         */
        boolean retry = true;
        // An interrupted join is retried, so this method returns only once the thread has ended or
        // when no thread exists.
        while (retry) {
            try {
                if (getMGameThread() != null) {
                    getMGameThread().join();
                }
                retry = false;
            } catch (InterruptedException e) {
                // interrupted while waiting
            }
        }
        // A finished Thread cannot be restarted, so clearing the field makes the next
        // surfaceChanged build a new one.
        setMGameThread(null);
    }


    /* ############################################################################################
        Methods
     ############################################################################################ */

    public final void savePreferences(SharedPreferences.Editor editor) {
        // Writing under the lock means the stored values come from between frames; apply() then
        // persists them in the background.
        synchronized (getMSurfaceHolder()) {
            writePreferences(editor);
            editor.apply();
        }
    }

    /**
     * Only stages the values; savePreferences makes the single apply() call.
     */
    public final void writePreferences(SharedPreferences.Editor editor) {

        // set
        editor.putBoolean("mMusic", music);
        editor.putBoolean("mSound", sound);
        editor.putBoolean("mDoNothing", doNothing);

        GameRenderer board = getMBoard();

        // save high scores
        MoveState state = board.board.state;

        int movesCounter = state.bestMoves;
        editor.putInt("mMovesCounterBest", movesCounter);

        Score score = board.hud.scoreBar;

        int seconds = score.bestSeconds;
        editor.putInt("mSecondsBest", seconds);

        int minutes = score.bestMinutes;
        editor.putInt("mMinutesBest", minutes);
    }

    /**
     * Keys that are missing fall back to music on, sound on, not paused and zero for each best.
     */
    public final void loadPreferences(SharedPreferences settings) {
        // read
        music = settings.getBoolean("mMusic", true);
        sound = settings.getBoolean("mSound", true);
        doNothing = settings.getBoolean("mDoNothing", false);

        GameRenderer board = getMBoard();

        // read high scores
        MoveState state = board.board.state;

        int movesCounter = settings.getInt("mMovesCounterBest", 0);
        state.bestMoves = movesCounter;

        Score score = board.hud.scoreBar;

        int seconds = settings.getInt("mSecondsBest", 0);
        score.bestSeconds = seconds;

        int minutes = settings.getInt("mMinutesBest", 0);
        score.bestMinutes = minutes;
    }

    /**
     * Frees both players; music and sound cannot be played afterwards without a new SoundManager.
     */
    public final void releaseSounds() {
        /*
         * free sound resources
         */
        SoundManager musicSound = getMMusicSound();
        // Both players are released, so any later play or start on them needs a new SoundManager.
        musicSound.music.release();
        musicSound.soundPool.release();
    }


    /* ############################################################################################
        Getters/setters
    ############################################################################################ */

    public final SurfaceHolder getMSurfaceHolder() {
        return surfaceHolder;
    }

    /**
     * Replacing the holder also changes the object that the synchronized blocks lock on.
     */
    public final void setMSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public final GameThread getMGameThread() {
        return gameThread;
    }

    public final void setMGameThread(GameThread gameThread) {
        this.gameThread = gameThread;
    }

    @SuppressWarnings("SameParameterValue")
    public final boolean getMIsInit() {
        return isInit;
    }

    @SuppressWarnings("SameParameterValue")
    public final void setMIsInit(boolean init) {
        isInit = init;
    }

    public final boolean getMMusic() {
        return music;
    }

    @SuppressWarnings("SameParameterValue")
    public final void setMMusic(boolean music) {
        this.music = music;
    }

    public final boolean getMSound() {
        return sound;
    }

    @SuppressWarnings("SameParameterValue")
    public final void setMSound(boolean sound) {
        this.sound = sound;
    }

    public final boolean getMDoNothing() {
        return doNothing;
    }

    public final void setMDoNothing(boolean doNothing) {
        this.doNothing = doNothing;
    }

    public final SoundManager getMMusicSound() {
        return musicSound;
    }

    public final void setMMusicSound(SoundManager musicSound) {
        this.musicSound = musicSound;
    }

    public final GameRenderer getMBoard() {
        return board;
    }

    public final void setMBoard(GameRenderer board) {
        this.board = board;
    }

    public final BufferPair getMGesture() {
        return gesture;
    }

    public final void setMGesture(BufferPair gesture) {
        this.gesture = gesture;
    }

    public final long getMLastTime() {
        return lastTime;
    }

    public final void setMLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public final Activity getMPlayActivity() {
        return playActivity;
    }

    public final void setMPlayActivity(Activity playActivity) {
        this.playActivity = playActivity;
    }
}
