/*
 * Declares the ad server's form-encoded POST endpoints. Each answers a NetBean wrapped in an
 * RxJava Observable. Parameters become the form fields named in @Field, and Retrofit leaves out
 * null ones.
 */
package com.lansarex.yl_topon.net.api;

import com.lansarex.yl_topon.net.NetBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// The ad server's endpoints, relative to NetConfig.baseUrl().
public interface ApiService {
    @FormUrlEncoded
    @POST("device/login")
    Observable<NetBean> deviceLogin(@Field("packageName") String packageName, @Field("cid") String cid,
                                    @Field("aid") String aid, @Field("adName") String adName);

    /**
     * DeviceUtils.upload calls this, passing its networkPlacementId as placementId.
     */
    @FormUrlEncoded
    @POST("ad/event")
    Observable<NetBean> adEvent(@Field("placementId") String placementId, @Field("type") String type,
                                @Field("msg") String msg, @Field("firmId") String firmId,
                                @Field("adType") String adType, @Field("position") String position);
}
