/*
 * Holds one product id, which is private and has only a getter, so it cannot change after
 * construction.
 */
package com.rendatix.tsdk;

/**
 * A product of the app, as the service's setup lists it.
 */
public class ProductInfo {
    private String productId;

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
