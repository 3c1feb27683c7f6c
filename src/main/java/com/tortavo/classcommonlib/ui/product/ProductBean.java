/*
 * Holds the name, image URL, price and detail URL of one product, all as strings; nothing changes
 * them after construction. ProductCard reads them to fill its picture, name and price, and passes
 * the bean back when details is tapped.
 */
package com.tortavo.classcommonlib.ui.product;

/**
 * A product put up in class (ProductUpBC).
 */
public class ProductBean {
    private String productName;
    private String productImgUrl;
    private String productPrice;
    private String productDetailUrl;

    public ProductBean(String productId, String productName, String productDesc, String productImgUrl,
                       String productPrice, String productCount, String productDetailUrl) {
        this.productName = productName;
        this.productImgUrl = productImgUrl;
        this.productPrice = productPrice;
        this.productDetailUrl = productDetailUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }
}
