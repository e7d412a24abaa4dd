/*
 * Plain holder of three mutable strings: filename, url and path.
 */
package com.selrelin.coolhanju.bean

class ToDownList(var filename: String, var url: String, var path: String)
