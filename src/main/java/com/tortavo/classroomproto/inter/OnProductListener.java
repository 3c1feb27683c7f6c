/*
 * Callbacks for product events. onProductUpBC passes every field, price and count included, as a
 * String, while the list callbacks pass generated Roomusermsg items.
 */
package com.tortavo.classroomproto.inter;

import java.util.List;

import roomusermsg.Roomusermsg;

public interface OnProductListener {
    void onProductUpBC(String productId, String productName, String productDesc, String productImgUrl, String productPrice, String productCount, String productDetailUrl);

    void onProductDownBC(String productId);

    void onProductList(List<Roomusermsg.ProductListRs.ProductItem> list);

    void onUpProductListBC(List<Roomusermsg.UpProductListBC.ProductItem> list);
}
