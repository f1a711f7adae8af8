package com.fenrovik.Enums;

/**
 * When a joining player is welcomed, as set by Config.mode.
 */
public enum WelcomeMode {
    ALWAYS,
    ONCE,
    NOT_LOGGED_RECENTLY;

    /**
     * Case-insensitive; any other value, or none, gives ALWAYS.
     */
    public static WelcomeMode fromString(String value) {
        // equalsIgnoreCase returns false for null, so a null value falls through to ALWAYS.
        for (WelcomeMode mode : values()) {
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return ALWAYS;
    }
}
