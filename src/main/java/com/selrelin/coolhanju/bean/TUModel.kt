/*
 * Holds a ucode; tests store it in Sputils under lysoftucode.
 */
package com.selrelin.coolhanju.bean

class TUModel {
    var ucode: String = ""
}
