/*
 * Retrofit turns each method into an HTTP request. The path comes from the annotation, and @Query
 * values become URL parameters. @QueryMap adds every filter entry as its own parameter, @Field
 * values are form-encoded into the POST body, and @Part and @PartMap build a multipart body.
 * Methods returning Call are run by the caller with enqueue or execute. getAptMarkers returns an
 * RxJava Single through the call adapter that RetrofitManager registers. String and Integer
 * results come from the scalars converter and the rest from Gson, so bean field names must match
 * the JSON keys.
 */
package kr.co.zaltavel.city.data;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import kr.co.zaltavel.city.data.bean.Apartment;
import kr.co.zaltavel.city.data.bean.BunyangPinResponse;
import kr.co.zaltavel.city.data.bean.City;
import kr.co.zaltavel.city.data.bean.RedevelopResponse;
import kr.co.zaltavel.city.data.bean.TalkInfo;
import kr.co.zaltavel.city.data.map.Addr;
import kr.co.zaltavel.city.data.map.Agent;
import kr.co.zaltavel.city.data.map.AptCountResponse;
import kr.co.zaltavel.city.data.map.AptResponse;
import kr.co.zaltavel.city.data.map.BunyangResponse;
import kr.co.zaltavel.city.data.map.DevelopmentResponse;
import kr.co.zaltavel.city.data.map.LocationResponse;
import kr.co.zaltavel.city.data.map.MarkerData;
import kr.co.zaltavel.city.data.map.PolicyResponse;
import kr.co.zaltavel.city.data.map.RankingResponse;
import kr.co.zaltavel.city.data.map.SchoolResponse;
import kr.co.zaltavel.city.data.map.education.EducationData;
import kr.co.zaltavel.city.data.map.traffic.TrafficData;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's data requests, relative to the base URL of RetrofitManager. Reads are GETs with query
 * parameters; writes are POSTs with form fields. A "location" is the visible map bounds packed by
 * Utils.encode (south-west lat, south-west lng, north-east lat, north-east lng); a "filter" map
 * carries the map filters built by the map screen (AptFilter ranges, mode, zoom, ver, auction and
 * danji settings, sale).
 */
public interface DataService {

    // ---- map pins ----

    /** How many apartments match the filter in the visible area; decides between apartment and region pins. */
    @GET("api/requestAptCount")
    Call<AptCountResponse> requestAptCount(@Query("location") String location, @Query("zoom") double zoom,
                                           @QueryMap Map<String, String> filter);

    /** Apartment-level pins and the other layers (TV, schools, pre-sales, auctions, ...) of the visible area. */
    @GET("api/requestPinApt")
    Call<AptResponse> requestPinApt(@Query("location") String location, @Query("zoom") double zoom,
                                    @Query("dealType") String dealType, @QueryMap Map<String, String> filter);

    /** Apartment-level pins of one area (a dong or apartment code) instead of the visible bounds. */
    @GET("api/requestPinAptByArea")
    Call<AptResponse> requestPinApt(@Query("area") String area, @Query("dealType") String dealType,
                                    @QueryMap Map<String, String> filter);

    /** Same request as requestPinApt, for RetrofitManager.getAptMarkers. */
    @GET("api/requestPinApt")
    Single<AptResponse> getAptMarkers(@Query("location") String location, @Query("zoom") double zoom,
                                      @Query("dealType") String dealType, @QueryMap Map<String, String> filter);

    /**
     * Dong pins of the visible area. The bounds are passed as four separate coordinates, sLat,
     * sLng, eLat and eLng, rather than as one packed location string. Doubles are written in their
     * Java text form, so a zoom of 15 is sent as "15.0".
     */
    @GET("api/requestPinDong")
    Call<List<MarkerData>> requestPinDong(@Query("sLat") double sLat, @Query("sLng") double sLng,
                                          @Query("eLat") double eLat, @Query("eLng") double eLng,
                                          @Query("zoom") double zoom, @Query("dealType") String dealType,
                                          @Query("mode") String mode);

    /** Dong pins of one sigu (5-digit code). */
    @GET("api/requestPinDongByArea")
    Call<List<MarkerData>> requestPinDongByArea(@Query("area") String area, @Query("zoom") double zoom,
                                                @Query("dealType") String dealType, @Query("mode") String mode);

    /** Pins of all provinces. */
    @GET("api/requestMapSido")
    Call<List<MarkerData>> requestMapSido(@Query("mode") String mode);

    /** Sigu pins of the visible area. */
    @GET("api/requestMapSigu")
    Call<List<MarkerData>> requestMapSigu(@Query("location") String location, @Query("dealType") String dealType,
                                          @Query("mode") String mode);

    /** Sigu pins of one province (2-digit code). */
    @GET("api/requestMapSiguByArea")
    Call<List<MarkerData>> requestMapSiguByArea(@Query("area") String area, @Query("dealType") String dealType,
                                                @Query("mode") String mode);

    /** Name and code of the area under the map centre; type is "sido", "sigu" or "dong". */
    @GET("api/coord2addr")
    Call<Addr> coord2addr(@Query("type") String type, @Query("lat") String lat, @Query("lng") String lng);

    /** Centre of an area code. */
    @GET("api/loadLocation")
    Call<LocationResponse> loadLocation(@Query("seq") String seq);

    /** Position of an apartment complex. */
    @GET("api/getAptLocation")
    Call<LocationResponse> getAptLocation(@Query("apt") String apt);

    // ---- map layers ----

    @GET("api/getRedevelop")
    Call<List<RedevelopResponse>> getRedevelop(@Query("userId") String userId, @Query("location") String location,
                                               @Query("redevelopType") String redevelopType, @Query("step") String step);

    /** Transit lines of the visible area; key narrows to one line and is empty for all. */
    @GET("api/getTraffic")
    Call<List<TrafficData>> getTraffic(@Query("userId") String userId, @Query("traffic") String traffic,
                                       @Query("minYear") String minYear, @Query("maxYear") String maxYear,
                                       @Query("sLat") double sLat, @Query("sLng") double sLng,
                                       @Query("eLat") double eLat, @Query("eLng") double eLng,
                                       @Query("zoom") double zoom, @Query("key") String key);

    /**
     * Education layer of the visible area. Like getTraffic, it takes the bounds as four doubles
     * plus the zoom, and each value is written with its Java text form.
     */
    @GET("api/getEducation")
    Call<List<EducationData>> getEducation(@Query("userId") String userId,
                                           @Query("sLat") double sLat, @Query("sLng") double sLng,
                                           @Query("eLat") double eLat, @Query("eLng") double eLng,
                                           @Query("zoom") double zoom);

    /**
     * Agent pins of the visible area for the given user. Here location is the packed bounds
     * string, not four separate numbers.
     */
    @GET("api/getAgentMarkers")
    Call<List<Agent>> getAgentMarkers(@Query("location") String location, @Query("userId") String userId);

    @GET("api/requestSchool")
    Call<List<SchoolResponse>> requestSchool(@Query("schoolType") String schoolType, @Query("classType") String classType,
                                             @Query("location") String location);

    /** Top apartments of the area by one value (max, gap, rate_d, rate_j, land_area, regdate, household). */
    @GET("api/requestAptRanking")
    Call<RankingResponse> requestAptRanking(@Query("ranking") String ranking,
                                            @Query("sLat") String sLat, @Query("sLng") String sLng,
                                            @Query("eLat") String eLat, @Query("eLng") String eLng);

    /**
     * Unlike the map-pin calls, the ranking, policy and development calls take the bounds as
     * Strings. The caller therefore decides how the coordinates are formatted before they reach
     * the URL.
     */
    @GET("api/requestPolicy")
    Call<PolicyResponse> requestPolicy(@Query("sLat") String sLat, @Query("sLng") String sLng,
                                       @Query("eLat") String eLat, @Query("eLng") String eLng);

    /**
     * menuDev is sent as given, alongside the same String bounds as requestPolicy.
     */
    @GET("api/requestDevelopment")
    Call<DevelopmentResponse> requestDevelopment(@Query("menuDev") String menuDev,
                                                 @Query("sLat") String sLat, @Query("sLng") String sLng,
                                                 @Query("eLat") String eLat, @Query("eLng") String eLng);

    // ---- search ----

    /** Apartment/area name search, 20 rows a page; word arrives URL-encoded from the caller. */
    @GET("api/searchAptName")
    Call<List<Apartment>> searchAptName(@Query("user") String user, @Query(value = "word", encoded = true) String word,
                                        @Query("page") String page, @Query("ver") String ver);

    /**
     * Returns the same Apartment row type as searchAptName, so one adapter can show both results
     * and history. os and ver are passed through unchanged.
     */
    @GET("api/getAptSearchHistory")
    Call<List<Apartment>> getAptSearchHistory(@Query("os") String os, @Query("user") String user, @Query("ver") String ver);

    /** Pre-sale and region search, 20 rows a page. */
    @GET("api/getLandList")
    Call<List<Apartment>> getLandList(@Query("keyword") String keyword, @Query("page") String page);

    /** The user's pre-sale search history. */
    @GET("api/getSearchHistory")
    Call<List<Apartment>> getSearchHistory(@Query("user") String user);

    /** Child areas (sigu of a sido, dong of a sigu). */
    @GET("api/requestArea")
    Call<List<City>> requestArea(@Query("area") String area);

    // ---- pre-sale map ----

    @GET("api/requestBunyangSido")
    Call<BunyangPinResponse> requestBunyangSido();

    /** Pre-sale pins of the visible area; status holds the wanted types 1, 2, 3, type is "rank" or "". */
    @GET("api/requestBunyang")
    Call<BunyangResponse> requestBunyang(@Query("location") String location, @Query("area") String area,
                                         @Query("status") String status, @Query("type") String type);

    /** Likes ("T") or unlikes ("F") a pre-sale; the reply is the user's new favourite count. */
    @FormUrlEncoded
    @POST("api/setBunyangFav")
    Call<Integer> setBunyangFav(@Field("user") String user, @Field("bunSeq") String bunSeq, @Field("favorite") String favorite);

    // ---- talk ----

    @GET("api/getChatInfo")
    Call<TalkInfo> getChatInfo(@Query("os") String os, @Query("user") String user, @Query("chatSeq") String chatSeq);

    /**
     * The redevelop counterpart of getChatInfo. It has the same TalkInfo reply, with redevelopSeq
     * sent alongside chatSeq.
     */
    @GET("api/getRedevelopChatInfo")
    Call<TalkInfo> getRedevelopChatInfo(@Query("os") String os, @Query("user") String user,
                                        @Query("redevelopSeq") String redevelopSeq, @Query("chatSeq") String chatSeq);

    /** Image URLs of a post. */
    @GET("api/getPostImage")
    Call<List<String>> getPostImage(@Query("chatSeq") String chatSeq);

    /** Replies "true" when the user has a nickname. */
    @GET("api/isUserRegistered")
    Call<String> isUserRegistered(@Query("user") String user, @Query("app") String app);

    /**
     * A form POST whose reply is read as plain text by the scalars converter, so the caller gets
     * the raw string rather than a parsed object.
     */
    @FormUrlEncoded
    @POST("api/updateNickName")
    Call<String> updateNickName(@Field("user") String user, @Field("app") String app, @Field("nickname") String nickname);

    /** Region post, new (edit "0") or edited (edit "1"); the reply is the post's chat seq. */
    @FormUrlEncoded
    @POST("api/leaveMessage")
    Call<String> leaveMessage(@Field("sido") String sido, @Field("title") String title, @Field("desc") String desc,
                              @Field("user") String user, @Field("app") String app, @Field("edit") String edit,
                              @Field("chatSeq") String chatSeq);

    /** Apartment post; the reply is the new chat seq. */
    @FormUrlEncoded
    @POST("api/leaveMessageApt")
    Call<String> leaveMessageApt(@Field("aptSeq") String aptSeq, @Field("desc") String desc, @Field("user") String user,
                                 @Field("app") String app);

    /** Redevelop post, new or edited; the reply is the chat seq. */
    @FormUrlEncoded
    @POST("api/leaveMessageRedevelop")
    Call<String> leaveMessageRedevelop(@Field("redevelopSeq") String redevelopSeq, @Field("title") String title,
                                       @Field("desc") String desc, @Field("user") String user,
                                       @Field("chatSeq") String chatSeq, @Field("edit") String edit);

    /** Pre-sale post; the reply is the new chat seq. */
    @FormUrlEncoded
    @POST("api/leaveMessageBunyang")
    Call<String> leaveMessageBunyang(@Field("bunyangSeq") String bunyangSeq, @Field("desc") String desc,
                                     @Field("user") String user, @Field("app") String app);

    /** Deletes images of a post; imgSeqs joins the image seqs with '&'. */
    @FormUrlEncoded
    @POST("api/deletePostImage")
    Call<String> deletePostImage(@Field("chatSeq") String chatSeq, @Field("imgSeqs") String imgSeqs);

    /**
     * The redevelop version of deletePostImage. imgSeqs is joined with '&' the same way, and
     * redevelopSeq is sent with the chat seq.
     */
    @FormUrlEncoded
    @POST("api/deleteRedevelopPostImage")
    Call<String> deleteRedevelopPostImage(@Field("redevelopSeq") String redevelopSeq, @Field("chatSeq") String chatSeq,
                                          @Field("imgSeqs") String imgSeqs);

    /** Redevelop reply with photos; the same upload page as DetailWebActivity's SendImageTask. */
    @Multipart
    @POST("json/upload_redevelop_reply.jsp")
    Call<ResponseBody> uploadRedevelopReply(@Part List<MultipartBody.Part> images, @PartMap Map<String, RequestBody> fields);

    /** Free-text report to the operators. */
    @FormUrlEncoded
    @POST("api/leaveComment")
    Call<String> leaveComment(@Field("message") String message);
}
