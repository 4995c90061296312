/*
 * Turns a stream of pointer positions into a swipe code 2 to 5 (up, down, left, right), the same
 * codes GameBoard.handleTouch takes. onPoint updates swipeType and swipeCount, and reset restores
 * the start values.
 */
package game.render;

public final class SwipeDetector {
    public int pointerId = 444444;
    public int swipeCount;
    public int deltaY;
    public int deltaX;
    public boolean dirty;
    public int swipeType = 6;
    public boolean movedRight;
    public boolean movedLeft;
    public boolean movedDown;
    public boolean movedUp;
    public int lastX;
    public int lastY;
    public long downTime;
    public long upTime;

    public void onPoint(int x, int y) {
        // Points count only while upTime - downTime is below 125, which holds after reset since
        // both are 0.
        if ((upTime - downTime) < 125L) {
            // An axis counts only when it moved more than 4 since the last accepted point. lastX
            // and lastY advance only then, so small steps add up. For example, lastX 100 and x 94
            // give deltaX 6 and movedLeft.
            if (x < lastX) {
                if (lastX - x > 4) {
                    deltaX = lastX - x;
                    lastX = x;
                    dirty = true;
                    movedLeft = true;
                } else {
                    deltaX = 0;
                }
            } else if (x > lastX ) {
                if (x - lastX > 4) {
                    deltaX = x - lastX;
                    lastX = x;
                    dirty = true;
                    movedRight = true;
                } else {
                    deltaX = 0;
                }
            } else {
                deltaX = 0;
            }
            if (y < lastY) {
                if (lastY - y > 4) {
                    deltaY = lastY - y;
                    lastY = y;
                    dirty = true;
                    movedUp = true;
                } else {
                    deltaY = 0;
                }
            } else if (y > lastY) {
                if (y - lastY > 4) {
                    deltaY = y - lastY;
                    lastY = y;
                    dirty = true;
                    movedDown = true;
                } else {
                    deltaY = 0;
                }
            } else {
                deltaY = 0;
            }
            // The larger delta picks the axis. The vertical test runs second but needs deltaY >
            // deltaX, so on a tie swipeType keeps its old value. With deltaX 6 and deltaY 2 the
            // result is 4.
            if (dirty) {
                if (movedLeft) {
                    if (deltaX > deltaY) {
                        swipeType = 4;
                    }
                } else if (movedRight) {
                    if (deltaX > deltaY) {
                        swipeType = 5;
                    }
                }
                if (movedUp) {
                    if (deltaY > deltaX) {
                        swipeType = 2;
                    }
                } else if (movedDown){
                    if (deltaY > deltaX) {
                        swipeType = 3;
                    }
                }

                movedRight = movedLeft = movedDown = movedUp = dirty = false;
                swipeCount++;
            }
        }
    }

    /**
     * swipeType returns to 1, not the initial 6.
     */
    public void reset() {
        pointerId = 444444;
        swipeCount = 0;
        dirty = false;
        movedRight = movedLeft = movedDown = movedUp = false;
        swipeType = 1;
        deltaX = deltaY = 0;
        downTime = upTime = 0;
    }
}
