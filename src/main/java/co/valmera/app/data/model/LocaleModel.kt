package co.valmera.app.data.model

/** A language the app offers, with the country it is used in. */
data class LocaleModel(val language: String, val languageCode: String, val countryCode: String)
