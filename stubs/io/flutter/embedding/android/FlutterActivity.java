/*
 * Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivity (the Flutter
 * host is not served here). An Activity that, like the real host, creates its FlutterEngine when
 * it is created and hands it to configureFlutterEngine, so the app registers its channels and
 * platform views. No Dart code runs: whatever stands in for the Dart side reaches the engine
 * through getFlutterEngine().
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
