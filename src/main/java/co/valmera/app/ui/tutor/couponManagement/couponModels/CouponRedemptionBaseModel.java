/*
 * Nests the page under data: news holds this page's redemptions and total the count over all
 * pages, which a pager can compare with what it has loaded; total may be null.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels;

import java.util.List;

/**
 * One page of a coupon's redemptions, with the total over all pages.
 */
public class CouponRedemptionBaseModel {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private Integer total;
        private List<CouponRedemptionModel> news;

        public Integer getTotal() { return total; }

        public List<CouponRedemptionModel> getNews() { return news; }
    }
}
