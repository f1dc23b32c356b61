/*
 * Picks a spawn position with a random x from 0 to 319 and y fixed at 0, using its own Random
 * instance.
 */
package unnamed;

import java.util.Random;

public final class RandomPlacer extends Placer
{
    private Random random;
    
    public RandomPlacer() {
        super();
        this.random = new Random();
    }
    
    @Override
    public final int[] randomPosition() {
        final int[] array = new int[2];
        array[0] = this.random.nextInt(320);
        array[1] = 0;
        return array;
    }
}
