/*
 * Each event carries the string id it is logged under.
 */
package events

/** The app events logged through the view models. */
enum class AppEvent(val eventId: String) {
    APP_LAUNCH("app_launch")
}
