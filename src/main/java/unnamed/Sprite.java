/*
 * Wraps a MIDP Image, either loaded from a resource path or created blank at a given size. It
 * caches the image's width, height and a key colour taken from the top-left pixel. readPixels
 * copies one row of pixels into an array the caller supplies.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Sprite
{
    public Image image;
    public int width;
    public int height;
    int keyColor;
    
    private Sprite(final String path) throws IOException {
        super();
        this.image = Image.createImage(path);
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.keyColor = keyColorOf(this.image);
    }
    
    public Sprite(final int width, final int height) {
        super();
        this.image = Image.createImage(width, height);
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.keyColor = keyColorOf(this.image);
    }
    
    // The top-left pixel is kept only when it is fully transparent or white.
    private static int keyColorOf(final Image image) {
        final int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        final int keyColor = pixel[0];
        // The top 8 bits are alpha, and -1 is opaque white. Any other corner pixel gives 0.
        if (keyColor >>> 24 == 0 || keyColor == -1) {
            return keyColor;
        }
        return 0;
    }
    
    public final void readPixels(final int[] pixels, final int scanLength, final int x, final int y, final int width) {
        // Copies width pixels of row y, starting at x, into pixels from offset 0. MIDP rejects a
        // scanLength smaller than width.
        this.image.getRGB(pixels, 0, scanLength, x, y, width, 1);
    }
    
    public static Sprite load(final String path) throws IOException {
        return new Sprite(path);
    }
}
