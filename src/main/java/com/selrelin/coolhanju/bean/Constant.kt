/*
 * Shared constants: the fallback backend base URL, the version string sent to the API, and two
 * other names.
 */
package com.selrelin.coolhanju.bean

class Constant {
    companion object {
        const val url: String = "http://api.backend.example/";
        const val sp_context = "lysoftvideo";
        const val ucodesp = "lysoftucode";
        const val version: String = "2";

    }
}
