/*
 * Check getData for null first: that is how the no-card case arrives.
 */
package co.valmera.app.data.model.dynamiccards.revampModels;

/**
 * The answer carrying one card, or none.
 */
public class DynamicCardCommonResponseModel {
    private DynamicCardCommonDataModel data;

    public DynamicCardCommonDataModel getData() { return data; }
}
