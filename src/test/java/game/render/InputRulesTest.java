/*
 * Checks SwipeDetector's distance and time thresholds and how it picks a direction, and that
 * ShuffleBag gives every value once before it refills. Only plain objects are used here, with no
 * Android runtime.
 */
package game.render;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class InputRulesTest {
    private SwipeDetector down(int x, int y) {
        SwipeDetector swipe = new SwipeDetector();
        swipe.reset();
        swipe.lastX = x;
        swipe.lastY = y;
        swipe.downTime = 1000;
        // Equal down and up times mean no time has passed; the second case sets upTime 125 ms
        // later, which stops the swipe.
        swipe.upTime = 1000;
        return swipe;
    }

    @Test
    public void swipeNeedsMoreThanFourPixelsWithin125Ms() {
        SwipeDetector swipe = down(100, 100);
        // Moves of 4 pixels in either direction do not count. 5 pixels to the right does, and
        // gives code 5.
        swipe.onPoint(104, 100);
        swipe.onPoint(104, 96);
        assertEquals(0, swipe.swipeCount);
        swipe.onPoint(105, 100);
        assertEquals(1, swipe.swipeCount);
        assertEquals(5, swipe.swipeType);

        swipe = down(100, 100);
        swipe.upTime = 1125;
        swipe.onPoint(150, 100);
        assertEquals(0, swipe.swipeCount);
    }

    @Test
    public void theLargerDeltaSetsTheDirectionAndATieKeepsIt() {
        SwipeDetector swipe = down(100, 100);
        // Deltas are taken from the previous point. (-8, 6) gives left and (-6, 8) gives down. (6,
        // -6) is a tie that keeps down, and (0, -18) gives up, so all four points count.
        swipe.onPoint(92, 106);
        assertEquals(4, swipe.swipeType);
        swipe.onPoint(86, 114);
        assertEquals(3, swipe.swipeType);
        swipe.onPoint(92, 108);
        assertEquals(3, swipe.swipeType);
        swipe.onPoint(92, 90);
        assertEquals(2, swipe.swipeType);
        assertEquals(4, swipe.swipeCount);

        swipe.pointerId = 3;
        // reset restores the fixed pointer id, type 1 and a count of zero, whatever pointer was
        // set.
        swipe.reset();
        assertEquals(444444, swipe.pointerId);
        assertEquals(1, swipe.swipeType);
        assertEquals(0, swipe.swipeCount);
    }

    @Test
    public void shuffleBagRepeatsNothingUntilItRefills() {
        ShuffleBag bag = new ShuffleBag(6);
        for (int round = 0; round < 3; round++) {
            Set<Integer> drawn = new HashSet<>();
            for (int i = 0; i < 6; i++) {
                // Each round of six draws from a bag of six must yield six different values.
                drawn.add(bag.next());
            }
            assertEquals(6, drawn.size());
        }
    }
}
