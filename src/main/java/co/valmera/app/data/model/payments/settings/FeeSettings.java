/*
 * Holds the tax value of the fee settings as a plain int, which stays 0 until set.
 */
package co.valmera.app.data.model.payments.settings;

/**
 * The tax part of the fee settings.
 */
public class FeeSettings {
    private int tax;

    public int getTax() { return tax; }
}
