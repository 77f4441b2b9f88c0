package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's UCLoginFaceType (sign-in and billing SDK, not rebuilt).
 */
public enum UCLoginFaceType {
    USE_WIDGET
}
