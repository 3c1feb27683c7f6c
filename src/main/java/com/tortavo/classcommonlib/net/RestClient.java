/*
 * Builds one Retrofit service on first use and turns each request's RxJava outcome into calls on
 * RequestCallBacks. getService is synchronized and caches the service in a static field, so every
 * RestClient and UploadUtils use the same OkHttpClient and its cookie jar from CookieJarManager.
 * get and post differ only in which RxRestService method builds the Observable. request then
 * subscribes on the I/O scheduler and moves each result to the main looper before touching the
 * callbacks. Non-2xx statuses arrive as HttpException and are passed on as their Response rather
 * than as failures.
 */
package com.tortavo.classcommonlib.net;

import android.os.Handler;
import android.os.Looper;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;
import com.tortavo.classcommonlib.net.calback.RequestCallBacks;
import com.tortavo.classcommonlib.net.rx.RxRestService;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One HTTP request: RestClient.builder().url(..).params(..).success(..).error(..).failure(..)
 * .build().get() or .post(). It runs on an I/O thread through RxRestService and is answered
 * through RequestCallBacks on the main thread: a 2xx body goes to success, another status to
 * error, a request that got no answer to failure.
 */
public class RestClient {
    /** The session cookie store that CookieJarManager uses; none is set, so no cookie is kept. */
    public static ClearableCookieJar cookieStore;
    /**
     * Created by getService; null until the first get, post or upload.
     */
    private static RxRestService service;
    /** Handed to RequestCallBacks for a request that RxRestService has already run. */
    private static final Call<String> EXECUTED = new Call<String>() {
        // Running it again is refused: execute and enqueue throw UnsupportedOperationException.
        public Response<String> execute() { throw new UnsupportedOperationException(); }
        public void enqueue(Callback<String> callback) { throw new UnsupportedOperationException(); }
        public boolean isExecuted() { return true; }
        public void cancel() { }
        public boolean isCanceled() { return false; }
        // clone returns the same instance because it holds no per-request state.
        public Call<String> clone() { return this; }
        // No OkHttp Request is kept, so request() yields null and callbacks cannot read the
        // original request from it.
        public Request request() { return null; }
        public Timeout timeout() { return Timeout.NONE; }
    };

    private final String URL;
    /**
     * The same HashMap the builder filled, not a copy.
     */
    private final HashMap<String, Object> PARAMS;
    private final ISuccess SUCCESS;
    private final IError ERROR;
    private final IFailure FAILURE;

    /**
     * Package-private, so RestClientBuilder.build is the way to create one.
     */
    RestClient(String url, HashMap<String, Object> params, ISuccess success, IError error, IFailure failure) {
        this.URL = url;
        this.PARAMS = params;
        this.SUCCESS = success;
        this.ERROR = error;
        this.FAILURE = failure;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    static synchronized RxRestService getService() {
        // The method's synchronized lock, not the null check alone, keeps two threads from each
        // building a service.
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(CookieJarManager.getInstance()).build();
            // Every request names its whole URL (@Url), so the base URL is never asked.
            service = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RxRestService.class);
        }
        return service;
    }

    public final void get() {
        // The call runs only when request subscribes; building the Observable sends nothing.
        request(getService().get(URL, PARAMS));
    }

    public final void post() {
        request(getService().post(URL, PARAMS));
    }

    @SuppressWarnings("unchecked")
    private void request(Observable<String> observable) {
        // Created per request; posting to it puts every callback on the main thread, whatever
        // thread the subscriber runs on.
        final Handler main = new Handler(Looper.getMainLooper());
        final RequestCallBacks callBacks = new RequestCallBacks(null, SUCCESS, ERROR, FAILURE, null);
        // subscribeOn moves the network call off the caller's thread; with no observeOn, the
        // consumers run on the I/O thread and post to main themselves.
        observable.subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String body) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // A delivered body is wrapped as a success Response, since
                                // Retrofit's Rx adapter emits bodies only for 2xx answers.
                                callBacks.onResponse(EXECUTED, Response.success(body));
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable t) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // Retrofit signals a non-2xx status as HttpException; for example,
                                // a 404 goes through onResponse with its real Response rather than
                                // through onFailure.
                                if (t instanceof HttpException) {
                                    // The cast is unchecked because HttpException.response() is
                                    // typed Response<?>.
                                    callBacks.onResponse(EXECUTED, (Response<String>) ((HttpException) t).response());
                                } else {
                                    // Any other throwable, such as an IOException when no
                                    // connection could be made, counts as no answer and goes to
                                    // onFailure.
                                    callBacks.onFailure(EXECUTED, t);
                                }
                            }
                        });
                    }
                });
    }
}
