/*
 * Asks for read and write external storage permissions through XXPermissions. A partial grant gets
 * a toast, a denial gets a toast and opens the settings screen, and an exception gets the same
 * toast.
 */
package com.selrelin.coolhanju.utils

import android.Manifest
import android.app.Activity
import android.widget.Toast

import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

object QuanxianUitls {
    fun querypre(activity: Activity) {//要请求Storage权限则需要先声明权限（AndroidManifest）
        try {
            XXPermissions.with(activity)
                    .constantRequest()
                    .permission(  Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(object : OnPermission {
                        override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                            // isAll is false when only one of the two permissions was granted; the
                            // user is told but not prompted again.
                            if (!isAll) {
                                Toast.makeText(activity, "请及时手动到设置中授予相关权限", Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            Toast.makeText(activity, "请及时手动到设置中授予相关权限", Toast.LENGTH_SHORT).show()
                            // After a denial, the user is sent to the app's permission settings.
                            XXPermissions.gotoPermissionSettings(activity)
                        }
                    })
        } catch (e: Exception) {
            Toast.makeText(activity, "请及时手动到设置中授予相关权限", Toast.LENGTH_SHORT).show()
        }
    }
}
