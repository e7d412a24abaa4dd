/*
 * Holds a list of LinkBean, each with one download_url string.
 */
package com.selrelin.coolhanju.bean

class VizlModel {
    var link: List<LinkBean> = ArrayList()

    class LinkBean {
        var download_url: String = ""
    }
}
