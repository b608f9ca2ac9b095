package co.valmera.app.data.model.videostore.overview.faculty

/** One line of the faculty permissions: a thing the faculty may do, or may not. */
class FacultyPermissionTextModel(val text: String, val isDo: Boolean)
