/*
 * Reaches the batch rows through getTotalBatches().getBatchesList(), matching the nested shape of
 * the batch list answer.
 */
package co.valmera.app.data.model.batch.list;

import java.util.List;

/**
 * The answer to the batch list call.
 */
public class TotalBatchesModel {
    private TotalBatches totalBatches;

    public TotalBatches getTotalBatches() { return totalBatches; }

    public static class TotalBatches {
        private List<BatchList> batchesList;

        public List<BatchList> getBatchesList() { return batchesList; }
    }
}
