package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's UCOrientation (sign-in and billing SDK, not rebuilt).
 */
public enum UCOrientation {
    LANDSCAPE
}
