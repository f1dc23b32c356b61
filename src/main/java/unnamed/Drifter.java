/*
 * Sends a random image in a straight line from its launch point, and clears alive once it is off
 * screen on both axes.
 */
package unnamed;

import java.util.Random;

public final class Drifter extends Entity {

	private static final Random random = new Random();
	private int imageIndex;
	private float minSpeed;
	private float maxSpeed;

	public Drifter(float minSpeed, float maxSpeed) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
	}

	public final void launch(float x, float y) {
		alive = true;
		this.x = x;
		this.y = y;
		// The int remainder lies strictly between -maxSpeed and maxSpeed; pushing it away from
		// zero by minSpeed leaves a speed of at least minSpeed, and a zero remainder becomes
		// negative.
		vx = random.nextInt() % maxSpeed;
		vx += vx > 0.0f ? minSpeed : -minSpeed;
		vy = random.nextInt() % maxSpeed;
		vy += vy > 0.0f ? minSpeed : -minSpeed;
		imageIndex = random.nextInt(5);
	}

	@Override
	public final void reposition(float x, float y) {}

	@Override
	public final void update(float delta) {
		x += vx * delta;
		y += vy * delta;
		if (x < -10.0f || x > 330.0f) {
			if (y < -7.0f || y > 247.0f) {
				alive = false;
			}
		}
	}

	@Override
	public final void draw(GameBuffer g) {
		LoadProgress.drawImage(LoadProgress.images[imageIndex], (int) x, (int) y, 0);
	}
}
