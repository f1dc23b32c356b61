package unnamed;

/**
 * A box showing one string of the language table, wrapped to the box width and scrolled with
 * the up/down keys or by dragging. Left alone for a second, it scrolls by itself one line a
 * second, waits a second at the end and starts again from the top.
 */
public final class ScrollList {

    private int x;
    private int y;
    private int w;
    private int h;
    private int textId = -1;
    private int font;
    private String[] lines = new String[0];
    private float scroll;
    private int maxScroll;
    private int dragY;
    // seconds since the last scroll by input
    private float idle;

    public ScrollList(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * Takes effect at the next rebuild. A textId below 0 shows nothing.
     */
    public final void setText(int textId, int font) {
        this.textId = textId;
        this.font = font;
    }

    public final void rebuild() {
        lines = textId < 0 ? new String[0] : ConfigLoader.split(StringTable.strings[textId], w, font);
        scroll = 0;
        idle = 0;
        maxScroll = Math.max(0, lines.length * ConfigLoader.lineHeight(font) - h);
    }

    public final void handleInput() {
        float before = scroll;
        if (MainCanvas.consumeKeyBit((byte) 0, true) || MainCanvas.consumeKeyBit((byte) 12, true)) {
            scroll -= ConfigLoader.lineHeight(font);
        }
        if (MainCanvas.consumeKeyBit((byte) 1, true) || MainCanvas.consumeKeyBit((byte) 18, true)) {
            scroll += ConfigLoader.lineHeight(font);
        }
        // A drag that started inside the box moves the text with the pointer.
        if (TouchInput.touchDown && TouchInput.pressX > x && TouchInput.pressX < x + w && TouchInput.pressY > y && TouchInput.pressY < y + h) {
            if (TouchInput.touchMode == 2) {
                dragY = TouchInput.touchY;
            }
            scroll += dragY - TouchInput.touchY;
            dragY = TouchInput.touchY;
        }
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        if (scroll != before) {
            idle = 0;
        }
    }

    public final void update(float dt) {
        if (maxScroll > 0 && (idle += dt) > 1.0F) {
            if (scroll < maxScroll) {
                scroll = Math.min(maxScroll, scroll + dt * ConfigLoader.lineHeight(font));
                idle = 1.0F;
            } else if (idle > 2.0F) {
                scroll = 0;
                idle = 0;
            }
        }
    }

    public final void draw(GameBuffer g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip(x, y, w, h);
        int lineH = ConfigLoader.lineHeight(font);
        for (int i = 0; i < lines.length; i++) {
            ConfigLoader.drawText(g, font, lines[i], x + w / 2, y + i * lineH - (int) scroll, 17, -1);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
