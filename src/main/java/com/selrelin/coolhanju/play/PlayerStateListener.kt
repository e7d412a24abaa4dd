/*
 * Reacts to state changes of PlayActivity's player, reading and writing that activity's showed
 * flag, playModel and simplePlayer.
 */
package com.selrelin.coolhanju.play

import android.view.View
import android.widget.ProgressBar
import com.google.android.exoplayer2.Player
import com.selrelin.coolhanju.R

/**
 * 播放状态：缓冲时显示加载条，就绪时隐藏；第一次就绪时跳到历史播放时间点并开始播放
 */
class PlayerStateListener(private val activity: PlayActivity) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        val pbload = activity.findViewById<ProgressBar>(R.id.pbload)
        if (state == Player.STATE_BUFFERING) {
            pbload.visibility = View.VISIBLE
        } else if (state == Player.STATE_READY) {
            pbload.visibility = View.GONE
            // showed stays true after the first READY, so later READY states after seeks or
            // rebuffering never seek back to the saved time.
            if (!activity.showed) {
                activity.showed = true
                // A null histime counts as 0, in which case playback starts from the beginning
                // without a seek.
                val histime = activity.playModel!!.histime ?: 0
                if (histime > 0) {
                    activity.simplePlayer!!.seekTo(histime)
                }
                activity.simplePlayer!!.playWhenReady = true
            }
        }
    }
}
