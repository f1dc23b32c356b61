package unnamed;

/**
 * The time bar in the right HUD panel. It shows the level timer as a share of the duration and,
 * like Gauge, eases toward it at 0.5 per second.
 */
public final class Animator {
    private static float target;
    private static float current;

    private Animator() {}

    public static void reset() {
        Animator.target = 1.0f;
        Animator.current = 1.0f;
    }

    public static void update(final float delta, final float duration, final float timer) {
        Animator.target = Math.max(0.0f, Math.min(1.0f, timer / duration));
        final float step = 0.5f * delta;
        if (Math.abs(Animator.target - Animator.current) <= step) {
            Animator.current = Animator.target;
        }
        else {
            Animator.current += Animator.target < Animator.current ? -step : step;
        }
    }

    /**
     * Draws the bar centred at x, the same size as the gauge bar, filled from the bottom.
     */
    public static void paint(final GameBuffer gameBuffer, final int x) {
        final int barWidth = LoadProgress.images[15].width / 2;
        final int barHeight = LoadProgress.images[15].height - LoadProgress.images[15].height / 5;
        final int fill = (int)(barHeight * Animator.current);
        gameBuffer.setColor(-7843039);
        gameBuffer.fillRect(x - barWidth / 2, 120 - barHeight / 2, barWidth, barHeight);
        gameBuffer.setColor(-2285022);
        gameBuffer.fillRect(x - barWidth / 2, 120 + barHeight / 2 - fill, barWidth, fill);
    }
}
