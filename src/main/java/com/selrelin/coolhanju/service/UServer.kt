/*
 * Declares two form-encoded POST endpoints that each take v, token, ucode, page and size and emit
 * a TypeVideoListModel as an Observable.
 */
package com.selrelin.coolhanju.service

import com.selrelin.coolhanju.bean.TypeVideoListModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UServer {

    /**
     * Page and size are Strings here rather than Int as in HServer, but form encoding sends both
     * as text.
     */
    @FormUrlEncoded
    @POST("/qhis/")
    fun qhis(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("ucode") ucode: String,
        @Field("page") page: String,
        @Field("size") size: String
    ): Observable<TypeVideoListModel>

    @FormUrlEncoded
    @POST("/qfavs/")
    fun qfavs(
        @Field("v") v: String,
        @Field("token") token: String,
        @Field("ucode") ucode: String,
        @Field("page") page: String,
        @Field("size") size: String
    ): Observable<TypeVideoListModel>
}
