package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A device font. style and size take the lcdui Font values, so (1, 8) is bold and small.
 */
public final class PixelFont {

    public final Font font;

    private PixelFont(Font font) {
        this.font = font;
    }

    public static PixelFont create(int style, int size) {
        return new PixelFont(Font.getFont(Font.FACE_SYSTEM, style, size));
    }

    public final int width(String text) {
        return font.stringWidth(text);
    }
}
