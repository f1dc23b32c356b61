/*
 * Draws a static vertical gauge that eases a fill fraction toward value/max and shows it as a
 * green bar with white stripes moving over it. setup must run first: it sizes the bar from image
 * 15 and resets the levels. update then moves the shown level a little each frame, and render
 * draws it centred on a given x. isDone reports when the level has settled at full, or at empty in
 * mode 2.
 */
package unnamed;

public final class Gauge {
    private static float mode;
    private static float target;
    private static float current;
    private static float scroll;
    private static int barWidth;
    private static int barHeight;
    private static int tickSize;

    private Gauge() {}

    public static void setup(final int newMode) {
        Gauge.target = 0.0f;
        Gauge.current = 0.0f;
        Gauge.scroll = 0.0f;
        Gauge.barWidth = LoadProgress.images[15].width / 2;
        // The bar is four fifths of the image height and a tick is a tenth of the bar. For an
        // image height of 100 this gives a bar of 80 and a tick of 8.
        Gauge.barHeight = LoadProgress.images[15].height - LoadProgress.images[15].height / 5;
        Gauge.tickSize = Gauge.barHeight / 10;
        Gauge.mode = newMode;
        // Mode 2 starts full, so isDone waits for it to drain to empty.
        if (Gauge.mode == 2.0f) {
            Gauge.target = 1.0f;
            Gauge.current = 1.0f;
        }
    }

    public static void update(final float delta, final float max, final float value) {
        // The ratio is clamped to 0..1, so values above max show a full bar.
        Gauge.target = value / max;
        if (Gauge.target < 0.0f) {
            Gauge.target = 0.0f;
        }
        if (Gauge.target > 1.0f) {
            Gauge.target = 1.0f;
        }
        // The shown level moves 0.5 per unit of delta, so going from empty to full takes a total
        // delta of 2. With delta 0.1, each call moves it by 0.05.
        final float step = ((Gauge.target - Gauge.current < 0.0f) ? -1 : 1) * 0.5f * delta;
        // Snapping to the target within one step lets current equal target exactly, which isDone's
        // float equality relies on.
        if (Math.abs(Gauge.target - Gauge.current) < Math.abs(step)) {
            Gauge.current = Gauge.target;
        }
        else {
            Gauge.current += step;
        }
        // The stripe offset wraps at two tick heights, so the pattern loops without jumps.
        Gauge.scroll = (Gauge.scroll + 10.0f * delta) % (Gauge.tickSize << 1);
    }

    public static void render(final GameBuffer gameBuffer, final int x) {
        final int clipX = gameBuffer.getClipX();
        final int clipY = gameBuffer.getClipY();
        final int clipWidth = gameBuffer.getClipWidth();
        final int clipHeight = gameBuffer.getClipHeight();
        // The dark bar is drawn without the clip so that it shows as the empty part.
        gameBuffer.setColor(-7843039);
        gameBuffer.fillRect(x - Gauge.barWidth / 2, 120 - Gauge.barHeight / 2, Gauge.barWidth, Gauge.barHeight);
        // For an image height of 100 the fill span is 60. At current 0.5 the clip starts at y 50
        // and is 30 pixels tall, ending at y 80.
        final int height = LoadProgress.images[15].height;
        // the clip limits the filled part to the current level
        gameBuffer.setClip(LoadProgress.images[15].width / 4, height / 5 + (height - (height << 1) / 5) - (int)((height - (height << 1) / 5) * Gauge.current), LoadProgress.images[15].width / 2, (int)((height - (height << 1) / 5) * Gauge.current));
        gameBuffer.setColor(-16733696);
        gameBuffer.fillRect(x - Gauge.barWidth / 2, 120 - Gauge.barHeight / 2, Gauge.barWidth, Gauge.barHeight);
        // The stripes start one step above the top, so the downward scroll leaves no gap there.
        float offset = -0.2f;
        while (offset < 1.0f) {
            drawTrapezoid(gameBuffer, x, 120 + (int)Gauge.scroll, offset);
            offset += 0.2f;
        }
        // The caller's clip is restored so later drawing is not limited to the fill.
        gameBuffer.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // Draws one stripe of the moving pattern as two triangles.
    private static void drawTrapezoid(final GameBuffer gameBuffer, final int x, final int y, final float offset) {
        gameBuffer.setColor(-1);
        final int left = x - Gauge.barWidth / 2;
        final int right = x + Gauge.barWidth / 2;
        final int top = y + (int)(Gauge.barHeight * offset) - Gauge.barHeight / 2;
        final int middle = y + (int)(Gauge.barHeight * offset) + Gauge.tickSize / 2 - Gauge.barHeight / 2;
        final int bottom = y + (int)(Gauge.barHeight * offset) + Gauge.tickSize - Gauge.barHeight / 2;
        gameBuffer.fillTriangle(left, top, right, middle, left, bottom);
        gameBuffer.fillTriangle(right, y + (int)(Gauge.barHeight * offset) - Gauge.tickSize / 2 - Gauge.barHeight / 2, left, top, right, middle);
    }

    public static boolean isDone() {
        // Exact comparison works here because update snaps current onto target.
        if (Gauge.mode == 2.0f) {
            if (Gauge.current == 0.0f && Gauge.target == 0.0f) {
                return true;
            }
        }
        else if (Gauge.current == 1.0f && Gauge.target == 1.0f) {
            return true;
        }
        return false;
    }
}
