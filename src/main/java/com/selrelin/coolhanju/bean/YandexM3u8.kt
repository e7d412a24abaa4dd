/*
 * Holds four required strings named p720, p480, p360 and p240.
 */
package com.selrelin.coolhanju.bean

class YandexM3u8(var p720: String, var p480: String, var p360: String, var p240: String)
