/*
 * Sets per-item offsets from the item's adapter position and the column count.
 */
package com.selrelin.coolhanju.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：每个条目四周留 space，第一行再留顶部间距
 */
class SItemDec(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With space 20 each side gets 10, so neighbours sit 20 apart; with spanCount 4, positions
        // 0 to 3 also get 20 on top.
        outRect.left = space / 2
        outRect.right = space / 2
        outRect.bottom = space
        if (position in 0 until spanCount) {
            outRect.top = space
        }
    }
}
