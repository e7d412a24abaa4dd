/*
 * A code plus a list of TyBean rows, each holding id, name, pic and state plus two flags that
 * start false.
 */
package com.selrelin.coolhanju.bean

class TypeVideoListModel {
    var code: Int = 0
    var info: InfoBean = InfoBean()

    class InfoBean {
        var ty: List<TyBean> = ArrayList()

        class TyBean {
            var id: Int = 0
            var name: String = ""
            var pic: String = ""
            var state: Int = 0
            var isShowCheck: Boolean = false //是否显示选择框
            var isSelected: Boolean = false //是否选中
        }
    }
}
