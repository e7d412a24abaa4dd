/*
 * Builds one Retrofit instance when the companion is first used and hands it out, so every caller
 * shares the same base URL, Gson conversion and RxJava 2 call adapter.
 */
package com.selrelin.coolhanju.common

import com.selrelin.coolhanju.bean.Constant

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitItem {

    companion object {
        /**
         * The system property backend.url, when set, overrides Constant.url; Retrofit requires the
         * base URL to end in '/'.
         */
        private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: Constant.url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            )
            .build();

        public fun getItem(): Retrofit {

            return retrofit;
        }
    }
}
