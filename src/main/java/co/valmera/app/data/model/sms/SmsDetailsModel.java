/*
 * Reply of getSmsDetails in ApiService, wrapped in a data field. smsLeft and tax are boxed and may
 * be null, while minimumSMS and perSmsCost are primitives that read 0 when not set; text is a free
 * string.
 */
package co.valmera.app.data.model.sms;

/**
 * The SMS balance and its price: what the SMS recharge screen shows and charges.
 */
public class SmsDetailsModel {
    private SmsDetailsData data;

    public SmsDetailsData getData() { return data; }

    public static class SmsDetailsData {
        private Integer smsLeft;
        private int minimumSMS;
        private float perSmsCost;
        private Float tax;
        private String text;

        public Integer getSmsLeft() { return smsLeft; }

        public int getMinimumSMS() { return minimumSMS; }

        public float getPerSmsCost() { return perSmsCost; }

        public Float getTax() { return tax; }

        public String getText() { return text; }
    }
}
