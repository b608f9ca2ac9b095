/*
 * Carries one page of Transaction records, as getFeeTransactions in ApiService returns them for
 * its limit and offset.
 */
package co.valmera.app.data.model.payments.transactions;

import java.util.ArrayList;

/**
 * One page of fee transactions.
 */
public class FeeTransactionModel {
    private ArrayList<Transaction> transactionList;

    public ArrayList<Transaction> getTransactionList() { return transactionList; }
}
