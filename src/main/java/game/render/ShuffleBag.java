/*
 * Hands out the numbers 0 to size-1 in random order with no repeats. next picks a random slot
 * among the remaining values and moves the last remaining value into it. When only one value is
 * left, next returns it and refills the bag through reset, so every run of size calls returns each
 * value exactly once.
 */
package game.render;

import java.util.Random;

public final class ShuffleBag {
    public int lastPick;
    public int size;
    public int remaining;
    public int[] items;
    public Random random;

    public ShuffleBag(int size) {
        super();
        this.size = size;
        this.items = new int[size];
        this.random = new Random();
        this.reset();
    }

    public final int next() {
        int count = remaining;
        if (count > 1) {
            int index = random.nextInt(count);
            lastPick = items[index];
            // Moving the last remaining value into the picked slot keeps the unpicked values
            // packed at the front of items.
            items[index] = items[count - 1];
            remaining = count - 1;
        } else {
            // Last item left: take it and refill the bag
            lastPick = items[0];
            reset();
        }
        return lastPick;
    }

    public final void reset() {
        remaining = size;
        int i = 0;
        while (i < remaining) {
            items[i] = i;
            i++;
        }
    }
}
