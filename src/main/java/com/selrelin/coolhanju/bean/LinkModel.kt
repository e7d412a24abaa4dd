/*
 * Holds one link string, empty until set.
 */
package com.selrelin.coolhanju.bean

class LinkModel {
    var link: String = ""
}
