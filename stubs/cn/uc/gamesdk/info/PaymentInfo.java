package cn.uc.gamesdk.info;

/**
 * Stand-in for the UC game SDK's payment request (sign-in and billing SDK, not rebuilt).
 */
public class PaymentInfo {
    private float amount;
    private String transactionNumCP;
    private String notifyUrl;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getTransactionNumCP() {
        return transactionNumCP;
    }

    public void setTransactionNumCP(String transactionNumCP) {
        this.transactionNumCP = transactionNumCP;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
