/*
 * Wraps FeeSettings as the reply that getFeeSettings in ApiService returns.
 */
package co.valmera.app.data.model.payments.settings;

/**
 * The tutor's fee settings.
 */
public class FeeSettingsModel {
    private FeeSettings feeSettings;

    public FeeSettings getFeeSettings() { return feeSettings; }
}
