/*
 * Hosts the Flutter UI and connects native features to its engine. On create it initialises
 * QXCConfig with this activity and calls Api.updateUrlEnv(1). When the engine is configured it
 * starts crash reporting, registers the playback platform view factory, and installs QxLivePlugin
 * on the same binary messenger. The activity's handler is shared with the plugin, which posts
 * screen launches and channel replies through it.
 */
package com.pellatia.live.app;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.app.QXCConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.pellatia.live.app.plugin.QxLivePlugin;
import com.pellatia.live.app.plugin.QxViewFactory;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

public class MainActivity extends FlutterActivity {

  /**
   * Created together with the activity, so it is bound to the main looper; QxLivePlugin posts its
   * SDK launches, delayed replies and channel events here so that they run on the UI thread.
   */
  private Handler handler = new Handler();

  public Handler getHandler() {
    return handler;
  }

  @Override
  public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);

    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

    // The view factory and the plugin receive the same messenger, so the Dart-side playback view
    // and the plugin channel talk to this one engine.
    BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
    flutterEngine.getPlatformViewsController()
            .getRegistry()
            .registerViewFactory("m.pellatia.com/qx_play_back_view", new QxViewFactory(this, messenger));

    QxLivePlugin.registerWith(this, messenger);
  }

  private boolean first = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    QXCConfig.init(this);
    Api.updateUrlEnv(1);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (first) {
      first = false;
    }

  }

}
