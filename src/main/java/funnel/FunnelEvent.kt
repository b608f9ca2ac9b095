/*
 * Each funnel step carries the integer id sent for it.
 */
package funnel

/**
 * Steps of the purchase funnel, sent to the server by id.
 */
enum class FunnelEvent(val eventId: Int) {
    STORE_OVERVIEW(1)
}
