/*
 * Holds two SwipeDetector instances, both created with the pair.
 */
package game.render;

public final class BufferPair {
    public SwipeDetector first;
    public SwipeDetector second;

    public BufferPair() { this.first = new SwipeDetector(); this.second = new SwipeDetector(); }
}
