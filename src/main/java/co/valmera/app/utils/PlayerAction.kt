package co.valmera.app.utils

/**
 * Sent on the app's event bus to tell the video player to pause, resume or stop.
 */
class PlayerAction(val type: AppConstants.PlayerAction, val data: Any?)
