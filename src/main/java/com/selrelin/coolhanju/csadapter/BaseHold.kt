/*
 * Shared empty ViewHolder base that each adapter narrows with an is-check.
 */
package com.selrelin.coolhanju.csadapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseHold(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
