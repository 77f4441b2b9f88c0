package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's answer listener (sign-in and billing SDK, not rebuilt).
 */
public interface UCCallbackListener<T> {
    void callback(int statusCode, T data);
}
