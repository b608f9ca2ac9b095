/*
 * Carries one field, the plan name, which stays null until it is set.
 */
package co.valmera.app.data.model.dynamiccards.Fixed;

/**
 * The user's subscription as the bottom tabs answer carries it.
 */
public class FixedModel {
    private String planName;

    public String getPlanName() { return planName; }
}
