/**
 * Holds one notification's fields; only namaMapel may be null.
 */
data class NotificationModel(
    val idNotif: String,
    val title: String,
    val message: String,
    val namaGuru: String,
    val namaMapel: String?,
    val createdAt: String
)
