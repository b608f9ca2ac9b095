package co.valmera.app.data.model.chatV2.filters

import java.io.Serializable

/** One choice of a recipient filter: a recipient group, a batch, a course or an app-download group. */
data class UserType(val id: Int, val name: String) : Serializable
