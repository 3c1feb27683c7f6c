/*
 * Creates AVLoadingIndicatorView instances whose indicator is picked by class name and built by
 * reflection; a name without a dot is looked up in the library's indicators package, and a dotted
 * name is taken as a full class name.
 */
package com.tortavo.classcommonlib.ui.loader;

import android.content.Context;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.Indicator;

final class LoaderCreator {
    static AVLoadingIndicatorView create(String type, Context context){
        AVLoadingIndicatorView loadingView = new AVLoadingIndicatorView(context);
        loadingView.setIndicator(getIndicator(type));
        return loadingView;
    }

    static private Indicator getIndicator(String name){
        // A null or empty name gives a null indicator.
        if(name == null || name.isEmpty()) return  null;
        StringBuilder drawableClassName = new StringBuilder();
        // e.g. "BallPulseIndicator" becomes the AVLoadingIndicatorView package plus
        // ".indicators.BallPulseIndicator".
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
            // Needs a public no-arg constructor; a missing class, failed instantiation or wrong
            // type is caught and gives null.
            return (Indicator)droweableClass.newInstance();
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
