package com.tortavo.classcommonlib.ui.loader;

import android.content.Context;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.Indicator;

import java.util.WeakHashMap;

final class LoaderCreator {
    private static final WeakHashMap<String, Indicator> LOADING_MAP = new WeakHashMap<>();

    static AVLoadingIndicatorView create(String type, Context context){
        AVLoadingIndicatorView loadingView = new AVLoadingIndicatorView(context);
        if(LOADING_MAP.get(type) ==  null){
            final Indicator indicator = getIndicator(type);
            LOADING_MAP.put(type, indicator);
        }
        loadingView.setIndicator(getIndicator(type));
        return loadingView;
    }

    static private Indicator getIndicator(String name){
        if(name == null || name.isEmpty()) return  null;
        StringBuilder drawableClassName = new StringBuilder();
        if(!name.contains(".")) { //不是全路径
            String defaultPackage = AVLoadingIndicatorView.class.getPackage().getName();
            drawableClassName.append(defaultPackage) // view包
                    .append(".")
                    .append("indicators")//indicators包
                    .append(".");
        }
        drawableClassName.append(name); //indicator
        try{
            Class<?> droweableClass = Class.forName(drawableClassName.toString());
            Indicator indicator = (Indicator)droweableClass.newInstance();
            return indicator;
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
