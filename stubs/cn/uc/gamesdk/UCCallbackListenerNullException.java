package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's UCCallbackListenerNullException (sign-in and billing SDK, not rebuilt).
 */
public class UCCallbackListenerNullException extends Exception {
    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}
