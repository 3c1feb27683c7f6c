/*
 * Uses RestClient's cached RxRestService, so uploads share the OkHttpClient and cookie jar of
 * other requests. upLoadFile first folds params into the URL's query string and wraps the whole
 * file as one multipart part. It then subscribes on the I/O scheduler and posts each outcome to
 * the main looper before calling the listener.
 */
package com.tortavo.classcommonlib.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.HttpException;

/**
 * Uploads a file through RxRestService.upload: the file as the multipart part "file", the params
 * in the query. The listener is answered on the main thread: onResponse with the body of a 2xx
 * answer, onError for another status, onFailure when no answer came.
 */
public class UploadUtils {

    /**
     * Each of these callbacks runs on the main thread.
     */
    public interface OnUploadUtilsListener {
        void onResponse(String response);

        void onError(String error);

        void onFailure(String msg);
    }

    public static void upLoadFile(String url, Map<String, Object> params, File file, final OnUploadUtilsListener listener) {
        // HttpUrl.get throws IllegalArgumentException if url is not a valid http or https URL, and
        // this happens before anything is sent.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // String.valueOf turns each value into text, so a null value is sent as "null"; for
            // example, {id=5} adds ?id=5.
            urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        // The form name is "file" and the filename is the file's own name; the body reads the file
        // when the request is written and sends it as generic binary.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        final Handler main = new Handler(Looper.getMainLooper());
        RestClient.getService().upload(urlBuilder.build().toString(), part)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String body) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(body);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable t) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (t instanceof HttpException) {
                                    // The text joins the status code and the exception message;
                                    // for example, a 404 whose message is "HTTP 404 Not Found"
                                    // gives "404 HTTP 404 Not Found".
                                    listener.onError(((HttpException) t).code() + " " + t.getMessage());
                                } else {
                                    // getMessage can be null, and then onFailure receives null.
                                    listener.onFailure(t.getMessage());
                                }
                            }
                        });
                    }
                });
    }
}
