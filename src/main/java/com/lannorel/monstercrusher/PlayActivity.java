/*
 * Hosts the GameView and a pause button, forwards touches into the view's two gesture buffers and
 * manages saving and sound across the activity's lifecycle. On create it loads the preferences
 * into the view; when the activity finishes, onPause saves them, releases the sounds and sets
 * exiting so that onStop skips doing both again. The pause button and the back key both freeze the
 * game and open OptionsActivity with the current music and sound flags. Its result then applies
 * new flags, resets all scores, timers and the scrolling background, or saves, releases the sounds
 * and finishes.
 */
package com.lannorel.monstercrusher;

import game.render.BufferPair;
import game.render.GameRenderer;
import game.render.MoveState;
import game.render.PlayBackground;
import game.render.Score;
import game.render.SoundManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * When the menu screen is played this screen is loaded
 * This screen is loaded with the current values of sound and music options
 */
public final class PlayActivity extends Activity implements View.OnTouchListener, View.OnClickListener {


    /* ############################################################################################
       Fields
    ############################################################################################ */

    // View elements on the play screen
    public GameView gameView;
    /**
     * Opens the options screen, the same as the back key.
     */
    public Button pauseButton;

    // set when finishing so that onStop() does not save and release a second time
    public boolean exiting;


    /* ############################################################################################
       Android lifecycle
    ############################################################################################ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // configure view with XML elements
        pauseButton = findViewById(R.id.b_pause);
        pauseButton.setOnClickListener(this);

        gameView = findViewById(R.id.gameview);
        // Touches on the game view fill its gesture buffers, which the game thread reads each
        // frame.
        getGameView().setOnTouchListener(this);
        // Gives the view a reference back to this activity.
        getGameView().setMPlayActivity(this);

        // restore the saved preferences
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // The holder is set in the GameView constructor, so it already exists here; loading under
        // it keeps frames from reading half-loaded values.
        synchronized (getGameView().surfaceHolder) {
            getGameView().loadPreferences(settings);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // exiting is set only in onPause while finishing, which has already saved and released.
        if (!exiting) {

            // save the highscores
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            getGameView().savePreferences(editor);
            getGameView().releaseSounds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A finishing activity saves and releases here; a plain pause only pauses the music and
        // freezes the frame clock.
        if (isFinishing()) {
            // same code as onStop()
            exiting = true;
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            getGameView().savePreferences(editor);
            getGameView().releaseSounds();
        } else {
            if (getGameView().getMMusic()) {
                getGameView().getMMusicSound().music.pause();
            }
            // With doNothing true, frames keep drawing but time does not advance.
            getGameView().setMDoNothing(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Music restarts only when enabled, and clearing doNothing lets time advance again.
        if (getGameView().getMMusic()) {
            getGameView().getMMusicSound().music.start();
        }
        getGameView().setMDoNothing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4950345 is the request code that onClick and onBackPressed use to open the options
        // screen.
        if (resultCode == RESULT_OK && requestCode == 4950345) {
            if (data != null && data.getBooleanExtra("mResetData", false)) {
                // if resetting game data
                GameView view = getGameView();
                // A reset turns music and sound back on and zeroes the move count, timers, current
                // time and all stored bests.
                view.music = true;
                view.sound = true;
                GameRenderer board = view.board;

                MoveState state = board.board.state;
                state.timerX = 0.0F;
                state.timerY = 0.0F;
                state.moveCount = 0;
                state.bestMoves = 0;

                Score score = board.hud.scoreBar;
                score.minutes = 0;
                score.seconds = 0;
                score.bestMinutes = 0;
                score.bestSeconds = 0;

                // restore the background images
                PlayBackground background = board.scrollLayer;
                background.y1 = 0;
                // The second image starts one image height above the first, measured on the
                // current first image before it is replaced: a 1920 px image gives y2 = -1920.
                background.y2 = -background.getImage1().getHeight();
                background.timer = 0.0F;
                // Each image is decoded and then scaled to the screen size so that the two stack
                // without gaps.
                background.setImage1(BitmapFactory.decodeResource(board.resources, R.drawable.bg_play_v, board.decodeOptions));
                background.setImage1(Bitmap.createScaledBitmap(background.getImage1(), background.screenWidth, background.screenHeight, true));
                background.setImage2(BitmapFactory.decodeResource(board.resources, R.drawable.bg_play_v, board.decodeOptions));
                background.setImage2(Bitmap.createScaledBitmap(background.getImage2(), background.screenWidth, background.screenHeight, true));

                // The board is laid out again at screen size and the scroll layers are redrawn
                // with the fresh images.
                board.board.layout(board.screenWidth, board.screenHeight);
                board.drawScrollLayers();
            }
            // This also runs after a reset, so the flags in data replace the reset's true values;
            // a missing extra counts as on.
            if (data != null) {
                if (data.getBooleanExtra("mMainMenu", false)) {
                    // if leaving to main menu
                    getGameView().setMMusic(data.getBooleanExtra("mMusic", true));
                    getGameView().setMSound(data.getBooleanExtra("mSound", true));

                    // save high scores
                    SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                    // Scores and flags are saved, and the sounds released, before the activity
                    // finishes and returns to the menu.
                    getGameView().savePreferences(editor);
                    getGameView().releaseSounds();
                    finish();
                } else {
                    // if we're going back to the game
                    getGameView().setMMusic(data.getBooleanExtra("mMusic", true));
                    getGameView().setMSound(data.getBooleanExtra("mSound", true));
                    SoundManager musicSound = getGameView().musicSound;
                    boolean music = getGameView().music;
                    // The player is brought in line with the flag: a playing player is paused when
                    // music is off, and a stopped one is started when it is on.
                    if (musicSound.music.isPlaying()) {
                        if (!music) {
                            musicSound.music.pause();
                        }
                    } else if (music) {
                        musicSound.music.start();
                    }
                }
            }
        }
    }


    /* ############################################################################################
       Methods
    ############################################################################################ */

    // touch listener
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The buffers belong to the view and are read again by its game thread.
        BufferPair g = getGameView().getMGesture();

        int actionCode = event.getActionMasked();
        long timeStamp = event.getEventTime();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // reset pointers
                g.first.reset();
                g.second.reset();

                {
                    // update that finger pointers values
                    int pointerIndex = event.getActionIndex();
                    // Coordinates are cast to int, so fractional pixels are dropped.
                    int x = (int) event.getX(pointerIndex);
                    int y = (int) event.getY(pointerIndex);
                    g.first.pointerId = event.getPointerId(pointerIndex);
                    {
                        g.first.lastX = x;
                        g.first.lastY = y;
                        g.first.downTime = event.getEventTime();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger or cancelling clears both buffers.
                g.first.reset();
                g.second.reset();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // update that finger pointers values
                int pointerIndex = event.getActionIndex();
                int x = (int) event.getX(pointerIndex);
                int y = (int) event.getY(pointerIndex);
                // An extra finger takes the first buffer if its tracked pointer is no longer in
                // the event, and otherwise the second; findPointerIndex returns -1 for an id that
                // is absent.
                if (event.findPointerIndex(g.first.pointerId) == -1) {
                    g.first.pointerId = event.getPointerId(pointerIndex);
                    {
                        g.first.lastX = x;
                        g.first.lastY = y;
                        g.first.downTime = event.getEventTime();
                    }
                } else if (event.findPointerIndex(g.second.pointerId) == -1) {
                    g.second.pointerId = event.getPointerId(pointerIndex);
                    {
                        g.second.lastX = x;
                        g.second.lastY = y;
                        g.second.downTime = event.getEventTime();
                    }
                } else {
                    // With both buffers tracking live pointers, a third finger is ignored.
                    break;
                }

                break;
            }
            // A buffer whose finger lifts is cleared on the next move, when its pointer can no
            // longer be found.
            case MotionEvent.ACTION_POINTER_UP:
                // no case for this event
                break;
            case MotionEvent.ACTION_MOVE: {

                // get the list of pointer indices  for the different pointer IDs
                int g1pi = event.findPointerIndex(g.first.pointerId);

                // named x and y coordinates
                if (g1pi != -1) { // pointer found
                    int x = (int) event.getX(g1pi);
                    int y = (int) event.getY(g1pi);
                    {
                        // upTime records this move's event time before onPoint updates the
                        // position.
                        g.first.upTime = timeStamp;
                        /* update with moved co ordinates */
                        g.first.onPoint(x, y);
                    }
                } else {
                    // no pointer found
                    // default action
                    g.first.reset();
                }

                // get the list of pointer indices  for the different pointer IDs
                int g2pi = event.findPointerIndex(g.second.pointerId);

                // named x and y coordinates
                if (g2pi != -1) { // pointer found
                    int x = (int) event.getX(g2pi);
                    int y = (int) event.getY(g2pi);
                    {
                        g.second.upTime = timeStamp;
                        /* update with moved co ordinates */
                        g.second.onPoint(x, y);
                    }
                } else {
                    // no pointer found
                    // default action
                    g.second.reset();
                }
            }
            break;
        }

        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }

    // click listener
    public void onClick(View v) {
        // does exactly the same procedure as on back pressed
        Intent intent = new Intent(this, OptionsActivity.class);
        // The options screen needs the current flags to show the matching on or off buttons.
        intent.putExtra("mMusic", getGameView().getMMusic());
        intent.putExtra("mSound", getGameView().getMSound());

        // The game freezes while the options screen is open; its result arrives in
        // onActivityResult.
        getGameView().setMDoNothing(true);
        startActivityForResult(intent, 4950345);
    }

    @Override
    public void onBackPressed() {
        // opens the OptionsActivity menu screen
        // the OptionsActivity needs to know the play state
        // to show the matching music and sound buttons
        Intent intent = new Intent(this, OptionsActivity.class);
        // The same flags are passed as from the pause button, so both routes show the same options
        // state.
        intent.putExtra("mMusic", getGameView().getMMusic());
        intent.putExtra("mSound", getGameView().getMSound());

        // The frame clock stops advancing until onResume clears doNothing.
        getGameView().setMDoNothing(true);
        startActivityForResult(intent, 4950345);
    }


    /* ############################################################################################
       Getters/setters
    ############################################################################################ */

    public final GameView getGameView() {
        return gameView;
    }

}
