package unnamed;

/**
 * Base of the yes/no dialogs: the option rows and title handed to OptionMenu, and the confirm and
 * back requests.
 */
public abstract class BaseScreen {
    /** One row of text indices per option. */
    public short[][] optionRows;
    /** Text index of the title, or -1 for none. */
    public int titleIndex;
    public short[] tileIndices;
    public boolean confirmRequested;
    public boolean backRequested;

    /**
     * Clears both requests and the title. The rows are left as they were.
     */
    public void reset() {
        this.confirmRequested = false;
        this.backRequested = false;
        this.titleIndex = -1;
    }
}
