package unnamed;

/**
 * The texts of the About screen (state 10): aboutPages[0] before the hidden code is entered,
 * aboutPages[1] after it.
 */
public final class FontIds {
    public static final String[][] aboutPages = {
        {
            "About",
            "Swap gems to make lines of three or more.",
            "Cleared gems score, add time and hit the enemies beside them.",
            "Coins buy items and open new worlds.",
            "Art and sounds here are blank placeholders.",
            "Thank you for playing!"
        },
        {
            "You found the hidden page.",
            "Red clears the gems around the cell you pick.",
            "Green clears every gem of the colour you pick.",
            "Blue fills the timer again.",
            "Fast combos give the best score.",
            "Three stars wait in every level.",
            "Good luck!"
        }
    };
}
