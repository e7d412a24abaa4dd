/*
 * A file list plus the index to play; XlocalPlayActivity plays list[position].
 */
package com.selrelin.coolhanju.bean

import java.io.Serializable

class XplayListModel(var position: Int, var list: ArrayList<TvFileModel.TvFileInfo>) : Serializable
