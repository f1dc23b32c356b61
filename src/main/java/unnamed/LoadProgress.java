/*
 * Loads the images of one screen group from numbered PNG resources and draws frames cut from them.
 * A caller empties every slot with beginLoad, queues image ids with load, then calls finishLoad,
 * which reads each queued file in order and repaints after each one so MainCanvas can show
 * progress. drawFrame turns a frame id into a source rectangle and a pivot through frameSizes,
 * moves the given point back by the pivot and draws that region of the frame's image onto
 * MainCanvas.offscreen.
 */
package unnamed;

/**
 * The images of the current screen group and the frame table that cuts them. Images are
 * "/<n>.png"; every frame lies on the sheet, image 1.
 */
public final class LoadProgress {

    /**
     * Indexed by image id, so ids run from 0 to 33; every frameSizes row names image 1.
     */
    public static Sprite[] images = new Sprite[34];

    /**
     * One row per frame id: {image, srcX, srcY, w, h, pivotX, pivotY}. drawFrame places the pivot
     * at the given point. Ids that no code draws have no row.
     */
    public static final short[][] frameSizes = {
        {1, 0, 0, 40, 30, 0, 30}, // 0
        {1, 80, 0, 24, 30, 12, 30}, // 1
        {1, 104, 0, 24, 30, 12, 30}, // 2
        null, // 3
        {1, 128, 0, 24, 30, 12, 30}, // 4
        {1, 152, 0, 24, 30, 12, 30}, // 5
        {1, 40, 0, 40, 30, 0, 30}, // 6
        {1, 176, 0, 24, 30, 12, 30}, // 7
        {1, 200, 0, 24, 30, 12, 30}, // 8
        null, // 9
        {1, 224, 0, 24, 30, 12, 30}, // 10
        {1, 248, 0, 24, 30, 12, 30}, // 11
        {1, 0, 30, 30, 30, 0, 0}, // 12
        {1, 30, 30, 30, 30, 0, 0}, // 13
        {1, 60, 30, 30, 30, 0, 0}, // 14
        {1, 180, 30, 12, 12, 6, 6}, // 15
        {1, 192, 30, 10, 10, 0, 0}, // 16
        {1, 202, 30, 10, 10, 0, 0}, // 17
        {1, 0, 156, 120, 80, 60, 0}, // 18
        {1, 120, 156, 120, 80, 60, 0}, // 19
        {1, 0, 236, 120, 80, 60, 0}, // 20
        {1, 120, 236, 120, 80, 60, 0}, // 21
        {1, 0, 60, 32, 32, 16, 16}, // 22
        {1, 32, 60, 32, 32, 16, 16}, // 23
        {1, 212, 30, 24, 24, 12, 12}, // 24
        {1, 236, 30, 24, 24, 12, 12}, // 25
        {1, 260, 30, 24, 24, 12, 12}, // 26
        {1, 284, 30, 24, 24, 12, 12}, // 27
        {1, 226, 60, 8, 8, 4, 4}, // 28
        {1, 234, 60, 8, 8, 4, 4}, // 29
        {1, 242, 60, 8, 8, 4, 4}, // 30
        {1, 250, 60, 8, 8, 4, 4}, // 31
        {1, 258, 60, 8, 8, 4, 4}, // 32
        {1, 266, 60, 8, 8, 4, 4}, // 33
        {1, 274, 60, 8, 8, 4, 4}, // 34
        null, // 35
        {1, 64, 60, 25, 25, 0, 0}, // 36
        {1, 89, 60, 25, 25, 0, 0}, // 37
        {1, 114, 60, 16, 16, 8, 8}, // 38
        {1, 130, 60, 16, 16, 8, 8}, // 39
        null, // 40
        {1, 146, 60, 16, 16, 8, 8}, // 41
        {1, 162, 60, 16, 16, 8, 8}, // 42
        {1, 178, 60, 16, 16, 8, 8}, // 43
        {1, 194, 60, 16, 16, 8, 8}, // 44
        {1, 210, 60, 16, 16, 8, 8}, // 45
        null, // 46
        null, // 47
        null, // 48
        null, // 49
        null, // 50
        {1, 0, 92, 40, 40, 0, 0}, // 51
        {1, 40, 92, 40, 40, 0, 0}, // 52
        null, // 53
        null, // 54
        null, // 55
        null, // 56
        null, // 57
        null, // 58
        null, // 59
        {1, 80, 92, 20, 20, 10, 10}, // 60
        {1, 100, 92, 20, 20, 10, 10}, // 61
        {1, 120, 92, 20, 20, 10, 10}, // 62
        {1, 140, 92, 20, 20, 10, 10}, // 63
        {1, 160, 92, 20, 20, 10, 10}, // 64
        {1, 180, 92, 20, 20, 10, 10}, // 65
        {1, 200, 92, 20, 20, 10, 10}, // 66
        {1, 220, 92, 20, 20, 10, 10}, // 67
        {1, 240, 92, 20, 20, 10, 10}, // 68
        null, // 69
        {1, 260, 92, 20, 20, 10, 10}, // 70
        {1, 280, 92, 20, 20, 10, 10}, // 71
        null, // 72
        {1, 120, 132, 24, 24, 12, 12}, // 73
        {1, 144, 132, 24, 24, 12, 12}, // 74
        null, // 75
        null, // 76
        null, // 77
        null, // 78
        null, // 79
        null, // 80
        null, // 81
        {1, 90, 30, 30, 30, 0, 0}, // 82
        {1, 120, 30, 30, 30, 0, 0}, // 83
        {1, 150, 30, 30, 30, 0, 0}, // 84
        {1, 0, 132, 24, 24, 0, 0}, // 85
        {1, 0, 132, 24, 24, 12, 12}, // 86
        {1, 24, 132, 24, 24, 0, 0}, // 87
        {1, 24, 132, 24, 24, 12, 12}, // 88
        {1, 48, 132, 24, 24, 0, 0}, // 89
        {1, 48, 132, 24, 24, 12, 12}, // 90
        {1, 72, 132, 24, 24, 12, 12}, // 91
        {1, 96, 132, 24, 24, 12, 12}  // 92
    };

    /**
     * Frames 36 and 37, both 25x25 with a top-left pivot.
     */
    public static final short[] buttonFrames = {36, 37};
    /**
     * Frames 51 and 52, both 40x40 with a top-left pivot.
     */
    public static final short[] starFrames = {51, 52};
    // [world][0] top-left pivot, [world][1] centre pivot
    public static final short[][] tileFrames = {{85, 86}, {87, 88}, {89, 90}};
    // [0] the cursor, [1] the selection
    public static final short[] cursorFrames = {91, 92};
    /**
     * Frames 18 to 21, each 120x80 with its pivot at the middle of the top edge, so x is the
     * horizontal centre.
     */
    public static final short[] menuFrames = {18, 19, 20, 21};
    /**
     * Frames 28 to 34, each 8x8 and drawn centred on the given point.
     */
    public static final short[] icons = {28, 29, 30, 31, 32, 33, 34};

    // While loading is set, MainCanvas.paint draws the bar for loadedCount of totalCount.
    public static boolean loading;
    public static int frameCounter;
    public static int loadedCount;
    public static int totalCount;
    /**
     * Sized like images, so at most 34 load calls fit between one beginLoad and the next.
     */
    private static int[] queue = new int[images.length];

    public static void init() {
        totalCount = 1;
        loading = false;
    }

    /**
     * Drops every image and empties the queue.
     */
    public static void beginLoad() {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
        loadedCount = 0;
        // totalCount is also the queue's write index, so zeroing it empties the queue.
        totalCount = 0;
        frameCounter = 0;
    }

    public static void load(int id) {
        // The id is both the slot in images and the file name, so id 1 is read from "/1.png".
        queue[totalCount++] = id;
    }

    /**
     * Reads the queued images, repainting after each one so that the loading bar shows. An image
     * that can't be read stays null.
     */
    public static void finishLoad() {
        loading = true;
        // Images are read in the order they were queued.
        for (int i = 0; i < totalCount; i++) {
            try {
                images[queue[i]] = Sprite.load("/" + queue[i] + ".png");
            } catch (Exception e) {
                // Also covers an id queued twice: a failed later read leaves the slot empty
                // instead of holding the earlier image.
                images[queue[i]] = null;
            }
            // Counts attempts rather than successes, so the bar still reaches totalCount when an
            // image fails.
            loadedCount = i + 1;
            MainCanvas.instance.repaint();
            // Serves the repaint at once, so each step of the bar is drawn before the next image
            // is read.
            MainCanvas.instance.serviceRepaints();
        }
        loading = false;
    }

    /**
     * transform 2 mirrors the frame about its pivot.
     */
    public static void drawFrame(int frame, int x, int y, int transform) {
        // Only ids with a non-null row can be drawn, and the row's image must already be loaded.
        short[] f = frameSizes[frame];
        // Mirroring moves the pivot to the other side of the frame. Frame 0 is 40 wide with pivot
        // x 0; it is normally drawn from x, but with transform 2 the pivot becomes 40 - 0 = 40, so
        // it is drawn from x - 40.
        int pivotX = transform == 2 ? f[3] - f[5] : f[5];
        // The region is drawn from the point minus the pivot, so the frame's pivot lands on (x,
        // y); frame 1 at (50, 100) starts at (38, 70).
        MainCanvas.offscreen.drawRegion(images[f[0]], f[1], f[2], f[3], f[4], transform, x - pivotX, y - f[6], 20);
    }

    public static void drawImage(Sprite s, int x, int y, int anchor) {
        MainCanvas.offscreen.drawImage(s, x, y, anchor);
    }
}
