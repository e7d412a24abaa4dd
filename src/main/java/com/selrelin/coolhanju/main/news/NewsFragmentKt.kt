@file:JvmName("NewsFragmentKt")

package com.selrelin.coolhanju.main.news

internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
