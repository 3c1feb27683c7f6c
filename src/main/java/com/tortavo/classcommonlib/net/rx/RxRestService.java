/*
 * Declares Retrofit endpoints that return RxJava Observables: one for each HTTP verb, a streaming
 * download and a multipart upload. Each method takes its target through @Url, so the caller
 * supplies the address on every call.
 */
package com.tortavo.classcommonlib.net.rx;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 使用rxjava实现的网络请求接口
 */

public interface RxRestService {

    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * FormUrlEncoded makes Retrofit send the map entries as form fields in the request body, while
     * get, delete and download put them in the query string.
     */
    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * The raw variants send the given RequestBody as it is, so the caller sets its content and
     * media type.
     */
    @POST
    Observable<String> postRaw(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @PUT
    Observable<String> put(@Url String url, @FieldMap Map<String, Object> params);

    @PUT
    Observable<String> putRaw(@Url String url, @Body RequestBody body);

    @DELETE
    Observable<String> delete(@Url String url, @QueryMap Map<String, Object> params);

    //下载，以流的方式返回ResponseBody
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url, @QueryMap Map<String, Object> params);

    //上传，MultipartBody.Part中描述了请求和文件
    @Multipart
    @POST
    Observable<String> upload(@Url String url,@Part MultipartBody.Part file);

}
