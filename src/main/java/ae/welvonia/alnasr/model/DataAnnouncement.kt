/*
 * Wraps the Announcement list carried in ResponseAnnouncement's Data field.
 */
package ae.welvonia.alnasr.model

data class DataAnnouncement (
    val Announcements: List<Announcement>
)
