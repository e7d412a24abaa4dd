/*
 * Detail response: a code and an InfoBean holding one IfXBean of a video's fields and a list of
 * PdBean, each with its own LinkBean list. DownloadViewListener lists pd[0].link and
 * ReportSubmitListener sends ifX.v_id.
 */
package com.selrelin.coolhanju.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VinfoModel {
    var code: Int = 0
    var info: InfoBean = InfoBean()

    class InfoBean {
        // The JSON key is if, a Kotlin keyword, so Gson maps it onto ifX.
        @SerializedName("if")
        var ifX: IfXBean = IfXBean()
        var pd: List<PdBean> = ArrayList()

        class IfXBean {
            var v_id: Int = 0
            var v_name: String = ""
            var v_pic: String = ""
            var v_spic: String = ""
            var v_douban: Double = 0.0
            var v_actor: String = ""
            var v_reek: String = ""
            var v_state: Int = 0
            var v_addtime: Long = 0
            var v_des: String = ""
        }

        class PdBean {
            var link: List<LinkBean> = ArrayList()

            class LinkBean : Serializable {
                var num: String = ""
                var rlink: String = ""
            }
        }
    }
}
