package com.lannorel.monstercrusher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the device. Launches the menu, prints its buttons' words and saves
 * its window as target/menu.png. Run with: mvn -q test -Dtest=StartMenu
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMenu {
    @Test
    public void start() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        System.out.println(menu.playButton.getText());
        System.out.println(menu.websiteButton.getText());

        View window = menu.getWindow().getDecorView();
        // The size comes from the decor view after setup() has laid it out.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            // PNG is lossless, so the quality argument is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
