package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's UCLogLevel (sign-in and billing SDK, not rebuilt).
 */
public enum UCLogLevel {
    DEBUG, ERROR
}
