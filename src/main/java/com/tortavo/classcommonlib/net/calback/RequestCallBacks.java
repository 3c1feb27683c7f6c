/*
 * Handles the result of a Retrofit call whose body is a String, passing it to optional success,
 * error or failure callbacks. A successful response is first checked for an expired session,
 * signalled by a JSON code of 401, and that case calls SignHandler.signUp instead of the success
 * callback. Apart from that early exit, every path ends by calling onRequestEnd, if a callback was
 * given, and stopLoading.
 */
package com.tortavo.classcommonlib.net.calback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.app.SignHandler;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.ui.loader.LoaderStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestCallBacks implements Callback<String> {
    private final IRequest REQUEST;
    private final ISuccess SUCCESS;
    private final IError ERROR;
    private final IFailure FAILURE;
    private final LoaderStyle LOADER_STYLE;
    private final int AUTH_ERR = 401;

    public RequestCallBacks(IRequest request,
                            ISuccess success,
                            IError error,
                            IFailure failure,
                            LoaderStyle loaderStyle
                            ) {
        REQUEST = request;
        SUCCESS = success;
        ERROR = error;
        FAILURE = failure;
        LOADER_STYLE = loaderStyle;
    }

    /**
     * Returns false only when the body parses to a null object or carries a code of 401. A body
     * that is not JSON throws and counts as valid, as does JSON with no code key. For example,
     * {"code":401} gives false, while {"code":0} gives true.
     */
    public static boolean isValided(String body) {
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(body);
            if (jsonObject==null)
                return false;
        }catch (Exception e){
            return true;
        }
        if (jsonObject.containsKey("code")){
           return  jsonObject.getInteger("code")!=401;
        }else {
            return true;
        }
    }


    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        KLog.d("qxchttp response code = " + response.code() + " response=" + response.body());
        if (response.isSuccessful()) {
            //session过期处理
            if (!isValided(response.body())) {
                SignHandler.signUp();
                return;
            }


            if (call.isExecuted()) {
                if (SUCCESS != null) {
                    SUCCESS.onSuccess(response.body());
                }
            }
        } else {
            // The 401 sign-up check sits inside the ERROR null check, so it runs only when an
            // error callback was supplied.
            if (ERROR != null) {
                ERROR.onError(response.code(), response.message());
                if (response.code() == AUTH_ERR) {
                    SignHandler.signUp();
                }
            }
        }
        if (REQUEST != null) {
            REQUEST.onRequestEnd();
        }
            stopLoading();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        KLog.d("qxchttp response onFailure " + " message = " + t.getMessage());
        if (FAILURE != null) {
            FAILURE.onFailure();
        }
        if (REQUEST != null) {
            REQUEST.onRequestEnd();
        }

        stopLoading();


    }

    private void stopLoading() {
        //暂时不做loading的处理
    }
}
