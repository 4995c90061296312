package util;

/**
 * State shared by the renderer and the board: the cell margins and the sounds asked for since the
 * last frame.
 */
public final class Globals {
    /**
     * Both margins live here so the renderer and the board use the same values.
     */
    public static int marginX;
    public static int marginY;
    // set when a move starts; the next frame plays the move sound
    public static boolean firstSoundRequested;
    // set when two monsters merge; the next frame plays the explosion sound
    public static boolean secondSoundRequested;
}
