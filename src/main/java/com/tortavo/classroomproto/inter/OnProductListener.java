package com.tortavo.classroomproto.inter;

import java.util.List;

import roomusermsg.Roomusermsg;

/**
 * Product callbacks. The two list methods take different ProductItem types, one nested in
 * ProductListRs and one in UpProductListBC.
 */
public interface OnProductListener {
    void onProductUpBC(String proxyId, String mediaId, String result, String questionNotify, String result1, String questionNotify1, String extend);

    void onProductDownBC(String proxyId);

    void onProductList(List<Roomusermsg.ProductListRs.ProductItem> list);

    void onUpProductListBC(List<Roomusermsg.UpProductListBC.ProductItem> imgList);
}
