package unnamed;

/**
 * How to play (state 9): two pages, each a heading and a scrolling body text. GameScreens reads
 * the request flags and turns the pages; page is the page shown, 1 or 2.
 */
public final class PlayerCountScreen {
    private static PlayerCountScreen instance;
    public static int arrowY;
    public ScrollList list;
    public boolean backRequested;
    public boolean toggleRequested;
    public boolean leftRequested;
    public boolean rightRequested;
    public int page;
    public int titleIndex;
    public int arrowOffset;
    public int arrowSize;

    public static PlayerCountScreen getInstance() {
        if (instance == null) {
            instance = new PlayerCountScreen();
        }

        return instance;
    }

    /**
     * Shows the given page. Touch devices get their own texts. Each page's body is the text after its
     * heading: 1 and 2, 3 and 4 with keys, 5 and 6, 7 and 8 by touch.
     */
    public final void setPage(int page) {
        this.page = page;
        if (MainCanvas.hasPointerMotion) {
            this.titleIndex = page == 1 ? 5 : 7;
        } else {
            this.titleIndex = page == 1 ? 1 : 3;
        }

        this.list.setText(this.titleIndex + 1, 0);
        this.list.rebuild();
    }
}
