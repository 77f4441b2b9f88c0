/*
 * Holds the app configuration used after setup: identifiers, the recharge rate, the product list,
 * upgrade data and a string map of client options. Every field is set once in the constructor and
 * afterwards only read. The list and map are stored and returned as given, so callers and this
 * object share the same instances.
 */
package com.rendatix.tsdk;

import java.util.List;
import java.util.Map;

final public class AppInfo {
    private int appId;
    private String appKey;
    private int channelId;
    private int chargeRate;
    private List<ProductInfo> products;
    private String latestVersion;
    private String latestVersionName;
    private boolean forceUpgrade;
    private String storeLink;
    private String action;
    private Map<String, String> clientOptions;

    public AppInfo(int appId, String appkey, int channelId, int chargeRate, List<ProductInfo> products,
                   String latestVersion, String latestVersionName, boolean forceUpgrade, String storeLink,
                   String action, Map<String, String> clientOptions) {
        this.appId = appId;
        this.appKey = appkey;
        this.channelId = channelId;
        this.chargeRate = chargeRate;
        this.products = products;
        this.latestVersion = latestVersion;
        this.latestVersionName = latestVersionName;
        this.forceUpgrade = forceUpgrade;
        this.storeLink = storeLink;
        this.action = action;
        this.clientOptions = clientOptions;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public String getAction() {
        return action;
    }

    public boolean getForceUpgrade() {
        return forceUpgrade;
    }

    public Map<String, String> getClientOptions() {
        return clientOptions;
    }

    public final List<ProductInfo> getProducts() {
        return products;
    }

    /**
     * Returns the chargeRate field; Platform.recharge passes it on to IPayment.recharge together
     * with the coin count.
     */
    public int getRechargeRate() {
        return chargeRate;
    }

    /**
     * Scans products in order and compares ids with compareTo, which is zero only for equal
     * strings. It returns the first match, so duplicate ids resolve to the earliest entry, and it
     * returns null when nothing matches.
     */
    public ProductInfo findProduct(String productId) {
        ProductInfo productInfo = null;
        for (ProductInfo item : products) {
            if (item.getProductId().compareTo(productId) == 0) {
                productInfo = item;
                break;
            }
        }
        return productInfo;
    }

    /**
     * Delegates to the map's get, so a key that is not present yields null.
     */
    public String getClientOption(String key) {
        return clientOptions.get(key);
    }

}
