/*
 * Serves as OkHttp's CookieJar by passing each save and load on to the shared store in
 * RestClient.cookieStore, while remembering the first URL seen for each host. getCookieList uses
 * those remembered URLs to read cookies from the store without a request at hand. When the store
 * is null, saves are dropped and loadForRequest returns an empty list.
 */
package com.tortavo.classcommonlib.net;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 *url的内存管理
 */
public class CookieJarManager implements CookieJar {

    public static CookieJarManager instance;
    private List<HttpUrl> httpUrlList = new CopyOnWriteArrayList<>();

    public static CookieJarManager getInstance() {   //单例模式
        if (instance == null) {
            instance = new CookieJarManager();
        }
        return instance;
    }

    private String urlKey = "xinyunkey";

    /**
     * 记录url集合
     */
    private void addHttpUrl(HttpUrl url) {
        if (findHttpUrl(url)) {    //已有该url就不添加
            return;
        }
        httpUrlList.add(url);
    }

    /**
     * Matches on host alone, so a later URL with the same host but another path or scheme counts
     * as already recorded.
     */
    private boolean findHttpUrl(HttpUrl url) {
        if (url == null || url.host() == null) return false;
        for (HttpUrl httpUrl : httpUrlList) {
            if (httpUrl.host()!=null&&httpUrl.host().equals(url.host())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Walks the remembered URLs in the order they were first seen and returns the first non-empty
     * cookie list. For example, if host A yields none and host B yields two, B's two are returned.
     * The result is null when the store is null or no URL has been seen, and it is the last empty
     * list when no URL has cookies.
     */
    public List<Cookie> getCookieList() {
        ClearableCookieJar cookieStore = RestClient.cookieStore;
        List<Cookie> cookiesList = null;
        if (cookieStore == null) return null;
        for (HttpUrl url : httpUrlList) {
            if (RestClient.cookieStore == null) continue;
            cookiesList = RestClient.cookieStore.loadForRequest(url);
            if (null != cookiesList && cookiesList.size() > 0) {
                break;
            }
        }

        return cookiesList;
    }

    /**
     * 将cookie存起来
     *
     * @param url
     * @param cookies
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        //保存url
        addHttpUrl(url);
        if (RestClient.cookieStore != null) {
            RestClient.cookieStore.saveFromResponse(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        addHttpUrl(url);
        ClearableCookieJar cookieStore = RestClient.cookieStore;
        List<Cookie> cookieList = cookieStore != null ? cookieStore.loadForRequest(url) : null;
        // Never returns null: a missing store or a null result becomes an empty list.
        return null != cookieList ? cookieList : new ArrayList<Cookie>();
    }

}
