/*
 * Sets up the application process at startup and wires process-wide singletons and third-party
 * SDKs. Both static context holders are filled first. Crash reporting, the downloader, analytics
 * and sharing are then set up in every process, while the HTTP core, the ad manager and Api.config
 * run only in the main process. The HttpCore delegate works as a pipeline. It converts JSON with
 * fastjson and caches responses in private files. injectGlobalParams attaches a "cp" header, and
 * the interceptor then remaps that header and any form "data" field through Api.mapRequestData.
 */
package org.cocos2dx.javascript

import android.content.Context
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.anythink.core.api.ATSDK
import com.anythink.network.toutiao.TTATInitManager
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadLog
import com.tencent.bugly.crashreport.CrashReport
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.wannuosili.sdk.WNAdSdk
import com.galmedor.core.http.RequestLiveData
import com.galmedor.core.http.hook.HttpDelegate
import com.galmedor.core.http.HttpCore
import com.selmero.core.extension.Environment
import com.selmero.core.extension.logD
import com.selmero.core.net.Api
import com.selmero.core.net.Constant
import com.selmero.core.update.OkHttp3Connection
import com.selmero.core.update.SSLUtils
import com.selmero.core.utils.AppSetting
import com.selmero.core.utils.AppUtil
import com.selmero.core.utils.getChannel
import com.selmero.core.utils.getCurProcessName
import com.selmero.core.utils.isMainProcess
import com.lansarex.yl_topon.AdInfoProvider
import com.lansarex.yl_topon.AdSdkManager
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.RequestBody
import okio.Okio

class App : MultiDexApplication() {
    private val TAG = "App"

    override fun onCreate() {
        super.onCreate()
        // These are assigned before any SDK call below, because both holders are lateinit and
        // reading them earlier throws.
        AppContext.APP_CONTEXT = this
        Environment.APP_CONTEXT = this
        val strategy = CrashReport.UserStrategy(this).apply { val curProcessName = getCurProcessName(this@App)
            // Crash reports upload only from the process whose name equals the package name, or
            // from a process whose name cannot be resolved.
            isUploadProcess = curProcessName == null || curProcessName == packageName }
        CrashReport.initCrashReport(this@App, "YOUR_BUGLY_APP_ID", true, strategy)
        // These three calls sit outside the main-process check, so they repeat in every process
        // that creates this application.
        initDownloader()
        initTalkingData()
        initOtherSDK()
        if (isMainProcess(this)){
            initHttpCore()
            initAd()
            Api.config()
        }
    }

    private fun initTalkingData() {
        TCAgent.LOG_ON = false
        TCAgent.init(this, Constant.TD_APP_KEY, getChannel(this))
        TCAgent.setReportUncaughtExceptions(true)
    }

    private fun initDownloader(){
        FileDownloadLog.NEED_LOG = false
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(OkHttp3Connection.Creator(SSLUtils.createOkHttp()))
                .commit()
    }

    private fun initAd(){
        // Each getter reads AppSetting at call time. The oaid stored later by the asynchronous
        // callback in initOtherSDK is therefore returned once it arrives, and "" is returned
        // before then.
        AdSdkManager.registerListener(object : AdInfoProvider{
            override fun getReviewVideoPosId(): String {
                return "YOUR_TOPON_PLACEMENT_ID"
            }

            override fun getUserId(): String {
                return "";
            }

            override fun isShowAd(): Boolean {
                return !AppSetting.closeAd
            }

            override fun getCid(): String {
                return AppSetting.feedCid ?: ""
            }

            override fun getAid(): String {
                return AppSetting.feedAdid ?: ""
            }

            override fun getAdName(): String {
                return AppSetting.feedAdName ?: ""
            }

            override fun getOaid(): String {
                return AppSetting.oaid ?: ""
            }


        })
        // A null channel and a null ad group both fall back to "". The fifth argument is passed as
        // the string "3".
        AdSdkManager.init(this, Constant.AT_APP_ID, Constant.AT_APP_KEY, getChannel(this)?:"", 3.toString(), AppSetting.feedAdGroup?:"")
        AdSdkManager.setDebug(false)
        ATSDK.setNetworkLogDebug(false)
        // This is evaluated once at init, so a later change to closeAd does not reach this flag.
        TTATInitManager.getInstance().setIsOpenDirectDownload(!AppSetting.closeAd)
    }

    private fun initOtherSDK(){
        // The channel may be null and is passed here without the "" fallback that initAd uses.
        val channel = getChannel(this)
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(this, Constant.UMENG_APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, Constant.UMENG_APP_SECRET)
        PlatformConfig.setWeixin(Constant.WX_APP_ID, Constant.WX_APP_SECRET)
        PlatformConfig.setQQZone(Constant.QQ_APP_ID, Constant.QQ_APP_SECRET)
        PlatformConfig.setWXFileProvider("androidx.core.content.FileProvider")
        PlatformConfig.setQQFileProvider("androidx.core.content.FileProvider")

        UMShareAPI.get(this).setShareConfig(UMShareConfig().apply { isNeedAuthOnGetUserInfo = true })
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        try{
            // The oaid arrives through a callback and is saved for the ad provider and WNAdSdk.
            // Only exceptions thrown synchronously by this call reach the catch, where they are
            // printed and ignored.
            UMConfigure.getOaid(this, object : OnGetOaidListener{
                override fun onGetOaid(oaid: String) {
                    AppSetting.oaid = oaid
                    WNAdSdk.setOaid(oaid)
                    logD(TAG, oaid)
                }
            })
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initHttpCore(){
        HttpCore.setGlobalHandle(object : HttpDelegate{
            override fun <T> deserial(content: String, responseType: Class<T>): T {
                // String content is returned unchanged, and the two fastjson container types are
                // parsed generically. Any other class is bound by fastjson. The casts are
                // unchecked, so a mismatched T fails where the result is used.
                return if (responseType == String::class.java){
                    content as T
                } else if (responseType == JSONObject::class.java){
                    JSONObject.parseObject(content) as T
                } else if (responseType== JSONArray::class.java){
                    JSONArray.parseArray(content) as T
                } else{
                    JSONObject.parseObject(content,responseType)
                }
            }

            override fun injectGlobalParams(globalParamsKey: String, request: RequestLiveData<*>, url: HttpUrl) {
                // A request whose key matches the global-params tag (compared ignoring case)
                // returns early and gets no "cp" header.
                if (RequestLiveData.GOLBAL_PARAMS_TAG.equals(globalParamsKey, true)) return
                request.header("cp", getHeaderData(this@App))
            }

            override fun enableProxy(): Boolean {
                // The proxy is controlled by the stored boolean "open_proxy", which defaults to
                // false.
                return AppSetting.getBoolean("open_proxy", false);
            }

            override fun getPublicInterceptor(): Interceptor? {
                return object : Interceptor{
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val request = chain.request()
                        // The "!!" requires every request reaching this interceptor to carry a
                        // "cp" header, or it throws NullPointerException.
                        val data = request.header("cp")!!
                        var body = request.body()
                        val rebuilder: Request.Builder = request.newBuilder()
                                .removeHeader("cp")
                                .addHeader("cp", Api.mapRequestData(data))
                        // Only a non-empty FormBody is replaced; any other body is kept as it is.
                        val newBody = postNewBody(body)
                        if (newBody != null){
                            body = newBody
                        }
                        // Any request with a body is rebuilt with method POST, while requests
                        // without a body keep their original method.
                        if (body != null){
                            rebuilder.post(body)
                        }
                        return chain.proceed(rebuilder.build())
                    }
                }
            }

            override fun serialToJsonString(obj: Any): String {
                // This mirrors deserial: strings pass through, fastjson containers serialize
                // themselves, and other objects go through JSONObject.toJSONString.
                return if (obj is String){
                    obj
                } else if (obj is JSONObject){
                    obj.toJSONString()
                } else if (obj is JSONArray){
                    obj.toJSONString()
                } else{
                    JSONObject.toJSONString(obj)
                }
            }

            override fun <T> readFromCache(cacheKey: String): String {
                var string = ""
                try {
                    // cacheKey is used directly as a file name in the app's private files
                    // directory, which pairs this method with writeToCache.
                    Okio.buffer(Okio.source(openFileInput(cacheKey))).use { bufferedSource ->
                        string = bufferedSource.readString(Charset.forName("utf-8"))
                    }
                } catch (e: IOException) {
                    // a missing or unreadable cache entry reads as empty
                }
                return string
            }

            override fun writeToCache(cacheKey: String, string: String) {
                try {
                    // MODE_PRIVATE replaces any earlier file for the key. A failure is logged with
                    // the key and the full content, and it is not rethrown.
                    openFileOutput(cacheKey, Context.MODE_PRIVATE).use { fileOutputStream ->
                        val data = string.toByteArray(Charset.forName("utf-8"))
                        fileOutputStream.write(data)
                        fileOutputStream.flush()
                    }
                } catch (e: Throwable) {
                    Log.e(TAG,"写缓存失败"+cacheKey+":"+string,e)
                }
            }

        })
    }

    fun getHeaderData(context: Context): String{
        // This value becomes the raw "cp" header that the public interceptor later remaps.
        return AppUtil.getCpData(context)
    }

}

// Rebuilds a form body with its "data" field passed through Api.mapRequestData; null for other or empty bodies.
private fun postNewBody(body: RequestBody?): FormBody?{
    if (body is FormBody){
        val size = body.size()
        // Returning null for an empty form makes the interceptor keep the original body.
        if (size <= 0) return null
        val builder = FormBody.Builder()
        for (i in 0 until size){
            val name = body.name(i)
            var value = body.value(i)
            // The name match ignores case, so a field named "DATA" is also mapped. Every field is
            // copied in its original order.
            if ("data".equals(name, true)){
                value = Api.mapRequestData(value)
            }
            builder.add(name, value)
        }
        return builder.build()
    }
    return null
}
