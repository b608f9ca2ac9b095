/*
 * Nests two small types: Emblem, a text with its colour, and Cta, a button's text, text and
 * background colours and DeeplinkModel. The card holds one Emblem and two independent Cta values.
 */
package co.valmera.app.data.model.dynamiccards;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * A home card: its title, image, emblem and two actions.
 */
public class CardResponseModel {
    private String title;
    /**
     * Colours are kept as strings; nothing here parses or checks them.
     */
    private String titleColor;
    private String imageUrl;
    private Emblem emblem1;
    private Cta cta;
    /**
     * Either Cta may be null when not set, so check each before reading its deeplink.
     */
    private Cta cta2;

    public String getTitle() { return title; }

    public String getTitleColor() { return titleColor; }

    public String getImageUrl() { return imageUrl; }

    public Emblem getEmblem1() { return emblem1; }

    public Cta getCta() { return cta; }

    public Cta getCta2() { return cta2; }

    public static class Emblem {
        private String text;
        private String color;

        public String getText() { return text; }

        public String getColor() { return color; }
    }

    public static class Cta {
        private String text;
        private String color;
        private String bgColor;
        private DeeplinkModel deeplink;

        public String getText() { return text; }

        public String getColor() { return color; }

        public String getBgColor() { return bgColor; }

        public DeeplinkModel getDeeplink() { return deeplink; }
    }
}
