/*
 * A folder entry (name, path, file list, isShow, isSelect) whose TvFileInfo files each keep
 * separate isShow and isChecked flags, both starting false.
 */
package com.selrelin.coolhanju.bean

import java.io.Serializable

class TvFileModel(
    var fdirs: List<TvFileInfo>, var name: String, var path: String,
    var isShow: Boolean, var isSelect: Boolean
) {
    class TvFileInfo(var fileName: String, var filePath: String) : Serializable {
        var isShow: Boolean = false
        var isChecked: Boolean = false
    }
}
