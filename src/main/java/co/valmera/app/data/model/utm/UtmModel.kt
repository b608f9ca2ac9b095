package co.valmera.app.data.model.utm

/**
 * The campaign an install came from, read from its referrer.
 */
data class UtmModel(
    val utmSource: String,
    val utmMedium: String,
    val utmCampaign: String,
    val utmTerm: String,
    val utmContent: String,
    val anId: String
)
