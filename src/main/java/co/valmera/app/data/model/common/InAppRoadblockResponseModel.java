/*
 * Holds a list of Roadblock entries, each a category id and a creative string.
 */
package co.valmera.app.data.model.common;

import java.util.List;

/**
 * Full-screen notices (roadblocks) for the student, one image each, shown once per category.
 */
public class InAppRoadblockResponseModel {
    private List<Roadblock> data;

    public List<Roadblock> getData() { return data; }

    public static class Roadblock {
        /**
         * Boxed, so a roadblock without a category reads null rather than 0; compare ids with
         * equals, not ==.
         */
        private Integer roadblockCategoryId;
        private String creative;

        public Integer getRoadblockCategoryId() { return roadblockCategoryId; }

        public String getCreative() { return creative; }
    }
}
