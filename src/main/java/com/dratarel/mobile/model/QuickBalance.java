package com.dratarel.mobile.model;

import java.util.List;

/**
 * The prelogin quick balance summary (GET /accounts/prelogin/quickBalance/getAccountSummary?jwtId=).
 */
public class QuickBalance {

    public static class QuickBalanceData {

        /**
         * OK carries the data; the others tell why there is none.
         */
        public enum Status {
            OK,
            SHOW_INSTRUCTIONS,
            PERMISSION_ERROR,
            JWT_EXPIRED
        }

        private Status status;
        private String accountNickname;
        private String mainCurrency;
        private List<BalanceData> balances;
        private List<TransactionData> transactions;
        private String waitingOrders;

        public Status getStatus() {
            return status;
        }

        public String getAccountNickname() {
            return accountNickname;
        }

        public String getMainCurrency() {
            return mainCurrency;
        }

        public List<BalanceData> getBalances() {
            return balances;
        }

        public List<TransactionData> getTransactions() {
            return transactions;
        }

        public String getWaitingOrders() {
            return waitingOrders;
        }
    }

    public static class BalanceData {
        private String currency;
        private String currentBalance;

        public String getCurrency() {
            return currency;
        }

        public String getCurrentBalance() {
            return currentBalance;
        }
    }

    public static class TransactionData {
        private String paymentDetails;
        private String amount;
        private String currency;
        private String dueDate;
        private int type;

        public String getPaymentDetails() {
            return paymentDetails;
        }

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDueDate() {
            return dueDate;
        }

        public int getType() {
            return type;
        }
    }
}
