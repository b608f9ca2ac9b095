/*
 * Lets a card screen ask its host to reload the sticky card.
 */
package dynamiccards

interface DynamicCardsListener {
    fun reloadStickyCard()
}
