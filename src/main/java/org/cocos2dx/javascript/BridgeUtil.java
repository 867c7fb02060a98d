/*
 * Lets the Cocos JavaScript side call into Android: JS invokes these static methods, usually
 * passing a callback string that serves as a String.format template. Results are formatted into
 * that template and handed to send, which evaluates the finished JavaScript on the GL thread. Most
 * methods first move onto the UI thread through AppContext.APP_ACTIVITY, which is static state
 * shared with the rest of the app. Login, ad playback, analytics, banners, crash reporting,
 * version lookup, image saving, clipboard and photo picking are all routed this way.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATAdInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selmero.core.cocos.MoneyVideo;
import com.selmero.core.utils.Analytics;
import com.selmero.core.utils.AppUtil;
import com.selmero.core.utils.ClipBoardUtilKt;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * js与java之间的桥接工具
 */
public class BridgeUtil {
    /**
     * Log tag used by every log call in this class except the version lookups, which log under
     * "VersionInfo".
     */
    private static final String TAG = "BridgeUtil";

    /**
     * 发送消息给js
     *
     * @param js 处理需要执行的js字符串
     */
    public static void send(final String js) {
        // Cocos2dxJavascriptJavaBridge.evalString must run on the GL thread, so the script is
        // posted there rather than evaluated on the calling thread, which is often the UI thread
        // or an SDK callback thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: " + js);
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    /**
     * Type 0 selects WeChat and 1 selects QQ; callback is a template with one %s that receives the
     * URL-encoded profile JSON. Returns silently when no activity is registered.
     */
    public static void login(final int type, final String callback) {
        Log.d(TAG, "login: " + type + "|" + callback);
        if (AppContext.APP_ACTIVITY == null) {
            return;
        }
        // realLogin shows Toasts and starts the SDK authorization flow, so it is run on the UI
        // thread.
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realLogin(type, callback);
            }
        });
    }


    private static void realLogin(final int type, final String callback) {
        // Any type other than 0 or 1 keeps this WEIXIN default and skips the install check.
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
        if (type == 0) {
            media = SHARE_MEDIA.WEIXIN;
            if (!UMShareAPI.get(AppContext.APP_ACTIVITY).isInstall(AppContext.APP_ACTIVITY, media)) {
                Toast.makeText(AppContext.APP_ACTIVITY, "未安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (type == 1) {
            media = SHARE_MEDIA.QQ;
            if (!UMShareAPI.get(AppContext.APP_ACTIVITY).isInstall(AppContext.APP_ACTIVITY, media)) {
                Toast.makeText(AppContext.APP_ACTIVITY, "未安装QQ", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // getPlatformInfo authorizes and fetches the user profile; only onComplete reports back to
        // JS.
        UMShareAPI.get(AppContext.APP_ACTIVITY).getPlatformInfo(AppContext.APP_ACTIVITY, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                JSONObject result = new JSONObject();
                result.put("uid", map.get("openid"));
                result.put("name", map.get("name"));
                // A gender value of "男" maps to 1, and any other value maps to 2.
                result.put("gender", map.get("gender").equals("男") ? 1 : 2);
                result.put("head", map.get("iconurl"));
                String unionid = map.get("unionid");
                // unionid is added only when the SDK returns a non-empty value, so JS must treat
                // the key as optional.
                if (unionid != null && !unionid.isEmpty()) {
                    result.put("unionid", unionid);
                }
                // The JSON is URL-encoded before it is placed in the script so that its quotes and
                // spaces cannot break the JS string literal. For example, {"name":"a b"} becomes
                // %7B%22name%22%3A%22a+b%22%7D.
                String js = String.format(callback, URLEncoder.encode(result.toJSONString()));
                send(js);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // On error the user only sees a Toast; the JS callback is never called, and the
                // same is true on cancel.
                Toast.makeText(AppContext.APP_ACTIVITY, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });

    }


    /**
     * The callback template takes two %s: the first receives the play result as "true" or "false",
     * and the second receives the URL-encoded JSON described below.
     */
    public static void showRewardAd(String desc, String callback) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "激励视频广告播放:" + desc);
                MoneyVideo.INSTANCE.show(AppContext.APP_ACTIVITY, desc, new Function2<Boolean, ATAdInfo, Unit>() {
                    @Override
                    public Unit invoke(Boolean result, ATAdInfo info) {
                        JSONObject obj = new JSONObject();
                        obj.put("desc", desc);
                        // When the SDK supplies no ad info, the JSON carries only desc.
                        if (info != null) {
                            Log.d(TAG, info.toString());

                            // showId and adid both hold the network placement id. data is
                            // serialized to a string of its own, so JS receives JSON nested as a
                            // string inside JSON.
                            obj.put("showId", info.getNetworkPlacementId());

                            JSONObject dataJson = new JSONObject();
                            dataJson.put("id", info.getShowId());
                            dataJson.put("adunit_id", info.getTopOnPlacementId());
                            dataJson.put("adsource_id", info.getAdsourceId());
                            dataJson.put("network_placement_id", info.getNetworkPlacementId());
                            obj.put("data", dataJson.toJSONString());
                            obj.put("adid", info.getNetworkPlacementId());
                        }
                        String json = obj.toJSONString();
                        Log.d(TAG, "激励视频广告播放结果：" + result + json);
                        String js = String.format(callback, result, URLEncoder.encode(json));
                        Log.d(TAG, "激励视频广告播放结果：" + js);
                        send(js);
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Works like showRewardAd but with a full-screen video. Here showId takes the ad-source id,
     * data adds publisher_revenue, and network_placement_id holds the TopOn placement id instead.
     */
    public static void showFullRewardAd(String desc, String callback) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "全屏视频广告播放:" + desc);
                MoneyVideo.INSTANCE.showFullReward(AppContext.APP_ACTIVITY, desc, new Function2<Boolean, ATAdInfo, Unit>() {
                    @Override
                    public Unit invoke(Boolean result, ATAdInfo info) {
                        JSONObject obj = new JSONObject();
                        obj.put("desc", desc);
                        if (info != null) {
                            obj.put("showId", info.getAdsourceId());
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("id", info.getShowId());
                            dataJson.put("publisher_revenue", info.getPublisherRevenue());
                            dataJson.put("network_placement_id", info.getTopOnPlacementId());
                            obj.put("data", dataJson.toJSONString());
                        }
                        String json = obj.toJSONString();
                        Log.d(TAG, "全屏视频广告播放结果：" + result + json);
                        String js = String.format(callback, result, URLEncoder.encode(json));
                        Log.d(TAG, "全屏视频广告播放结果：" + js);
                        send(js);
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Plays a reward video with an empty desc. The callback's second placeholder always receives
     * the fixed literal "成功", whatever the result.
     */
    public static void setConfig(String callback) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "设置");
                MoneyVideo.INSTANCE.show(AppContext.APP_ACTIVITY, "", new Function2<Boolean, ATAdInfo, Unit>() {
                    @Override
                    public Unit invoke(Boolean result, ATAdInfo info) {
                        Log.d(TAG, "激励视频广告播放结果：" + result);
                        send(String.format(callback, result, "成功"));
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Window flags must be changed on the UI thread. true keeps the screen on and false lets it
     * sleep again.
     */
    public static void keepScreenLight(final boolean keep) {
        Log.d(TAG, "keepScreenLight: " + keep);
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keep) {
                    AppContext.APP_ACTIVITY.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    AppContext.APP_ACTIVITY.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * 上报日志
     */
    public static void reportEvent(final String category, final String action) {
        // Forwards the event to Analytics on the UI thread; nothing is sent back to JS.
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Analytics.INSTANCE.reportEvent(category, action);
            }
        });
    }

    /**
     * 只上报一次日志
     */
    public static void reportOnceEvent(final String category, final String action) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Analytics.INSTANCE.reportOnce(category, action);
            }
        });
    }

    /**
     * The callback template's single placeholder receives "true" or "false" from
     * MoneyVideo.isReady at the moment of the call.
     */
    public static void isVideoReady(final String callback) {
        if (AppContext.APP_ACTIVITY == null) {
            return;
        }
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean ready = MoneyVideo.INSTANCE.isReady();
                String js = String.format(callback, ready);
                send(js);
            }
        });
    }

    /**
     * Returns "" when no activity is registered; otherwise the data is read through APP_CONTEXT,
     * and the call runs synchronously on the caller's thread.
     */
    public static String getCpData() {
        if (AppContext.APP_ACTIVITY == null) {
            return "";
        }
        String data = AppUtil.INSTANCE.getCpData(AppContext.APP_CONTEXT);
        Log.d(TAG, "getCpData: " + data);
        return data;
    }

    /**
     * Unlike most methods here, this calls the activity directly on the caller's thread. It does
     * nothing unless the current activity is an AppActivity.
     */
    public static void showBannerAd(final boolean show) {
        Log.d(TAG, "展示banner广告：" + show);
        if (AppContext.APP_ACTIVITY instanceof AppActivity) {
            ((AppActivity) AppContext.APP_ACTIVITY).showBanner(show);
        }
    }


    /**
     * Same guard as showBannerAd: a no-op unless the current activity is an AppActivity.
     */
    public static void hideBannerAd() {
        Log.d(TAG, "隐藏banner广告");
        if (AppContext.APP_ACTIVITY instanceof AppActivity) {
            ((AppActivity) AppContext.APP_ACTIVITY).hideBanner();
        }
    }


    /**
     * Convenience overload that sends no extra info.
     */
    public static void postException(int crashType, String errorType, String errorMessage, String errorStack) {
        postException(crashType, errorType, errorMessage, errorStack, null);
    }

    public static void postException(int crashType, String errorType, String errorMessage, String errorStack,
                                     Map<String, String> extraInfo) {
        // The exception goes to Bugly's CrashReport first; only the stack is logged locally.
        CrashReport.postException(crashType, errorType, errorMessage, errorStack, extraInfo);
        Log.d(TAG, "postException: " + errorStack);
    }

    /**
     * Returns the version code as a decimal string, or "0" if the package lookup throws.
     */
    public static String getAppVersionCode() {
        int versionCodeInt = 0;
        try {
            Context context = AppActivity.getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCodeInt = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCodeInt + "";
    }

    /**
     * Returns null, not an empty string, if the package lookup throws.
     */
    public static String getAppVersionName() {
        String versionName = null;
        try {
            Context context = AppActivity.getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static void saveImage(final String url) {
        // The download runs on its own thread, off the main thread. The caller gets no result
        // either way; success and failure are logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL imgUrl = new URL(url);
                    conn = (HttpURLConnection) imgUrl.openConnection();
                    InputStream inputstream = conn.getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream(inputstream);
                    // insertImage answers null when the bitmap is null or the insert fails.
                    if (MediaStore.Images.Media.insertImage(AppContext.APP_CONTEXT.getContentResolver(), bmp, "title", "description") == null) {
                        throw new IOException("image not saved");
                    }
                    // Asks the media scanner to rescan the external storage root so that the new
                    // image appears in gallery apps.
                    AppContext.APP_ACTIVITY.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    Log.d(TAG, "saveImage: success "+url);
                } catch (Throwable e) {
                    Log.e(TAG, "saveImage: fail " + url, e);
                } finally {
                    // The connection is released on both the success and the failure path.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns whatever ClipBoardUtilKt.clip reports, synchronously on the caller's thread.
     */
    public static boolean saveToClipboard(String content) {
        return ClipBoardUtilKt.clip(AppContext.APP_CONTEXT, content);
    }

    /**
     * Delegates to AppActivity.getPhoto with the callback template unchanged; it returns silently
     * when no activity is registered.
     */
    public static void getPhoto(String callback) {
        Log.d(TAG, "getPhoto: "+callback);
        if (AppContext.APP_ACTIVITY == null) {
            return;
        }
        ((AppActivity) AppContext.APP_ACTIVITY).getPhoto(callback);
    }

}
