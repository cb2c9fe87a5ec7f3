/*
 * Bundles a prerequisite id, a TileCheckerType result that starts at Free, and a message.
 */
package ir.selvilin.irana.model

class TileChecker {
    var perReqId: Int = 0
    var type: TileCheckerType = TileCheckerType.Free
    var msg: String = ""


}
