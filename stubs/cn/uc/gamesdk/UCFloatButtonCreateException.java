package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's UCFloatButtonCreateException (sign-in and billing SDK, not rebuilt).
 */
public class UCFloatButtonCreateException extends Exception {
    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}
