/*
 * Wraps one LiveStreamData in a data field. Its numbers are boxed and may be null, so unbox them
 * only after a check.
 */
package co.valmera.app.data.model.liveClasses;

/**
 * The live-stream hours left and their price: what the live recharge screen shows and charges.
 */
public class LiveStreamResponseModel {
    private LiveStreamData data;

    public LiveStreamData getData() { return data; }

    public static class LiveStreamData {
        /**
         * Kept as a string, so any arithmetic on the remaining duration needs parsing first.
         */
        private String durationLeft;
        private Integer minimumLive;
        private Integer negativeCredits;
        /**
         * perLiveCost and tax are separate Floats; nothing here combines them.
         */
        private Float perLiveCost;
        private Float tax;
        private String text;

        public String getDurationLeft() { return durationLeft; }

        public Integer getMinimumLive() { return minimumLive; }

        public Integer getNegativeCredits() { return negativeCredits; }

        public Float getPerLiveCost() { return perLiveCost; }

        public Float getTax() { return tax; }

        public String getText() { return text; }
    }
}
