/*
 * Lists the fee structures that getFeeStructures in ApiService returns. Each nested FeeStructure
 * pairs an int id with a display name.
 */
package co.valmera.app.data.model.payments.structure;

import java.util.List;

/**
 * The tutor's fee structures.
 */
public class FeeStructureModel {
    private List<FeeStructure> structures;

    public List<FeeStructure> getStructures() { return structures; }

    public static class FeeStructure {
        private int id;
        private String name;

        public int getId() { return id; }

        public String getName() { return name; }
    }
}
