package co.valmera.app.data.model.chatV2.filters

/** The choices a message's recipients can be filtered by. */
data class RecipientFilters(
    val recipients: List<UserType>?,
    val batches: List<UserType>?,
    val courses: List<UserType>?,
    val appDownloads: AppDownloads?
)
