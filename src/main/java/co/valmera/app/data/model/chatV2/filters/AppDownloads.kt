package co.valmera.app.data.model.chatV2.filters

/** The app-download filter section: its title and choices. */
data class AppDownloads(val appDownloadsList: List<UserType>?, val sectionName: String?)
