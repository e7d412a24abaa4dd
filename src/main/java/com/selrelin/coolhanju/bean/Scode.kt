/*
 * Carries only a code; ReportSubmitListener treats 200 as success.
 */
package com.selrelin.coolhanju.bean

class Scode {
    var code: Int = 0
}
