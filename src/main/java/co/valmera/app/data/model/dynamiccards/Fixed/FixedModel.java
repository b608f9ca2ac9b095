package co.valmera.app.data.model.dynamiccards.Fixed;

/**
 * The student's subscription, handed from the tabs response to the cards tab.
 */
public class FixedModel {
}
