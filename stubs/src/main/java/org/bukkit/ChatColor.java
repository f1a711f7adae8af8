// Stand-in (stubs/) for Bukkit's ChatColor: the colours WelcomeText names and '&' code translation.
package org.bukkit;

public enum ChatColor {
    /**
     * Only six colours exist here; Bukkit's ChatColor also has others, such as GOLD and BOLD.
     */
    AQUA('b'), BLUE('9'), GREEN('a'), RED('c'), WHITE('f'), YELLOW('e');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return String.valueOf(COLOR_CHAR) + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
