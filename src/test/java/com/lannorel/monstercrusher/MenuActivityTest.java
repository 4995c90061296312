/*
 * Launches the menu under Robolectric and checks that each button starts the expected next
 * activity: the play button an explicit PlayActivity component, and the website button an
 * ACTION_VIEW intent carrying a fixed address.
 */
package com.lannorel.monstercrusher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Test
    public void playStartsTheGameAndWebsiteOpensTheSite() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Each getNextStartedActivity call consumes one started intent, so the two checks must
        // follow click order.
        menu.playButton.performClick();
        assertEquals(PlayActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.websiteButton.performClick();
        Intent site = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.developer.example", site.getDataString());
    }
}
