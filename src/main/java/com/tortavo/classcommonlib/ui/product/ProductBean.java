package com.tortavo.classcommonlib.ui.product;

/**
 * A product put up in class (ProductUpBC).
 */
public class ProductBean {
    private String productId;
    private String productName;
    private String productDesc;
    private String productImgUrl;
    private String productPrice;
    private String productCount;
    private String productDetailUrl;

    public ProductBean(String productId, String productName, String productDesc, String productImgUrl,
                       String productPrice, String productCount, String productDetailUrl) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.productImgUrl = productImgUrl;
        this.productPrice = productPrice;
        this.productCount = productCount;
        this.productDetailUrl = productDetailUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }
}
