package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The offscreen frame: every screen draws into it, and MainCanvas.paint shows it. Colours are
 * given as ARGB; the alpha byte is ignored.
 */
public final class GameBuffer {

    private final Sprite buffer;
    private final Graphics g;
    public boolean dirty;
    // setSize records the size only; drawing is never clipped by it.
    int width;
    int height;

    public GameBuffer(int w, int h) {
        buffer = new Sprite(w, h);
        g = buffer.image.getGraphics();
        width = w;
        height = h;
    }

    public final void present(Graphics screen) {
        screen.drawImage(buffer.image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Undoes any translation and opens the clip to the whole 320x240 screen.
     */
    public final void reset() {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, 320, 240);
    }

    public final void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public final void setColor(int argb) {
        g.setColor(argb & 0xFFFFFF);
    }

    public final int getColor() {
        return g.getColor();
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public final void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x2, y2, x3, y3);
        g.drawLine(x3, y3, x1, y1);
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public final int getClipX() {
        return g.getClipX();
    }

    public final int getClipY() {
        return g.getClipY();
    }

    public final int getClipWidth() {
        return g.getClipWidth();
    }

    public final int getClipHeight() {
        return g.getClipHeight();
    }

    public final void translate(int dx, int dy) {
        g.translate(dx, dy);
    }

    /**
     * A sprite that failed to load (null) is skipped.
     */
    public final void drawImage(Sprite s, int x, int y, int anchor) {
        if (s != null) {
            g.drawImage(s.image, x, y, anchor);
        }
    }

    /**
     * transform takes the lcdui Sprite values, so 2 mirrors the region left to right.
     */
    public final void drawRegion(Sprite s, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        if (s != null) {
            g.drawRegion(s.image, srcX, srcY, w, h, transform, x, y, anchor);
        }
    }

    public final void setFont(PixelFont font) {
        g.setFont(font.font);
    }

    public final void drawText(String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }
}
