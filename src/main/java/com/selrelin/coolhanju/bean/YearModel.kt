/*
 * Wraps one year string as a Flyco tab entry titled with that year and without icons.
 */
package com.selrelin.coolhanju.bean

import com.flyco.tablayout.listener.CustomTabEntity

class YearModel(val year: String) : CustomTabEntity {
    override fun getTabTitle(): String = year
    override fun getTabSelectedIcon(): Int = 0
    override fun getTabUnselectedIcon(): Int = 0
}
