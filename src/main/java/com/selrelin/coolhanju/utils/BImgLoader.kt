/*
 * Adapts Glide to the Banner's image loader, so each banner path is loaded and center-cropped into
 * its view.
 */
package com.selrelin.coolhanju.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.youth.banner.loader.ImageLoader

/**
 * Banner的图片加载引擎
 */
class BImgLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // A null context or view throws here through the !! assertions.
        Glide.with(context!!).load(path)
                .centerCrop()
                .into(imageView!!)
    }
}
