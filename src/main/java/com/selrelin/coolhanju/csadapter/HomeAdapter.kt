/*
 * Builds the home screen list as seven fixed rows: a rotating banner at the top, then six sections
 * that each show six covers with a name and a status label. The row type is chosen by position
 * alone, so getItemViewType, onCreateViewHolder and onBindViewHolder must agree that position 0 is
 * the banner and positions 1 to 6 are grid sections. All data comes from the single HomeModel
 * passed in at construction, which the adapter reads on every bind and again at click time.
 * Tapping a cover opens InfoMovieActivity with the item's id under the extra key "vvvid", and
 * tapping a section's more label calls setWFposition on the hosting MainActivity with a pair of
 * numbers fixed per section.
 */
package com.selrelin.coolhanju.csadapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.HomeModel
import com.selrelin.coolhanju.main.MainActivity
import com.selrelin.coolhanju.play.InfoMovieActivity
import com.selrelin.coolhanju.utils.BImgLoader
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

/**
 * The constructor takes a MainActivity rather than a plain Context because the more labels call
 * setWFposition on it. The same object also inflates layouts, starts activities and serves as
 * Glide's lifecycle owner. The model is held for the adapter's whole life and is never replaced
 * here, so new data means building a new adapter or changing the model's lists in place.
 */
class HomeAdapter(val context: MainActivity, val homeModel: HomeModel) :RecyclerView.Adapter<BaseHold>() {
    /**
     * The view type comes from getItemViewType, so only position 0 ever gets 0. Any other value
     * falls through to the grid layout, which keeps this working if new grid types are added
     * later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHold {
        val view: View
        return when (viewType) {
            0 -> {
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // still passed so the layout params in the XML are resolved against the list.
                view = LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false)
                BannerHolder(view)
            }
            else -> {
                // Every grid section shares this one layout and holder class, so a holder recycled
                // from one section can be bound to another. That is why each section's bind resets
                // the title, the listeners, the images and both text rows instead of relying on
                // what was there before.
                view = LayoutInflater.from(context).inflate(R.layout.item_home_vv, parent, false)
                HomeItemHolder(view)
            }
        }
    }

    /**
     * Two view types are used: 0 for the banner at position 0 and 1 for every later position. With
     * getItemCount at 7, positions 1 to 6 all get type 1. For example, position 4 returns 1 and is
     * inflated from item_home_vv.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                0
            }
            else -> {
                1
            }
        }
    }

    /**
     * Dispatches on the adapter position, not on the view type, so each of the seven positions has
     * its own branch and its own source list in homeModel.info. A bind can happen many times as
     * rows scroll off and back, and each time every listener is replaced and every image request
     * is issued again. No branch has an else, so a position above 6 would bind nothing, but
     * getItemCount never allows one.
     */
    override fun onBindViewHolder(holder: BaseHold, position: Int) {
        when (position) {
            0 -> {
                // The type check doubles as a smart cast so that banner can be reached. If a grid
                // holder ever arrived here, the branch would do nothing rather than throw.
                if (holder is BannerHolder) {
                    // The banner cannot draw pictures until it has an image loader, so this is set
                    // before setImages and start. A new loader instance is created on every bind.
                    holder.banner.setImageLoader(BImgLoader())
                    // Two parallel lists are built from the same loop, so index i in image and
                    // index i in imagetitle always describe the same banner entry. The click
                    // listener below relies on that order too, because it maps the banner's
                    // clicked position straight back into homeModel.info.banner.
                    val image = ArrayList<Any>()
                    val imagetitle = ArrayList<String>()
                    // let only scopes the list as it here; no null check happens, because the call
                    // is a plain dot and not ?.let.
                    homeModel.info.banner.let {
                        for (vv in it) {
                            image.add(vv.spic)
                            // A state of 0 marks a finished series and gets the "完结" suffix. Any
                            // other value, negative included, is shown as "连载至" followed by the
                            // number. For example, an entry named A with state 0 gets the title
                            // A·完结, and one with state 12 gets A·连载至12.
                            if (vv.state == 0) {
                                imagetitle.add(vv.name + "·完结")

                            } else {
                                imagetitle.add(vv.name + "·连载至" + vv.state)

                            }
                        }
                    }
                    // The listener looks the id up when the tap happens, not when the banner is
                    // bound. The click position is used as a direct index into the banner list, so
                    // it lines up only while that list has not been reordered since the images
                    // were handed to the banner.
                    holder.banner.setOnBannerListener(object : OnBannerListener {
                        override fun OnBannerClick(position: Int) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                             // The id is stored under the key "vvvid", the same key every grid
                             // cell below uses, so InfoMovieActivity gets its id the same way
                             // whichever row opened it.
                             homeModel.info.banner.let {
                                 intent.putExtra("vvvid",it.get(position).id)
                             }
                             context.startActivity(intent)
                        }
                    })
                    // Images and titles are set before the style and before start, because start
                    // is the call that lays out the pages from the data given so far.
                    holder.banner.setImages(image)
                    holder.banner.setBannerTitles(imagetitle)
                    // NUM_INDICATOR_TITLE shows a page number together with the title for the
                    // current slide, which is why imagetitle must have one entry per image.
                    holder.banner.setBannerStyle(BannerConfig.NUM_INDICATOR_TITLE)
                    // start is called on every bind, so scrolling the banner row off screen and
                    // back rebuilds and restarts it from the current banner list.
                    holder.banner.start()
                }
            }
            1 -> {
                // Positions 1 to 6 all repeat the same steps with a different source list: set the
                // title, wire the more label, wire six cell clicks, load six covers, then fill six
                // names and six status labels. Every step reads entries 0 to 5 of that list, so
                // each list needs at least six entries; with fewer, get throws
                // IndexOutOfBoundsException during the bind or on a tap.
                if (holder is HomeItemHolder) {
                    // The section title is hard-coded here and not taken from the model. This
                    // section shows the newup list under the heading for recent updates.
                    holder.title.text = "最近更新"
                    // Each section hands setWFposition a pair of numbers. This one passes 0 and 0,
                    // the same pair as the 韩剧 section at position 3.
                    holder.moretv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            context.setWFposition(0,0)
                        }

                    })
                    // Cells rl_1 to rl_6 map one-to-one to indices 0 to 5 of the section's list.
                    // Each listener reads the list at tap time, so a change to the list after
                    // binding changes which id gets sent.
                    holder.rl_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.newup.let {
                                intent.putExtra("vvvid",it.get(0).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.newup.let {
                                intent.putExtra("vvvid",it.get(1).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_3.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.newup.let {
                                intent.putExtra("vvvid",it.get(2).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_4.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.newup.let {
                                intent.putExtra("vvvid",it.get(3).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_5.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.newup.let {
                                intent.putExtra("vvvid",it.get(4).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_6.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.newup.let {
                                intent.putExtra("vvvid",it.get(5).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    // Each of the six covers is cropped to fill its ImageView and given corners
                    // with a radius of 20 px.
                    Glide.with(context).load(homeModel.info.newup.get(0).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_1)
                        // Covers 2 to 6 use the same rounded-corner and center-crop request as
                        // cover 1. Because Glide.with takes the activity, these loads are tied to
                        // that activity's lifecycle.
                        Glide.with(context).load(homeModel.info.newup.get(1).pic)
                            .apply(bitmapTransform(RoundedCorners(20)))
                            .centerCrop()
                            .into(holder.iv_c_2)
                        Glide.with(context).load(homeModel.info.newup.get(2).pic)
                            .apply(bitmapTransform(RoundedCorners(20)))
                            .centerCrop()
                            .into(holder.iv_c_3)
                        Glide.with(context).load(homeModel.info.newup.get(3).pic)
                            .apply(bitmapTransform(RoundedCorners(20)))
                            .centerCrop()
                            .into(holder.iv_c_4)
                        Glide.with(context).load(homeModel.info.newup.get(4).pic)
                            .apply(bitmapTransform(RoundedCorners(20)))
                            .centerCrop()
                            .into(holder.iv_c_5)
                        Glide.with(context).load(homeModel.info.newup.get(5).pic)
                            .apply(bitmapTransform(RoundedCorners(20)))
                            .centerCrop()
                            .into(holder.iv_c_6)
                    // Names and status labels are filled in the same index order as the covers and
                    // click targets. This keeps tv_n_k, tv_t_k, iv_c_k and rl_k all describing
                    // entry k minus 1.
                    homeModel.info.newup.let {
                        holder.tv_n_1.setText(it.get(0).name)
                        holder.tv_n_2.setText(it.get(1).name)
                        holder.tv_n_3.setText(it.get(2).name)
                        holder.tv_n_4.setText(it.get(3).name)
                        holder.tv_n_5.setText(it.get(4).name)
                        holder.tv_n_6.setText(it.get(5).name)
                        // The grid uses a different wording from the banner. A state of 0 gives
                        // "完结", and any other value gives "更新至" followed by the number with no
                        // separator. For example, state 8 shows as 更新至8.
                        if(it.get(0).state==0){
                            holder.tv_t_1.setText("完结")
                        }else{
                            holder.tv_t_1.setText("更新至"+it.get(0).state)
                        }
                        if(it.get(1).state==0){
                            holder.tv_t_2.setText("完结")
                        }else{
                            holder.tv_t_2.setText("更新至"+it.get(1).state)
                        }
                        if(it.get(2).state==0){
                            holder.tv_t_3.setText("完结")
                        }else{
                            holder.tv_t_3.setText("更新至"+it.get(2).state)
                        }
                        if(it.get(3).state==0){
                            holder.tv_t_4.setText("完结")
                        }else{
                            holder.tv_t_4.setText("更新至"+it.get(3).state)
                        }
                        if(it.get(4).state==0){
                            holder.tv_t_5.setText("完结")
                        }else{
                            holder.tv_t_5.setText("更新至"+it.get(4).state)
                        }
                        if(it.get(5).state==0){
                            holder.tv_t_6.setText("完结")
                        }else{
                            holder.tv_t_6.setText("更新至"+it.get(5).state)
                        }
                    }

                }
            }
            // Position 2 binds the top list in the same way as position 1 binds newup. Only the
            // title, the setWFposition pair and the source list differ.
            2->{
                if (holder is HomeItemHolder) {
                    // 热门推荐 is the heading for the top list.
                    holder.title.text = "热门推荐"
                    // This is the only section whose second argument is not 0. It passes 0 and 4,
                    // which differs from the 0 and 0 used by the sections at positions 1 and 3.
                    holder.moretv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            context.setWFposition(0,4)
                        }

                    })
                    // Cells here send ids from homeModel.info.top. A recycled holder that last
                    // showed another section has its old listeners replaced by these.
                    holder.rl_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.top.let {
                                intent.putExtra("vvvid",it.get(0).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.top.let {
                                intent.putExtra("vvvid",it.get(1).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_3.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.top.let {
                                intent.putExtra("vvvid",it.get(2).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_4.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.top.let {
                                intent.putExtra("vvvid",it.get(3).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_5.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.top.let {
                                intent.putExtra("vvvid",it.get(4).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_6.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.top.let {
                                intent.putExtra("vvvid",it.get(5).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    // Covers for this section come from each top entry's pic field, loaded with
                    // the same rounded-corner and center-crop request.
                    Glide.with(context).load(homeModel.info.top.get(0).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_1)
                    Glide.with(context).load(homeModel.info.top.get(1).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_2)
                    Glide.with(context).load(homeModel.info.top.get(2).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_3)
                    Glide.with(context).load(homeModel.info.top.get(3).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_4)
                    Glide.with(context).load(homeModel.info.top.get(4).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_5)
                    Glide.with(context).load(homeModel.info.top.get(5).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_6)
                    // The top list fills the names and statuses the same way, so the status
                    // wording follows the same 0-means-finished rule.
                    homeModel.info.top.let {
                        holder.tv_n_1.setText(it.get(0).name)
                        holder.tv_n_2.setText(it.get(1).name)
                        holder.tv_n_3.setText(it.get(2).name)
                        holder.tv_n_4.setText(it.get(3).name)
                        holder.tv_n_5.setText(it.get(4).name)
                        holder.tv_n_6.setText(it.get(5).name)
                        if(it.get(0).state==0){
                            holder.tv_t_1.setText("完结")
                        }else{
                            holder.tv_t_1.setText("更新至"+it.get(0).state)
                        }
                        if(it.get(1).state==0){
                            holder.tv_t_2.setText("完结")
                        }else{
                            holder.tv_t_2.setText("更新至"+it.get(1).state)
                        }
                        if(it.get(2).state==0){
                            holder.tv_t_3.setText("完结")
                        }else{
                            holder.tv_t_3.setText("更新至"+it.get(2).state)
                        }
                        if(it.get(3).state==0){
                            holder.tv_t_4.setText("完结")
                        }else{
                            holder.tv_t_4.setText("更新至"+it.get(3).state)
                        }
                        if(it.get(4).state==0){
                            holder.tv_t_5.setText("完结")
                        }else{
                            holder.tv_t_5.setText("更新至"+it.get(4).state)
                        }
                        if(it.get(5).state==0){
                            holder.tv_t_6.setText("完结")
                        }else{
                            holder.tv_t_6.setText("更新至"+it.get(5).state)
                        }
                    }
                }
            }
            // Position 3 binds the hhj list under the heading 韩剧.
            3->{
                if (holder is HomeItemHolder) {
                    holder.title.text = "韩剧"
                    // This section passes 0 and 0, so its more label and the one at position 1
                    // lead to the same call.
                    holder.moretv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            context.setWFposition(0,0)
                        }

                    })
                    // Ids sent from this section come from homeModel.info.hhj, with rl_1 to rl_6
                    // mapped to indices 0 to 5.
                    holder.rl_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhj.let {
                                intent.putExtra("vvvid",it.get(0).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhj.let {
                                intent.putExtra("vvvid",it.get(1).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_3.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhj.let {
                                intent.putExtra("vvvid",it.get(2).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_4.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhj.let {
                                intent.putExtra("vvvid",it.get(3).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_5.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhj.let {
                                intent.putExtra("vvvid",it.get(4).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_6.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhj.let {
                                intent.putExtra("vvvid",it.get(5).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    // Covers come from each hhj entry's pic field and use the same request as
                    // every other grid section.
                    Glide.with(context).load(homeModel.info.hhj.get(0).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_1)
                    Glide.with(context).load(homeModel.info.hhj.get(1).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_2)
                    Glide.with(context).load(homeModel.info.hhj.get(2).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_3)
                    Glide.with(context).load(homeModel.info.hhj.get(3).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_4)
                    Glide.with(context).load(homeModel.info.hhj.get(4).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_5)
                    Glide.with(context).load(homeModel.info.hhj.get(5).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_6)
                    // Names and status labels for hhj follow the same order and the same
                    // 0-means-finished rule.
                    homeModel.info.hhj.let {
                        holder.tv_n_1.setText(it.get(0).name)
                        holder.tv_n_2.setText(it.get(1).name)
                        holder.tv_n_3.setText(it.get(2).name)
                        holder.tv_n_4.setText(it.get(3).name)
                        holder.tv_n_5.setText(it.get(4).name)
                        holder.tv_n_6.setText(it.get(5).name)
                        if(it.get(0).state==0){
                            holder.tv_t_1.setText("完结")
                        }else{
                            holder.tv_t_1.setText("更新至"+it.get(0).state)
                        }
                        if(it.get(1).state==0){
                            holder.tv_t_2.setText("完结")
                        }else{
                            holder.tv_t_2.setText("更新至"+it.get(1).state)
                        }
                        if(it.get(2).state==0){
                            holder.tv_t_3.setText("完结")
                        }else{
                            holder.tv_t_3.setText("更新至"+it.get(2).state)
                        }
                        if(it.get(3).state==0){
                            holder.tv_t_4.setText("完结")
                        }else{
                            holder.tv_t_4.setText("更新至"+it.get(3).state)
                        }
                        if(it.get(4).state==0){
                            holder.tv_t_5.setText("完结")
                        }else{
                            holder.tv_t_5.setText("更新至"+it.get(4).state)
                        }
                        if(it.get(5).state==0){
                            holder.tv_t_6.setText("完结")
                        }else{
                            holder.tv_t_6.setText("更新至"+it.get(5).state)
                        }
                    }

                }
            }
            // Position 4 binds the hhy list under the heading 韩影.
            4->{
                if (holder is HomeItemHolder) {
                    holder.title.text = "韩影"
                    // This section passes 1 and 0. The first argument steps from 0 through 3
                    // across positions 3 to 6.
                    holder.moretv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            context.setWFposition(1,0)
                        }

                    })
                    // Taps in this section send ids from homeModel.info.hhy under the shared
                    // "vvvid" key.
                    holder.rl_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhy.let {
                                intent.putExtra("vvvid",it.get(0).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhy.let {
                                intent.putExtra("vvvid",it.get(1).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_3.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhy.let {
                                intent.putExtra("vvvid",it.get(2).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_4.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhy.let {
                                intent.putExtra("vvvid",it.get(3).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_5.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhy.let {
                                intent.putExtra("vvvid",it.get(4).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_6.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhy.let {
                                intent.putExtra("vvvid",it.get(5).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    // Covers come from each hhy entry's pic field.
                    Glide.with(context).load(homeModel.info.hhy.get(0).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_1)
                    Glide.with(context).load(homeModel.info.hhy.get(1).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_2)
                    Glide.with(context).load(homeModel.info.hhy.get(2).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_3)
                    Glide.with(context).load(homeModel.info.hhy.get(3).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_4)
                    Glide.with(context).load(homeModel.info.hhy.get(4).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_5)
                    Glide.with(context).load(homeModel.info.hhy.get(5).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_6)
                    // Names and status labels for hhy follow the same order; a state of 0 shows 完结
                    // and any other state shows 更新至 with the number.
                    homeModel.info.hhy.let {
                        holder.tv_n_1.setText(it.get(0).name)
                        holder.tv_n_2.setText(it.get(1).name)
                        holder.tv_n_3.setText(it.get(2).name)
                        holder.tv_n_4.setText(it.get(3).name)
                        holder.tv_n_5.setText(it.get(4).name)
                        holder.tv_n_6.setText(it.get(5).name)

                        if(it.get(0).state==0){
                            holder.tv_t_1.setText("完结")
                        }else{
                            holder.tv_t_1.setText("更新至"+it.get(0).state)
                        }
                        if(it.get(1).state==0){
                            holder.tv_t_2.setText("完结")
                        }else{
                            holder.tv_t_2.setText("更新至"+it.get(1).state)
                        }
                        if(it.get(2).state==0){
                            holder.tv_t_3.setText("完结")
                        }else{
                            holder.tv_t_3.setText("更新至"+it.get(2).state)
                        }
                        if(it.get(3).state==0){
                            holder.tv_t_4.setText("完结")
                        }else{
                            holder.tv_t_4.setText("更新至"+it.get(3).state)
                        }
                        if(it.get(4).state==0){
                            holder.tv_t_5.setText("完结")
                        }else{
                            holder.tv_t_5.setText("更新至"+it.get(4).state)
                        }
                        if(it.get(5).state==0){
                            holder.tv_t_6.setText("完结")
                        }else{
                            holder.tv_t_6.setText("更新至"+it.get(5).state)
                        }
                    }

                }
            }
            // Position 5 binds the hhz list under the heading 韩综.
            5->{
                if (holder is HomeItemHolder) {
                    holder.title.text = "韩综"
                    // This section passes 2 and 0.
                    holder.moretv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            context.setWFposition(2,0)
                        }

                    })
                    // Taps in this section send ids from homeModel.info.hhz.
                    holder.rl_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhz.let {
                                intent.putExtra("vvvid",it.get(0).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhz.let {
                                intent.putExtra("vvvid",it.get(1).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_3.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhz.let {
                                intent.putExtra("vvvid",it.get(2).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_4.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhz.let {
                                intent.putExtra("vvvid",it.get(3).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_5.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhz.let {
                                intent.putExtra("vvvid",it.get(4).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_6.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hhz.let {
                                intent.putExtra("vvvid",it.get(5).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    // Covers come from each hhz entry's pic field.
                    Glide.with(context).load(homeModel.info.hhz.get(0).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_1)
                    Glide.with(context).load(homeModel.info.hhz.get(1).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_2)
                    Glide.with(context).load(homeModel.info.hhz.get(2).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_3)
                    Glide.with(context).load(homeModel.info.hhz.get(3).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_4)
                    Glide.with(context).load(homeModel.info.hhz.get(4).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_5)
                    Glide.with(context).load(homeModel.info.hhz.get(5).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_6)
                    // Names and status labels for hhz follow the same pattern as the sections
                    // above.
                    homeModel.info.hhz.let {
                        holder.tv_n_1.setText(it.get(0).name)
                        holder.tv_n_2.setText(it.get(1).name)
                        holder.tv_n_3.setText(it.get(2).name)
                        holder.tv_n_4.setText(it.get(3).name)
                        holder.tv_n_5.setText(it.get(4).name)
                        holder.tv_n_6.setText(it.get(5).name)
                        if(it.get(0).state==0){
                            holder.tv_t_1.setText("完结")
                        }else{
                            holder.tv_t_1.setText("更新至"+it.get(0).state)
                        }
                        if(it.get(1).state==0){
                            holder.tv_t_2.setText("完结")
                        }else{
                            holder.tv_t_2.setText("更新至"+it.get(1).state)
                        }
                        if(it.get(2).state==0){
                            holder.tv_t_3.setText("完结")
                        }else{
                            holder.tv_t_3.setText("更新至"+it.get(2).state)
                        }
                        if(it.get(3).state==0){
                            holder.tv_t_4.setText("完结")
                        }else{
                            holder.tv_t_4.setText("更新至"+it.get(3).state)
                        }
                        if(it.get(4).state==0){
                            holder.tv_t_5.setText("完结")
                        }else{
                            holder.tv_t_5.setText("更新至"+it.get(4).state)
                        }
                        if(it.get(5).state==0){
                            holder.tv_t_6.setText("完结")
                        }else{
                            holder.tv_t_6.setText("更新至"+it.get(5).state)
                        }
                    }

                }
            }
            // Position 6 is the last row and binds the hother list under the heading 其他.
            6->{
                if (holder is HomeItemHolder) {
                    holder.title.text = "其他"
                    // This section passes 3 and 0, the last in the run of first arguments from 0
                    // to 3.
                    holder.moretv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            context.setWFposition(3,0)
                        }

                    })
                    // Taps in this section send ids from homeModel.info.hother.
                    holder.rl_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hother.let {
                                intent.putExtra("vvvid",it.get(0).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hother.let {
                                intent.putExtra("vvvid",it.get(1).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_3.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hother.let {
                                intent.putExtra("vvvid",it.get(2).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_4.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hother.let {
                                intent.putExtra("vvvid",it.get(3).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_5.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hother.let {
                                intent.putExtra("vvvid",it.get(4).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    holder.rl_6.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(context, InfoMovieActivity::class.java)
                            homeModel.info.hother.let {
                                intent.putExtra("vvvid",it.get(5).id)
                            }
                            context.startActivity(intent)
                        }
                    })
                    // Covers come from each hother entry's pic field.
                    Glide.with(context).load(homeModel.info.hother.get(0).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_1)
                    Glide.with(context).load(homeModel.info.hother.get(1).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_2)
                    Glide.with(context).load(homeModel.info.hother.get(2).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_3)
                    Glide.with(context).load(homeModel.info.hother.get(3).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_4)
                    Glide.with(context).load(homeModel.info.hother.get(4).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_5)
                    Glide.with(context).load(homeModel.info.hother.get(5).pic)
                        .apply(bitmapTransform(RoundedCorners(20)))
                        .centerCrop()
                        .into(holder.iv_c_6)
                    // Names and status labels for hother follow the same pattern. This is the last
                    // bind step for the last row.
                    homeModel.info.hother.let {
                        holder.tv_n_1.setText(it.get(0).name)
                        holder.tv_n_2.setText(it.get(1).name)
                        holder.tv_n_3.setText(it.get(2).name)
                        holder.tv_n_4.setText(it.get(3).name)
                        holder.tv_n_5.setText(it.get(4).name)
                        holder.tv_n_6.setText(it.get(5).name)
                        if(it.get(0).state==0){
                            holder.tv_t_1.setText("完结")
                        }else{
                            holder.tv_t_1.setText("更新至"+it.get(0).state)
                        }
                        if(it.get(1).state==0){
                            holder.tv_t_2.setText("完结")
                        }else{
                            holder.tv_t_2.setText("更新至"+it.get(1).state)
                        }
                        if(it.get(2).state==0){
                            holder.tv_t_3.setText("完结")
                        }else{
                            holder.tv_t_3.setText("更新至"+it.get(2).state)
                        }
                        if(it.get(3).state==0){
                            holder.tv_t_4.setText("完结")
                        }else{
                            holder.tv_t_4.setText("更新至"+it.get(3).state)
                        }
                        if(it.get(4).state==0){
                            holder.tv_t_5.setText("完结")
                        }else{
                            holder.tv_t_5.setText("更新至"+it.get(4).state)
                        }
                        if(it.get(5).state==0){
                            holder.tv_t_6.setText("完结")
                        }else{
                            holder.tv_t_6.setText("更新至"+it.get(5).state)
                        }
                    }

                }
            }
        }
    }

    /**
     * The count is fixed at 7 to match the branches in onBindViewHolder: one banner plus six grid
     * sections. It does not depend on how many entries the model holds, so empty or short lists
     * still produce seven rows and rely on the binds above.
     */
    override fun getItemCount(): Int {
        return 7
    }

    /**
     * Holds the one Banner view from item_banner. It is looked up once when the holder is built,
     * so repeated binds reuse the same view.
     */
    class BannerHolder(view: View) : BaseHold(view) {
        val banner = view.findViewById<Banner>(R.id.banner)
    }

    /**
     * Caches every view a grid section touches, so each bind avoids repeated findViewById calls.
     * The numbered fields form six matching sets: cell k uses rl_k for taps, iv_c_k for the cover,
     * tv_n_k for the name and tv_t_k for the status. The layout must define all these ids, or the
     * lookups give null.
     */
    class HomeItemHolder(view: View) : BaseHold(view) {
        /**
         * more_t is the label wired to setWFposition, and tv_title holds the section heading set
         * on each bind.
         */
        val moretv = view.findViewById<TextView>(R.id.more_t)
        val title = view.findViewById<TextView>(R.id.tv_title)
        /**
         * The six cover images get the Glide loads, in the same order as the entries of the bound
         * list.
         */
        val iv_c_1 = view.findViewById<ImageView>(R.id.iv_c_1)
        val iv_c_2 = view.findViewById<ImageView>(R.id.iv_c_2)
        val iv_c_3 = view.findViewById<ImageView>(R.id.iv_c_3)
        val iv_c_4 = view.findViewById<ImageView>(R.id.iv_c_4)
        val iv_c_5 = view.findViewById<ImageView>(R.id.iv_c_5)
        val iv_c_6 = view.findViewById<ImageView>(R.id.iv_c_6)
        /**
         * The six name labels, one per entry.
         */
        val tv_n_1 = view.findViewById<TextView>(R.id.tv_n_1)
        val tv_n_2 = view.findViewById<TextView>(R.id.tv_n_2)
        val tv_n_3 = view.findViewById<TextView>(R.id.tv_n_3)
        val tv_n_4 = view.findViewById<TextView>(R.id.tv_n_4)
        val tv_n_5 = view.findViewById<TextView>(R.id.tv_n_5)
        val tv_n_6 = view.findViewById<TextView>(R.id.tv_n_6)
        /**
         * The six status labels, filled with either the finished text or the updated-to text with
         * the state number.
         */
        val tv_t_1 = view.findViewById<TextView>(R.id.tv_t_1)
        val tv_t_2 = view.findViewById<TextView>(R.id.tv_t_2)
        val tv_t_3 = view.findViewById<TextView>(R.id.tv_t_3)
        val tv_t_4 = view.findViewById<TextView>(R.id.tv_t_4)
        val tv_t_5 = view.findViewById<TextView>(R.id.tv_t_5)
        val tv_t_6 = view.findViewById<TextView>(R.id.tv_t_6)
        /**
         * The six tap targets. Each wraps one cell and gets a click listener that opens
         * InfoMovieActivity for its entry.
         */
        val rl_1 = view.findViewById<RelativeLayout>(R.id.rl_1)
        val rl_2 = view.findViewById<RelativeLayout>(R.id.rl_2)
        val rl_3 = view.findViewById<RelativeLayout>(R.id.rl_3)
        val rl_4 = view.findViewById<RelativeLayout>(R.id.rl_4)
        val rl_5 = view.findViewById<RelativeLayout>(R.id.rl_5)
        val rl_6 = view.findViewById<RelativeLayout>(R.id.rl_6)
    }
}
