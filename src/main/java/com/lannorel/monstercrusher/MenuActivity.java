package com.lannorel.monstercrusher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

/**
 * Menu screen with a play button and a website button
 */
public final class MenuActivity extends Activity implements View.OnClickListener {

    /* ############################################################################################
       Fields
    ############################################################################################ */

    // View elements on the menu
    public Button playButton, websiteButton;


    /* ############################################################################################
       Android lifecycle
    ############################################################################################ */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById, or the buttons are null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // configure view with XML elements
        playButton = findViewById(R.id.b_play);
        playButton.setOnClickListener(this);

        websiteButton = findViewById(R.id.b_website);
        websiteButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        // Returning false means the inflated menu is never shown.
        return false;
    }


    /* ############################################################################################
       Methods
    ############################################################################################ */

    // click listener
    public void onClick(View v) {
        Intent intent = null;
        // Both branches open a new activity; any other view leaves intent null and starts nothing.
        if (playButton.equals(v)) {
            // handle play button click
            intent = new Intent(this, PlayActivity.class);
        } else if (websiteButton.equals(v)) {
            // handle website button click
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.developer.example"));
        }
        if (intent != null) {
            // open the next Intent/activity
            startActivity(intent);
        }
    }
}
