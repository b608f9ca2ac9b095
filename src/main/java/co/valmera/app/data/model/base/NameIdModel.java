/*
 * Reaches the id-name pairs one level deeper than NameIdModelV1, through getData().getList(),
 * matching the nested answer shape.
 */
package co.valmera.app.data.model.base;

import java.util.List;

/**
 * The server's answer holding a list of named items: {"data": {"list": [...]}}.
 */
public class NameIdModel {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private List<NameId> list;

        public List<NameId> getList() { return list; }
    }
}
