/*
 * Holds four required strings named p720, p540, p360 and p240.
 */
package com.selrelin.coolhanju.bean

class ViMpdModel(var p720: String, var p540: String, var p360: String, var p240: String)
