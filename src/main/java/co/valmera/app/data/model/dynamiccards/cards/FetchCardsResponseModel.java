package co.valmera.app.data.model.dynamiccards.cards;

/**
 * The home screen's cards as the server sends them; stored and handed on as a whole.
 */
public class FetchCardsResponseModel {
}
