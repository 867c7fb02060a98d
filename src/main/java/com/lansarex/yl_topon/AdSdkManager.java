/*
 * Static entry point that prepares the ad SDK and networking for an Application. init stores the
 * application, settles a persistent device UUID, configures NetConfig, starts ATSDK with a custom
 * map, and then sends a device login. Host values such as cid, aid and the ad switch come from an
 * AdInfoProvider set through registerListener. Each getter falls back to a default while no
 * provider is set, so the order of registerListener and init decides what the login sends.
 */
package com.lansarex.yl_topon;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.lansarex.yl_topon.net.NetBean;
import com.lansarex.yl_topon.net.NetConfig;
import com.lansarex.yl_topon.net.RetrofitClient;
import com.lansarex.yl_topon.net.SignUtils;
import com.lansarex.yl_topon.net.api.ApiService;
import com.lansarex.yl_topon.device.DeviceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdSdkManager {
    /**
     * Read by every static getter; it stays null until registerListener runs.
     */
    public static AdInfoProvider adInfoProvider;
    //region 初始化
    public static Application application;
    public static boolean debugMode;

    /**
     * The application field is assigned first because prepareUuid and deviceLogin both read the
     * static field rather than the parameter.
     */
    public static void init(Application application,String appid,String appkey,String channel,String version,String channel_code) {
        AdSdkManager.application = application;
        prepareUuid();
        initNetwork(application,channel,version);
        Map<String,Object> map = new HashMap<>();
        map.put("version",version);
        // The custom map's "channel" key carries channel_code, while the channel argument goes to
        // NetConfig and ATSDK.setChannel.
        map.put("channel",channel_code);
        ATSDK.initCustomMap(map);
        ATSDK.setNetworkLogDebug(true);
        ATSDK.setChannel(channel);
        ATSDK.init(application, appid, appkey);
        // If registerListener has not been called before init, the cid, aid and ad name sent here
        // are empty strings.
        deviceLogin();
    }
    //endregion

    public static void registerListener(AdInfoProvider provider) {
        AdSdkManager.adInfoProvider = provider;
    }

    /**
     * Sends the package name and the provider ids on an io thread and observes on the main thread;
     * the empty observer ignores every result, including errors. Calling it before init has set
     * application throws a NullPointerException at getPackageName.
     */
    public static void deviceLogin() {
        RetrofitClient.getInstance().service(ApiService.class).deviceLogin(application.getPackageName()
                , getCid(), getAid(), getAdName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NetBean netBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Each string getter below delegates to the provider and returns an empty string when none is
     * registered.
     */
    public static String getCid() {
        if (adInfoProvider != null) return adInfoProvider.getCid();
        return "";
    }

    public static String getAid() {
        if (adInfoProvider != null)
            return adInfoProvider.getAid();
        return "";
    }

    public static String getUserId() {
        if (adInfoProvider != null) {
            return adInfoProvider.getUserId();
        }
        return "";
    }


    public static String getAdName() {
        if (adInfoProvider != null)
            return adInfoProvider.getAdName();
        return "";
    }

    public static String getOaid() {
        if (adInfoProvider != null) {
            return adInfoProvider.getOaid();
        }
        return "";
    }


    // 是否开启广告
    public static boolean isShowAd() {
        // Unlike the string getters, the ad switch defaults to true, so ads count as enabled when
        // no provider is registered.
        if (adInfoProvider != null)
            return adInfoProvider.isShowAd();
        return true;
    }


    // 视频广告位id

    public static String getReviewVideoPosId() {
        if (adInfoProvider != null)
            return adInfoProvider.getReviewVideoPosId();
        return "";
    }



    //region 配置
    public static void setDebug(boolean debug) {
        debugMode = debug;
        // The base URL is read again from SignUtils each time, so calling this after init replaces
        // the URL set there.
        NetConfig.baseUrl(SignUtils.getHomeUrl());
    }

    private static void initNetwork(Application application,String channel,String version) {
        NetConfig.channel = channel;
        NetConfig.version = version;
        File root = application.getExternalCacheDir();
        // NetConfig.token gets the external cache directory path and keeps its previous value when
        // that directory is unavailable.
        if (root != null) {
            NetConfig.token = root.getAbsolutePath();
        }
        // From API level P on, a secondary process gets its own WebView data directory suffix,
        // because the platform does not let several processes share one WebView data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = application.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        NetConfig.baseUrl(SignUtils.getHomeUrl());
    }

    //生成UUID
    private static void prepareUuid() {
        // The UUID is resolved in this order: the first line of the .uuid file, the value in
        // AdConfigStore, the Android ID, and finally a random UUID. Whichever value wins is
        // written back to both the store and the file, so later launches find it first.
        String uuid = "";
        // "yl_ad_cache" is joined to the package name with no separator, e.g.
        // yl_ad_cachecom.example.app.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "yl_ad_cache" + application.getPackageName() + File.separator;
        File uuidFile = new File(dir + ".uuid");
        if (uuidFile.exists()) {
            //如果有文件则读取出来
            BufferedReader reader;
            try {
                String u;
                reader = new BufferedReader(new FileReader(uuidFile));
                // An empty or missing first line leaves uuid empty, so the fallbacks below run.
                if (((u = reader.readLine())) != null && !TextUtils.isEmpty(u)) {
                    uuid = u;
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(dir);
            // When the file is absent, its directory is created so that the write at the end has a
            // place to go; a failed mkdirs is not checked.
            if (!file.isDirectory() || !file.exists()) {
                file.mkdirs();
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            //先从sharefence中取出来
            uuid = AdConfigStore.getIns(application).getUUID();
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceUtils.getAndroidID(application);
        }
        if (TextUtils.isEmpty(uuid)) {

            try {
                // Removing the dashes gives 32 hex characters; if the replacement throws, the
                // catch keeps the dashed 36-character form.
                uuid = UUID.randomUUID().toString()
                        .replaceAll("-", "");
            } catch (Throwable e) {
                uuid = UUID.randomUUID().toString();
            }
        }
        // Saved on every launch, even when the value came from the file, which keeps the store and
        // the file in step.
        AdConfigStore.getIns(application).setUUID(uuid);
        BufferedWriter writer;
        try {
            // A write failure only prints the stack trace, and the value kept in preferences stays
            // valid.
            writer = new BufferedWriter(new FileWriter(uuidFile));
            writer.write(uuid, 0, uuid.length());
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //endregion
}
