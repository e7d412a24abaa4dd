/*
 * Data holders for the home response: a code and an InfoBean with one banner list and six
 * VideoBean lists. Every field starts at 0, an empty string or an empty ArrayList, so a new
 * instance holds no nulls.
 */
package com.selrelin.coolhanju.bean

class HomeModel {
    var code: Int = 0
    var info: InfoBean = InfoBean()

    class InfoBean {
        var banner: List<BannerBean> = ArrayList()
        var newup: List<VideoBean> = ArrayList()
        var top: List<VideoBean> = ArrayList()
        var hhj: List<VideoBean> = ArrayList()
        var hhy: List<VideoBean> = ArrayList()
        var hhz: List<VideoBean> = ArrayList()
        var hother: List<VideoBean> = ArrayList()
    }

    class BannerBean {
        var id: Int = 0
        var name: String = ""
        var spic: String = ""
        var state: Int = 0
    }

    class VideoBean {
        var id: Int = 0
        var name: String = ""
        var pic: String = ""
        var state: Int = 0
    }
}
