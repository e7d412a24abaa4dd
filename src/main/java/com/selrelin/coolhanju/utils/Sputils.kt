/*
 * Reads and writes strings in one private preferences file named by Constant.sp_context; tests use
 * it with the key lysoftucode.
 */
package com.selrelin.coolhanju.utils

import android.content.Context
import com.selrelin.coolhanju.bean.Constant

/**
 * 本地存储(SharedPreferences)
 */
object Sputils {
    fun getString(key: String, defValue: String, context: Context): String {
        return context.getSharedPreferences(Constant.sp_context, Context.MODE_PRIVATE)
            .getString(key, defValue) ?: defValue
    }

    fun putString(key: String, value: String, context: Context) {
        // apply writes to disk in the background, but a following getString already sees the new
        // value.
        context.getSharedPreferences(Constant.sp_context, Context.MODE_PRIVATE)
            .edit().putString(key, value).apply()
    }
}
