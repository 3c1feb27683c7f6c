/*
 * Builds the room's product list once the fragment reaches its data step. create() stores the
 * token, initView finds the row container, and initData asks ApiUtils for the product list with
 * that token. Each JSON object in the returned array becomes one inflated TextView row appended to
 * the container. A row tap passes that product's detail url to whatever listener is set at tap
 * time, and does nothing while none is set. A failed request only shows the server's message as a
 * toast.
 */
package com.tortavo.qxcclasslivepluginsdk.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.api.ApiUtils;
import com.tortavo.classcommonlib.frament.BaseFragment;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The room's products (name and price, one line each); a tap hands the product's detail page to
 * the activity.
 */
public class ProductsFragment extends BaseFragment {
    private String token;
    private LinearLayout productsLayout;
    private OnProductsFragmentListener onProductsFragmentListener;

    public static ProductsFragment create(String token) {
        ProductsFragment fragment = new ProductsFragment();
        // Set on the instance before its views exist, so initData can use it for the request.
        fragment.token = token;
        return fragment;
    }

    public void setOnProductsFragmentListener(OnProductsFragmentListener onProductsFragmentListener) {
        this.onProductsFragmentListener = onProductsFragmentListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_products;
    }

    @Override
    protected void initView() {
        productsLayout = (LinearLayout) mRootView.findViewById(R.id.products_layout);
    }

    @Override
    protected void initData() {
        ApiUtils.getProductList(token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                // The list arrives as JSON text; the null check in the loop means a null parse
                // result adds no rows instead of throwing.
                JSONArray products = JSON.parseArray((String) data);
                for (int i = 0; products != null && i < products.size(); i++) {
                    addProduct(products.getJSONObject(i));
                }
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void addProduct(JSONObject product) {
        // Held as a final local so each row's click listener keeps its own product's url; the
        // third row always reports the third product's url.
        final String url = product.getString("productDetailUrl");
        TextView item = (TextView) View.inflate(getContext(), R.layout.item_product, null);
        item.setText(product.getString("productName") + "  " + product.getString("productPrice"));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onProductsFragmentListener != null) {
                    onProductsFragmentListener.onUrlClick(url);
                }
            }
        });
        // Rows are appended in array order, so the list follows the order the server sent.
        productsLayout.addView(item);
    }

    public interface OnProductsFragmentListener {
        void onUrlClick(String url);
    }
}
