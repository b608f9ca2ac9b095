/*
 * Holds the id-name pairs directly as data, with no wrapping list object.
 */
package co.valmera.app.data.model.base;

import java.util.List;

/**
 * The server's answer holding named items directly: {"data": [...]}.
 */
public class NameIdModelV1 {
    private List<NameId> data;

    public List<NameId> getData() { return data; }
}
