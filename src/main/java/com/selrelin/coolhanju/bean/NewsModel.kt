/*
 * A code plus a list of NewsBean items, every field defaulting to empty or zero.
 */
package com.selrelin.coolhanju.bean

import java.io.Serializable

class NewsModel {
    var code: Int = 0
    var info: InfoBean = InfoBean()

    class InfoBean {
        var news: List<NewsBean> = ArrayList()

        class NewsBean : Serializable {
            var title: String = ""
            var time: Long = 0 //秒
            var pic: String = ""
            var infoc: String = "" //链接或HTML
        }
    }
}
