package com.lannorel.monstercrusher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * When the play screen is paused or the back button is pressed this screen is loaded
 * This screen is loaded with the current values of sound and music options and allows the user to turn on or off the sound and music
 */
public final class OptionsActivity extends Activity implements View.OnClickListener {


    /* ############################################################################################
       Fields
    ############################################################################################ */

    // View elements on the menu
    public Button
            musicOnButton, musicOffButton,
            soundOnButton, soundOffButton,
            resumeButton, mainMenuButton,
            resetDataButton;

    // intent that is returned to PlayActivity
    public Intent resultIntent = new Intent();


    /* ############################################################################################
       Android lifecycle
    ############################################################################################ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the buttons are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        // configure view with XML elements
        musicOnButton = findViewById(R.id.b_musicon);
        getMusicOnButton().setOnClickListener(this);

        musicOffButton = findViewById(R.id.b_musicoff);
        getMusicOffButton().setOnClickListener(this);

        soundOnButton = findViewById(R.id.b_soundon);
        getSoundOnButton().setOnClickListener(this);

        soundOffButton = findViewById(R.id.b_soundoff);
        getSoundOffButton().setOnClickListener(this);

        resumeButton = findViewById(R.id.b_resume);
        resumeButton.setOnClickListener(this);

        mainMenuButton = findViewById(R.id.b_mainmenu);
        mainMenuButton.setOnClickListener(this);

        resetDataButton = findViewById(R.id.b_resetdata);
        resetDataButton.setOnClickListener(this);
    }

    /**
     * Extras absent from the starting intent mean on, matching PlayActivity's defaults. A toggle
     * already made here wins when onStart runs again, e.g. after the reset data screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        // if the sound was turned off in the game
        // change the sound button visibilities
        Intent intent = getIntent();
        if (!resultIntent.getBooleanExtra("mSound", intent.getBooleanExtra("mSound", true))) {
            getSoundOnButton().setVisibility(View.INVISIBLE);
            getSoundOffButton().setVisibility(View.VISIBLE);
            // The off state is put into the result at once, so resuming straight away still
            // returns it.
            resultIntent.putExtra("mSound", false);
            setResult(RESULT_OK, resultIntent);
        }

        // if the music was turned off in the game
        // change the music button visibilities
        if (!resultIntent.getBooleanExtra("mMusic", intent.getBooleanExtra("mMusic", true))) {
            getMusicOnButton().setVisibility(View.INVISIBLE);
            getMusicOffButton().setVisibility(View.VISIBLE);
            resultIntent.putExtra("mMusic", false);
            setResult(RESULT_OK, resultIntent);
        }
    }


    /* ############################################################################################
       Methods
    ############################################################################################ */

    // click listener
    @Override
    public void onClick(View v) {
        if (getMusicOnButton().equals(v)) {
            // handle music button click
            getMusicOnButton().setVisibility(View.INVISIBLE);
            getMusicOffButton().setVisibility(View.VISIBLE);
            resultIntent.putExtra("mMusic", false);
        } else if (getMusicOffButton().equals(v)) {
            // handle music button click
            getMusicOffButton().setVisibility(View.INVISIBLE);
            getMusicOnButton().setVisibility(View.VISIBLE);
            resultIntent.putExtra("mMusic", true);
        } else if (getSoundOnButton().equals(v)) {
            // handle sound button click
            getSoundOnButton().setVisibility(View.INVISIBLE);
            getSoundOffButton().setVisibility(View.VISIBLE);
            resultIntent.putExtra("mSound", false);
        } else if (getSoundOffButton().equals(v)) {
            // handle sound button click
            getSoundOffButton().setVisibility(View.INVISIBLE);
            getSoundOnButton().setVisibility(View.VISIBLE);
            resultIntent.putExtra("mSound", true);
        } else if (resumeButton.equals(v)) {
            // handle resume button click
            // does the same as the back button
            finish();
            // Return skips the setResult below; an earlier result from onStart or a toggle is
            // still delivered.
            return;
        } else if (mainMenuButton.equals(v)) {
            // handle main menu button click
            resultIntent.putExtra("mMainMenu", true);
            // The caller saves and finishes when it sees mMainMenu, using the music and sound
            // extras stored so far.
            setResult(RESULT_OK, resultIntent);
            finish();
            return;
        } else if (resetDataButton.equals(v)) {
            // handle reset data button click
            Intent intent = new Intent(this, ResetDataActivity.class);
            // The request code must match the check in onActivityResult.
            startActivityForResult(intent, 40830095);
            return;
        } else {
            // any other view changes nothing
            return;
        }
        // set the result after a music or sound change
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed reset is forwarded; cancelling leaves the result unchanged.
        if (resultCode == RESULT_OK && requestCode == 40830095) {
            if (data != null && data.getBooleanExtra("mResetData", false)) {
                // if resetting game data
                resultIntent.putExtra("mResetData", true);
                setResult(RESULT_OK, resultIntent);
            }
        }
    }


    /* ############################################################################################
        Getters/setters
    ############################################################################################ */

    public final Button getSoundOnButton() {
        return soundOnButton;
    }

    public final Button getSoundOffButton() {
        return soundOffButton;
    }

    public final Button getMusicOnButton() {
        return musicOnButton;
    }

    public final Button getMusicOffButton() {
        return musicOffButton;
    }
}
