/*
 * Reaches a batch's subject, an id-name pair, through getData().getBatch().getSubject(); each step
 * returns whatever object was filled in, so the chained call needs every level present.
 */
package co.valmera.app.data.model.batch.overview;

import co.valmera.app.data.model.base.NameId;

/** A batch with its subject, as the batch details call answers. */
public class BatchDetailsResponse {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private Batch batch;

        public Batch getBatch() { return batch; }
    }

    public static class Batch {
        private NameId subject;

        public NameId getSubject() { return subject; }
    }
}
