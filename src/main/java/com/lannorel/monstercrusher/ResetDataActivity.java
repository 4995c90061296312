package com.lannorel.monstercrusher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Asks whether all game data is to be reset; only the reset button returns a result to
 * OptionsActivity
 */
public final class ResetDataActivity extends Activity implements View.OnClickListener {


    /* ############################################################################################
       Fields
    ############################################################################################ */

    // View elements on the menu
    public Button resetButton, cancelButton;


    /* ############################################################################################
       Android lifecycle
    ############################################################################################ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_data);

        // configure view with XML elements
        resetButton = findViewById(R.id.b_reset);
        // Both buttons share this activity as their listener, so onClick tells them apart by
        // identity.
        resetButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.b_cancel);
        cancelButton.setOnClickListener(this);
    }


    /* ############################################################################################
       Methods
    ############################################################################################ */

    // click listener
    @Override
    public void onClick(View v) {
        // Cancel sets no result, so the caller gets RESULT_CANCELED and no mResetData extra.
        if (resetButton.equals(v)) {
            // handle reset button click
            Intent resultIntent = new Intent();
            // The caller looks up this exact key, so renaming it on one side only loses the reset.
            resultIntent.putExtra("mResetData", true);
            // The result has to be set before finish() to be delivered.
            setResult(RESULT_OK, resultIntent);
        }
        // both buttons return to the options screen
        finish();
    }
}
