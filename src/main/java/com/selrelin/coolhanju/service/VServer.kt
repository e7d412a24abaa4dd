/*
 * Declares form-encoded POST endpoints that emit response models as Observables. vizl, gduc and
 * ydzl send only their own fields, while the others start with v and token. Several Kotlin
 * parameter names differ from their form keys, and only the @Field key reaches the server.
 */
package com.selrelin.coolhanju.service

import com.selrelin.coolhanju.bean.LinkModel
import com.selrelin.coolhanju.bean.Scode
import com.selrelin.coolhanju.bean.TUModel
import com.selrelin.coolhanju.bean.VizlModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface VServer {
    /**
     * The parameter named v is sent under the key vid.
     */
    @FormUrlEncoded
    @POST("/vizl/")
    fun vizl(@Field("vid") v: String,@Field("type") type: String): Observable<VizlModel>

    @FormUrlEncoded
    @POST("/gduc/")
    fun gduc(@Field("link") v: String): Observable<LinkModel>

    @FormUrlEncoded
    @POST("/ydzl/")
    fun ydzl(@Field("link") v: String): Observable<LinkModel>

    @FormUrlEncoded
    @POST("/ctempuser/")
    fun ctempuser(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("uname") uname: String
    ):Observable<TUModel>

    /**
     * Every field, pos and time included, is a String, so callers must turn numbers into text
     * before calling.
     */
    @FormUrlEncoded
    @POST("/inhis/")
    fun inhis(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("ucode") ucode: String,
        @Field("vid") vid: String,
        @Field("name") name: String,
        @Field("pic") pic: String,
        @Field("pos") pos: String,
        @Field("time") time: String
    ): Observable<Scode>
    @FormUrlEncoded
    @POST("/delfav/")
    fun delfavs(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("ucode") ucode: String,
        @Field("dlist") dlist: String
    ): Observable<Scode>

    /**
     * The parameter dlist is sent under the key delist, not dlist as in delfavs.
     */
    @FormUrlEncoded
    @POST("/dhis/")
    fun delhis(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("ucode") ucode: String,
        @Field("delist") dlist: String
    ): Observable<Scode>
}
