/*
 * A code plus one InfoBean whose two values are kept as strings, not numbers.
 */
package com.selrelin.coolhanju.bean

class OneHistory {
    var code: Int = 0
    var info: InfoBean = InfoBean()

    class InfoBean {
        var pos: String = "" //集数位置
        var timed: String = "" //播放时间点
    }
}
