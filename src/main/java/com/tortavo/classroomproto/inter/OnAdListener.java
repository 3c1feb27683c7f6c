package com.tortavo.classroomproto.inter;

/**
 * Ad card shown (142) and removed (144). Called on the socket thread.
 */
public interface OnAdListener {
    void onAdUpBC(String productId, String productName, String productDesc, String productImgUrl, String productPrice, String productCount, String productDetailUrl);

    void onAdDownBC(String productId);
}
