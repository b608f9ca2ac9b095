package events

/**
 * Sent on the app's event bus when a payment screen has answered, so screens showing purchases reload.
 */
class PaymentResultEvent
