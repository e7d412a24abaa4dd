/*
 * Declares a Retrofit service whose methods each send one POST and emit the parsed response model
 * as an RxJava Observable. Apart from type, every method is form-encoded and sends v and token
 * first, followed by its own fields under the keys given in @Field. Because each path starts with
 * a slash, Retrofit resolves it against the host of the base URL and drops any path in that base.
 */
package com.selrelin.coolhanju.service

import com.selrelin.coolhanju.bean.HomeModel
import com.selrelin.coolhanju.bean.NewsModel
import com.selrelin.coolhanju.bean.OneHistory
import com.selrelin.coolhanju.bean.Scode
import com.selrelin.coolhanju.bean.TypeMode
import com.selrelin.coolhanju.bean.TypeVideoListModel
import com.selrelin.coolhanju.bean.VinfoModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HServer {

    /**
     * Takes no arguments, so it is not form-encoded and the POST carries no form fields.
     */
    @POST("/type/")
    fun type(): Observable<TypeMode>

    @FormUrlEncoded
    @POST("/typelist/")
    fun typelist(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("type") type: String,
        @Field("year") year: String,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): Observable<TypeVideoListModel>

    @FormUrlEncoded
    @POST("/inssay/")
    fun inssay(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("vid") vid: String,
        @Field("errtxt") errtxt: String,
    ):Observable<Scode>

    @FormUrlEncoded
    @POST("/infav/")
    fun insertFav(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("ucode") ucode: String,
        @Field("vid") vid: String
    ):Observable<Scode>

    @FormUrlEncoded
    @POST("/news/")
    fun news(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): Observable<NewsModel>

    /**
     * The search screen calls this with page counted from 0 and size 15; both numbers go out as
     * decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("/search/")
    fun search(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("key") key: String,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): Observable<TypeVideoListModel>

    @FormUrlEncoded
    @POST("/qohis/")
    fun oneHis(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("ucode") ucode: String,
        @Field("vid") vid: String,
    ): Observable<OneHistory>

    @FormUrlEncoded
    @POST("/vidif/")
    fun vidif(  @Field("v") v: String,
                @Field("token") token: String,
                @Field("vid") vid: String,
    ): Observable<VinfoModel>

    @FormUrlEncoded
    @POST("/homeinfo/")
    fun hinfo(  @Field("v") v: String,
                @Field("token") token: String,
    ): Observable<HomeModel>
}
