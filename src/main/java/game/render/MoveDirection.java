package game.render;

/**
 * Maps a move phase (2 up, 3 down, 4 left, 5 right) to the renderer's ordinal 1 to 4.
 */
public final class MoveDirection {
    public static int ordinal(int phase) {
        // Phase 2 (up) gives 1 and phase 5 (right) gives 4; any other value is shifted by one too.
        return phase - 1;
    }
}
