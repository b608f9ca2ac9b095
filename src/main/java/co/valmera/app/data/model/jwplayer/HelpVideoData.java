package co.valmera.app.data.model.jwplayer;

/**
 * A help video of the organization; stored and handed on as a whole.
 */
public class HelpVideoData {
}
