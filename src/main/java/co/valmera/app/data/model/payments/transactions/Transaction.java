/*
 * Holds one fee instalment row. The record id and the instalment id are separate ints. The amount
 * is a boxed Double, so it can be null, and the due date stays an unparsed string.
 */
package co.valmera.app.data.model.payments.transactions;

/**
 * A student's fee instalment: its record id, instalment id, amount and due date.
 */
public class Transaction {
    private int id;
    private int installmentId;
    private String studentName;
    private Double amount;
    private String dueDate;

    public int getId() { return id; }

    public int getInstallmentId() { return installmentId; }

    public String getStudentName() { return studentName; }

    public Double getAmount() { return amount; }

    public String getDueDate() { return dueDate; }
}
