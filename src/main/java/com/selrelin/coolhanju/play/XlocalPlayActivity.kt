/*
 * Plays one local file chosen from a list. onCreate reads an XplayListModel from the xlocaliid
 * extra, shows the file's name and prepares an ExoPlayer on its path; onDestroy releases the
 * player.
 */
package com.selrelin.coolhanju.play

import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.XplayListModel
import java.io.File

/**
 * 播放已下载的本地文件
 */
class XlocalPlayActivity : AppCompatActivity() {
    var simplePlayer: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xlocal_play)
        val model = intent.getSerializableExtra("xlocaliid") as XplayListModel
        // position must be a valid index into list, otherwise this throws.
        val file = model.list[model.position]
        findViewById<TextView>(R.id.name).text = file.fileName
        simplePlayer = ExoPlayerFactory.newSimpleInstance(this)
        findViewById<PlayerView>(R.id.exoplayer).player = simplePlayer
        simplePlayer!!.prepare(ExtractorMediaSource.Factory(FileDataSource.Factory()).createMediaSource(Uri.fromFile(File(file.filePath))))
        simplePlayer!!.playWhenReady = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees the player's resources once the screen is gone.
        simplePlayer!!.release()
    }
}
