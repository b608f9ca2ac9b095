/*
 * Reaches a checkout's gateway options through getResponse(): a list of methods to choose from, a
 * default gateway code and a showModal flag.
 */
package co.valmera.app.data.model.bundlerecommendation;

import java.util.ArrayList;

/**
 * The payment gateways for a checkout: the methods to choose from, or the default gateway.
 */
public class GatewaysPayloadData {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response {
        /**
         * Boxed, so it can be null as well as a number.
         */
        private Integer showModal;
        private ArrayList<GatewayMethodModel> methods;
        private String defaultGatewayCode;

        public Integer getShowModal() { return showModal; }

        public ArrayList<GatewayMethodModel> getMethods() { return methods; }

        public String getDefaultGatewayCode() { return defaultGatewayCode; }
    }
}
