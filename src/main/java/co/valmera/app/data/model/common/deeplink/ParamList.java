package co.valmera.app.data.model.common.deeplink;

import java.io.Serializable;

/**
 * The parameters a deeplink carries into a live session, read from its JSON and passed on as is.
 */
public class ParamList implements Serializable {
}
