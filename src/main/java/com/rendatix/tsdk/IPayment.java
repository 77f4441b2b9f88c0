/*
 * Contract for payment components; both calls report success or an error code and message through
 * a callback. Platform.recharge creates the order first and passes its id, the coin quantity and
 * the app's recharge rate to recharge.
 */
package com.rendatix.tsdk;

public interface IPayment {
    public interface Callback {
        public void onSuccess();

        public void onError(int rc, String message);
    }

    public void buyProduct(long orderId, String serverId, String gameUid, String gameNickname, String productId,
                           Callback callback);

    public void recharge(long orderId, int quantity, int rechargeRate, String serverId, String gameUid,
                         String gameNickname, Callback callback);
}
