package unnamed;

/**
 * The texts of the chosen language, and the language files to choose from.
 */
public final class StringTable {
    // Line n of the chosen .lng file; entries it doesn't fill stay empty.
    public static String[] strings = new String[80];
    // One file per language, and the language names shown in the language menu.
    public static String[] languageFiles = { "/en.lng" };
    public static String[] languageNames = { "English" };
    // -1 until a language is chosen.
    public static int languageIndex = -1;

    static {
        for (int i = 0; i < strings.length; i++) {
            strings[i] = "";
        }
    }

    private StringTable() {}
}
