package com.selrelin.coolhanju.main.user

/**
 * Argument keys for this fragment's creation bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
