package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The three text fonts and the text drawing. Font 0 is the body, 1 the titles and 2 small
 * numbers. Text is white unless a colour is given.
 */
public final class ConfigLoader {

    private static final int[] styles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_BOLD};
    private static final int[] sizes = {Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_SMALL};
    private static PixelFont[] fonts = new PixelFont[3];
    public static int[] fontHeights = new int[3];
    // Style 1 draws a 1 px black outline around the text.
    private static int style;

    public static void load(int id) {
        fonts[id] = PixelFont.create(styles[id], sizes[id]);
        fontHeights[id] = fonts[id].font.getHeight();
    }

    public static int lineHeight(int f) {
        return fontHeights[f];
    }

    public static int stringWidth(int f, String text) {
        return fonts[f].width(text);
    }

    public static int getStyle() {
        return style;
    }

    public static void setStyle(int newStyle) {
        style = newStyle;
    }

    /**
     * Breaks text into lines no wider than maxW, at spaces and at '\n'. A word wider than maxW
     * stands alone on its line.
     */
    static String[] split(String text, int maxW, int f) {
        Vector lines = new Vector();
        int p = 0;
        do {
            int end = text.indexOf('\n', p);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            while (p < end) {
                int q = text.indexOf(' ', p);
                if (q < 0 || q > end) {
                    q = end;
                }
                String word = text.substring(p, q);
                p = q + 1;
                if (word.length() == 0) {
                    continue;
                }
                if (line.length() == 0) {
                    line = word;
                } else if (stringWidth(f, line + " " + word) <= maxW) {
                    line = line + " " + word;
                } else {
                    lines.addElement(line);
                    line = word;
                }
            }
            lines.addElement(line);
            p = end + 1;
        } while (p <= text.length());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * The number of lines that all of texts take once wrapped to maxW.
     */
    public static byte wrap(String[] texts, int maxW, int f) {
        int count = 0;
        for (int i = 0; i < texts.length; i++) {
            count += split(texts[i], maxW, f).length;
        }
        return (byte) count;
    }

    /**
     * Draws one line. VCENTER, which lcdui text does not take, is turned into TOP half a line
     * higher.
     */
    public static void drawText(GameBuffer g, int f, String text, int x, int y, int anchor, int argb) {
        int colour = g.getColor();
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= fontHeights[f] / 2;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        g.setFont(fonts[f]);
        if (style == 1) {
            g.setColor(0);
            g.drawText(text, x - 1, y, anchor);
            g.drawText(text, x + 1, y, anchor);
            g.drawText(text, x, y - 1, anchor);
            g.drawText(text, x, y + 1, anchor);
        }
        g.setColor(argb);
        g.drawText(text, x, y, anchor);
        g.setColor(colour);
    }

    /**
     * Draws one white line centred on (x, y).
     */
    public static void drawText(GameBuffer g, int f, String text, int x, int y) {
        drawText(g, f, text, x, y, Graphics.HCENTER | Graphics.VCENTER, -1);
    }

    /**
     * Draws texts wrapped to maxW, lineH apart, in white. Only the horizontal part of anchor is
     * used. vAlign TOP starts at y; VCENTER centres the whole block on y.
     */
    public static void drawText(GameBuffer g, int f, String[] texts, int x, int y, int maxW, int lineH, int anchor, int vAlign) {
        if (vAlign == Graphics.VCENTER) {
            y -= wrap(texts, maxW, f) * lineH / 2;
        }
        for (int i = 0; i < texts.length; i++) {
            String[] lines = split(texts[i], maxW, f);
            for (int j = 0; j < lines.length; j++) {
                drawText(g, f, lines[j], x, y, anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT) | Graphics.TOP, -1);
                y += lineH;
            }
        }
    }

    /**
     * Draws the table entries named by ids one below the other from y, wrapped and centred on the
     * screen, in font 0.
     */
    public static void drawText(GameBuffer g, String[] table, short[] ids, int y, int maxW, int lineH) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = table[ids[i]];
        }
        drawText(g, 0, texts, 160, y, maxW, lineH, Graphics.HCENTER, Graphics.TOP);
    }
}
