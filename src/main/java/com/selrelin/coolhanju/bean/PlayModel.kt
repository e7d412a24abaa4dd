/*
 * Serializable holder for one playback session: the episode link list, the current position in it,
 * and the show's id, name, picture and play history time.
 */
package com.selrelin.coolhanju.bean

import com.selrelin.coolhanju.bean.VinfoModel
import java.io.Serializable

/**
 * Being Serializable lets the object travel as an Intent extra, but only if each LinkBean in plays
 * also serializes.
 */
class PlayModel (plays: ArrayList<VinfoModel.InfoBean.PdBean.LinkBean>, cpos: Int,  vid: Int, vname: String, pic: String, histime: Long):
    Serializable {
    var plays: ArrayList<VinfoModel.InfoBean.PdBean.LinkBean>?//list
    var cpos: Int?//当前位置
     var vid: Int?//id
     var vname: String?//名
     var pic: String?
     var histime: Long?//播放历史时间
     init {
         this.plays = plays
         this.cpos = cpos
         this.vid = vid
         this.vname = vname
         this.pic = pic
         this.histime = histime
     }
}
