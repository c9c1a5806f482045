/*
 * Immutable response that pairs the Success, ErrorNumber and Message fields with the
 * DataAnnouncement payload.
 */
package ae.welvonia.alnasr.model

data class ResponseAnnouncement(
    val CurrenDateTime: String,
    val Data: DataAnnouncement,
    val ErrorNumber: Int,
    val Message: String,
    val Success: Boolean)
