/*
 * Pairs a CardResponseModel with a background colour string of its own, separate from the colours
 * inside the card's Cta values.
 */
package co.valmera.app.data.model.dynamiccards.revampModels;

import co.valmera.app.data.model.dynamiccards.CardResponseModel;

/**
 * A card with its background colour.
 */
public class DynamicCardCommonDataModel {
    private CardResponseModel card;
    private String bgColor;

    public CardResponseModel getCard() { return card; }

    public String getBgColor() { return bgColor; }
}
