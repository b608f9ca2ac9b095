/*
 * Keeps one private list of CardResponseModel; the class offers no getter or setter for it.
 */
package co.valmera.app.data.model.dynamiccards.cards;

import java.util.List;

import co.valmera.app.data.model.dynamiccards.CardResponseModel;

/**
 * The home screen's cards as the server sends them; stored and handed on as a whole.
 */
public class FetchCardsResponseModel {
    private List<CardResponseModel> cards;
}
