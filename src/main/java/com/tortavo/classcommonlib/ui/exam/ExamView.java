/*
 * Hosts an exam web page in a WebView, inside a layout that also has a title, a close button and a
 * width toggle. Callers set the token and name with setData first. Then loadUrl or loadVodUrl
 * builds the page address, shows the view and records the origin that later permission requests
 * are checked against. Page and app exchange Base64-encoded JSON: the page calls the "android"
 * interface, whose calls are posted to the view's handler and dispatched by jsCallApp, and the app
 * answers through sendDataToJs, which invokes appCallJs in the page. Upload requests from the page
 * wait in uploadFileCallback until onActivityResult or the photo handler's empty-result hook
 * answers them.
 */
package com.tortavo.classcommonlib.ui.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.ui.ToastUtils;
import com.tortavo.classcommonlib.ui.photo.PhotoHandler;
import com.tortavo.classcommonlib.utils.image.QXCImageUtils;
import com.tortavo.classcommonlib.utils.photoselection.PhotoUtils;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.classcommonlib.web.WebViewSettingUtils;

public class ExamView extends BaseRelativeLayout {
    private WebView webView;
    private ExamJsInterface jsInterface;
    private PhotoHandler photoHandler;
    private String token;
    private String name;

    /**
     * Exam states passed to loadUrl and loadVodUrl; only exam_start and explain_start change the
     * title here.
     */
    public static final int exam_null = 0;
    public static final int exam_start = 1;
    public static final int exam_stop = 2;
    public static final int explain_start = 3;
    public static final int explain_stop = 4;

    private int examState = exam_null;
    private TextView titleTv;
    /**
     * Pending file-upload callback from the page, set in onShowFileChooser and answered from
     * onActivityResult or onNullData.
     */
    private ValueCallback<Uri[]> uploadFileCallback;

    private AppCompatImageView closeIv;
    private AppCompatImageView expandIv;

    /**
     * True while the view is at its doubled width; the expand button toggles it and setFullScreen
     * resets it.
     */
    private boolean isShowFull = false;
    /**
     * Parsed exam prefix whose scheme, host and port decide which page origins get permission
     * grants.
     */
    private Uri examUri;
    public void setOnExamView(OnExamView onExamView) {
        this.onExamView = onExamView;
    }

    /**
     * Host callbacks; may be null, and each use checks for that.
     */
    public OnExamView onExamView;

    public ExamView(Context context) {
        super(context);
    }

    public ExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_examview;
    }

    @Override
    protected void initView() {
        photoHandler = PhotoHandler.create();
        // This listener only logs; the chosen file reaches the page through onActivityResult.
        photoHandler.setOnPhotoHandlerListener(new PhotoHandler.OnPhotoHandlerListener() {
            @Override
            public void onResult(String path) {
                KLog.d("select photo file path = " + path);
            }
        });
        photoHandler.setOnNullData(new PhotoUtils.OnNullData() {
            @Override
            public void onNullData() {
                // Answers the pending upload with an empty array so the page learns nothing was
                // chosen and its chooser is released.
                uploadFileCallback.onReceiveValue(new Uri[]{});
            }
        });
        webView = bindViewId(R.id.webView);
        titleTv = bindViewId(R.id.exam_title);
        closeIv = bindViewId(R.id.close_iv);
        expandIv = bindViewId(R.id.expand_iv);

        WebViewSettingUtils.initWebSettings(webView);
        webView.setWebChromeClient(new WebChromeClient(){
            /**
             * 接收http请求后的文件上传处理
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true below tells WebView the app will deliver the result later through
                // this stored callback.
                uploadFileCallback = filePathCallback;
                String[] types = new String[]{};
                // Below API 21 the accept types stay empty.
                if (Build.VERSION.SDK_INT >= 21) {
                    types = fileChooserParams.getAcceptTypes();
                }
                final StringBuilder sb = new StringBuilder();
                if (types.length > 0) {
                    for (String type : types) {
                        sb.append(type);
                        sb.append(';');
                    }
                }

                if (sb.length() > 0) {
                    String type = sb.toString().substring(0, sb.length() - 1);
                }
                // The photo handler takes over here; whichever path it ends on must answer
                // uploadFileCallback.
                photoHandler.show(webView.getContext());

                return true;
            }

            /**
             * javascript send request
             * @param request
             */
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // All requested resources are granted only to a page whose scheme, host and
                    // port match the loaded exam prefix; any other origin is denied.
                    if (isExamOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                KLog.d("exam_progress = " + progress);
            }
        });
        jsInterface = new ExamJsInterface(webView);
        jsInterface.setOnExamJsInterface(new ExamJsInterface.OnExamJsInterface() {
            @Override
            public void onJSCallApp(final String data) {
                // Interface calls arrive on a WebView background thread, so the work is posted to
                // the view's handler; when the view is detached getHandler() is null and the call
                // is dropped.
                if (getHandler() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            jsCallApp(data);
                        }
                    });
                }
            }
        });
        // The page reaches jsInterface as the global object android.
        webView.addJavascriptInterface(jsInterface, "android");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation stays inside this WebView.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                KLog.d("exam_onPageFinished = " + url);
                // One runnable is reused so that removeCallbacks on the next finish can cancel the
                // pending post.
                if (callAppJsRunable == null) {
                    callAppJsRunable = new CallAppJsRunable();
                }
                if (getHandler() != null) {
                    // Restarting the 600 ms timer means several page finishes within 600 ms send
                    // initData only once, 600 ms after the last.
                    getHandler().removeCallbacks(callAppJsRunable);
                    getHandler().postDelayed(callAppJsRunable, 600);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This callback also reports failed subresources, so any failed request shows the
                // toast.
                ToastUtils.showCenter(getContext(), "加载考试页面失败，请检查网络");
            }
        });
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExamView != null) {
                    onExamView.closeClick();
                }
            }
        });
        expandIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowFull = !isShowFull;
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Width is doubled or halved in place, e.g. 400 becomes 800 on expand and returns
                // to 400 on collapse.
                layoutParams.width = isShowFull ? layoutParams.width * 2 : layoutParams.width / 2;
                setLayoutParams(layoutParams);
                updateExpanView();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Both values go into every URL built afterwards, so call this before loadUrl or loadVodUrl.
     */
    public void setData (String token, String name) {
        this.token = token;
        this.name = name;
    }

    /**
     * Builds prefix?paperid=..&token=..&name=..; only token and name are percent-encoded, so
     * paperId must already be URL-safe. States other than exam_start and explain_start keep the
     * previous title.
     */
    public void loadUrl(String prefix, String paperId, String lessonId, int examState) {
        this.examState = examState;
        this.examUri = prefix == null ? null : Uri.parse(prefix);
        String url = prefix + "?paperid=" + paperId
                + "&token=" + Uri.encode(token)
                + "&name=" + Uri.encode(name);
        webView.loadUrl(url);
        setVisibility(View.VISIBLE);
        if (examState == exam_start) {
            titleTv.setText("开始考试");
        } else if (examState == explain_start) {
            titleTv.setText("考试解答");
        }
    }

    /**
     * Same as loadUrl with the playback start appended, e.g. beginTs 120 adds &beginTs=120.
     */
    public void loadVodUrl(String prefix, String paperId, String lessonId, int examState, int beginTs) {
        this.examState = examState;
        this.examUri = prefix == null ? null : Uri.parse(prefix);
        String url = prefix + "?paperid=" + paperId
                + "&token=" + Uri.encode(token)
                + "&name=" + Uri.encode(name)
                + "&beginTs=" + beginTs;
        webView.loadUrl(url);
        setVisibility(View.VISIBLE);
        if (examState == exam_start) {
            titleTv.setText("开始考试");
        } else if (examState == explain_start) {
            titleTv.setText("考试解答");
        }
    }

    public void clean() {
        webView.loadUrl("");
        setVisibility(View.GONE);
    }

    private boolean isExamOrigin(Uri origin) {
        // Any missing part of either URI denies the request.
        if (origin == null || examUri == null || examUri.getHost() == null || examUri.getScheme() == null) {
            return false;
        }
        // Uri.getPort gives -1 when no port is written, so a prefix without a port matches only
        // origins without an explicit one.
        return examUri.getScheme().equalsIgnoreCase(origin.getScheme())
                && examUri.getHost().equalsIgnoreCase(origin.getHost())
                && examUri.getPort() == origin.getPort();
    }

    /**
     * js触发app事件
     */
    private void jsCallApp(String data) {
        /**
         * 1.js调用刷新延时时间事件
         */
        String eventName = JSONObject.parseObject(new String(Base64.decode(data.getBytes(), Base64.DEFAULT))).getString("eventname");
        if ("refreshDealyTime".equals(eventName)) {
            setDelayToJs();
        }
    }

    /**
     * 设置延时到js
     */
    private void setDelayToJs() {
        if (onExamView != null) {
            int delay = onExamView.getDelay();
            JSONObject jsonObject = new JSONObject();
            // The delay is divided by 1000 as a float, so 2500 is sent as 2.5.
            jsonObject.put("delay", (float)delay / 1000);
            sendDataToJs("liveDelay", jsonObject.toJSONString());
        }
    }

    /**
     * 发送数据到js端
     * @param name
     * @param data
     */
    private void sendDataToJs(String name, String data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventname", name);
        // data is already JSON text and is nested as a string, e.g.
        // {"eventname":"liveDelay","data":"{\"delay\":2.5}"}.
        jsonObject.put("data", data);
        // Base64 has no quote characters, so the payload fits inside the single-quoted JS literal;
        // the page's appCallJs must decode it.
        final String encodedata = Base64.encodeToString(jsonObject.toString().getBytes(),Base64.DEFAULT);
        webView.loadUrl("javascript:appCallJs('"+encodedata+"')");
    }

    /**
     * Sends the playback position to the page as examTs under playbackOptions.
     */
    public void sendExamTsToJs(int ts) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("examTs", ts);
        sendDataToJs("playbackOptions", jsonObject.toJSONString());
    }

    /**
     * Shows or hides the expand button and returns the icon to its collapsed state; the layout
     * width is not changed here.
     */
    public void setFullScreen(boolean isShow) {
        expandIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        isShowFull = false;
        updateExpanView();
    }

    /**
     * Left arrow while expanded, right arrow while collapsed.
     */
    private void updateExpanView() {
        if (isShowFull) {
            expandIv.setImageResource(R.drawable.qxc_left_drop_arrow_black);
        } else {
            expandIv.setImageResource(R.drawable.qxc_right_drop_arrow_black);
        }
    }

    /**
     * Tells the page it runs on Android; posted from onPageFinished.
     */
    private class CallAppJsRunable implements Runnable {
        @Override
        public void run() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dev", "android");
            sendDataToJs("initData", jsonObject.toJSONString());
        }
    }

    private CallAppJsRunable callAppJsRunable;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: 相机, 2: 相册
        if (requestCode == PhotoUtils.CODE_CAMERA_REQUEST || requestCode == PhotoUtils.CODE_PIC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == PhotoUtils.CODE_PIC_REQUEST) {
                    // The gallery returns the picked image's URI in the intent data.
                    Uri selectImageUri = data.getData();
                    uploadFileCallback.onReceiveValue(new Uri[]{selectImageUri});
                } else {
                    //相机回调 拍照信息保存在 data中
                    Bundle extras = data.getExtras();
                    // The camera bitmap from the "data" extra is written to the path of
                    // PhotoUtils.IMAGE_URI, and that URI is given to the page.
                    Bitmap photo = (Bitmap) extras.get("data");
                    Uri imageUri = PhotoUtils.IMAGE_URI;
                    String filePath = imageUri.getPath();
                    QXCImageUtils.getIntance().bitmap2Path(photo, filePath);
                    uploadFileCallback.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                //选择照片失败，必须调用
                uploadFileCallback.onReceiveValue(new Uri[]{});

            }
        }
    }

    /**
     * getDelay feeds the liveDelay reply and closeClick runs when the close button is tapped.
     */
    public interface OnExamView {
        int getDelay();
        void closeClick();
    }
}
