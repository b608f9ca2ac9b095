/*
 * Holds what is needed to open a payment for a created cart: the app's order id, the gateway's
 * code, order id, key, notes, prefill data and config as strings, the completion and error page
 * urls, and a deep link for afterwards.
 */
package co.valmera.app.data.model.bundlerecommendation;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * A created cart: its order, the gateway's order and settings, and where to go after paying.
 */
public class DataCart {
    private String orderId;
    private String gatewayCode;
    private String gatewayOrderId;
    private String gatewayKey;
    private String gatewayNotes;
    private String prefillData;
    private String gatewayConfig;
    /**
     * Typed as Object, so the value keeps whatever form it was parsed into and callers must check
     * its type before use.
     */
    private Object gatewayTimeout;
    private String completeUrl;
    private String errorUrl;
    private DeeplinkModel deepLink;

    public String getOrderId() { return orderId; }

    public String getGatewayCode() { return gatewayCode; }

    public String getGatewayOrderId() { return gatewayOrderId; }

    public String getGatewayKey() { return gatewayKey; }

    public String getGatewayNotes() { return gatewayNotes; }

    public String getPrefillData() { return prefillData; }

    public String getGatewayConfig() { return gatewayConfig; }

    public Object getGatewayTimeout() { return gatewayTimeout; }

    public String getCompleteUrl() { return completeUrl; }

    public String getErrorUrl() { return errorUrl; }

    public DeeplinkModel getDeepLink() { return deepLink; }
}
