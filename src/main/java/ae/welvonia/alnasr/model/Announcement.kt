/*
 * Holds one announcement with English and Arabic titles, content and month names, plus day and
 * month numbers.
 */
package ae.welvonia.alnasr.model

data class Announcement(
    val Altered_By: Any,
    val Altered_Date: Any,
    val AnnouncementDate: String,
    val Content_Ar: String,
    val Content_En: String,
    val Created_By: String,
    val Created_Date: String,
    val DayNo: Int,
    val EmployeeId: Int,
    val ID: Int,
    val MonthArabic: String,
    val MonthEnglish: String,
    val MonthNo: Int,
    val Title_Ar: String,
    val Title_En: String
)
