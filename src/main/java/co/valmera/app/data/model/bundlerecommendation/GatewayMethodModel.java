/*
 * Pairs a gateway code and a method code with a display name, as one of a checkout's payment
 * methods.
 */
package co.valmera.app.data.model.bundlerecommendation;

/**
 * A way to pay: the gateway and its method (card, UPI, ...), with the name shown to the user.
 */
public class GatewayMethodModel {
    private String name;
    private String gatewayCode;
    private String methodCode;

    public String getName() { return name; }

    public String getGatewayCode() { return gatewayCode; }

    public String getMethodCode() { return methodCode; }
}
