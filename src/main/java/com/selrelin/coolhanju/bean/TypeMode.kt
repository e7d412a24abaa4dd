/*
 * Tab data: TypeBean implements Flyco's CustomTabEntity with name as the title and icon ids of 0,
 * while year stays one raw string.
 */
package com.selrelin.coolhanju.bean

import com.flyco.tablayout.listener.CustomTabEntity

class TypeMode {
    var type: List<TypeBean> = ArrayList()
    var year: String = "" //逗号分隔

    class TypeBean : CustomTabEntity {
        var id: Int = 0
        var name: String = ""

        override fun getTabTitle(): String = name
        override fun getTabSelectedIcon(): Int = 0
        override fun getTabUnselectedIcon(): Int = 0
    }
}
