/*
 * Wraps a list of id-name pairs found directly under the answer's data field.
 */
package co.valmera.app.data.model.base;

import java.util.ArrayList;

/** A list of ids with names, e.g. a batch's subjects or the org's faculties. */
public class NameIdListResponse {
    private ArrayList<NameId> data;

    public ArrayList<NameId> getData() { return data; }
}
