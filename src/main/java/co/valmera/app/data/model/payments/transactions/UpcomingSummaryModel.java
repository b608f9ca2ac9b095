/*
 * Reply of getUpcomingSummary in ApiService. Both values are boxed, so either one is null when the
 * reply leaves it out.
 */
package co.valmera.app.data.model.payments.transactions;

/**
 * The total of the fees still to come, and how many payments it holds.
 */
public class UpcomingSummaryModel {
    private Double totalAmount;
    private Integer count;

    public Double getTotalAmount() { return totalAmount; }

    public Integer getCount() { return count; }
}
