/*
 * Fills the quick balance panel inside a given view from one QuickBalanceData: the account
 * nickname and balances list, the last transactions list and the waiting orders amount. Each bind
 * method looks its views up by id in that view and chooses between showing data, showing a no-data
 * text or hiding a section. The fragment is passed on only to the transaction adapter.
 */
package com.dratarel.mobile.hybrid.quickbalance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.model.QuickBalance.BalanceData;
import com.dratarel.mobile.model.QuickBalance.QuickBalanceData;
import com.dratarel.mobile.model.QuickBalance.TransactionData;

import java.util.List;

public class QuickBalanceFactory {

    private View view;
    private QuickBalanceData quickBalanceData;
    private BaseNativeFragment fragment;

    public QuickBalanceFactory(QuickBalanceData data, View view, BaseNativeFragment fragment) {
        this.fragment = fragment;
        this.view = view;
        this.quickBalanceData = data;
    }

    /**
     * getBalances must not return null here, because isEmpty is called on it directly; an empty
     * list shows the no-data text instead of the list.
     */
    public void bindBalances(){
        List<BalanceData> balances = quickBalanceData.getBalances();
        TextView balancesNoDataTextView = view.findViewById(R.id.quick_balance_balances_no_data);

        TextView accountTextView = view.findViewById(R.id.quick_balance_main_account_nickname);
        accountTextView.setText(quickBalanceData.getAccountNickname());

        if(balances.isEmpty()){
            balancesNoDataTextView.setVisibility(View.VISIBLE);
        } else {
            RecyclerView balancesRecyclerView = (RecyclerView) view.findViewById(R.id.quick_balance_balances);
            balancesRecyclerView.setVisibility(View.VISIBLE);
            // The list is unfrozen while the layout manager and adapter are set, then frozen
            // again, so once it is filled it stops laying out and ignores scrolling.
            balancesRecyclerView.setLayoutFrozen(false);
            LinearLayoutManager balancesLayoutManager = new LinearLayoutManager(view.getContext());
            balancesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            balancesRecyclerView.setLayoutManager(balancesLayoutManager);
            // The adapter moves the main currency balance to the front of this same list.
            QuickBalanceBalancesAdapter balancesAdapter = new QuickBalanceBalancesAdapter(balances, quickBalanceData.getMainCurrency());
            balancesRecyclerView.setAdapter(balancesAdapter);
            balancesRecyclerView.setLayoutFrozen(true);
        }
    }

    public void bindTransactions(){
        List<TransactionData> transactions = quickBalanceData.getTransactions();

        // A null list hides the whole transactions section, while an empty list keeps the section
        // and shows its no-data text.
        if(transactions == null){
            view.findViewById(R.id.quick_balance_last_transactions_container).setVisibility(View.GONE);
        } else {
            if(!transactions.isEmpty()){
                RecyclerView transactionsRecyclerView = (RecyclerView) view.findViewById(R.id.quick_balance_last_transactions);
                transactionsRecyclerView.setVisibility(View.VISIBLE);
                transactionsRecyclerView.setLayoutFrozen(false);
                LinearLayoutManager transactionsLayoutManager = new LinearLayoutManager(view.getContext());
                transactionsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                transactionsRecyclerView.setLayoutManager(transactionsLayoutManager);
                // The fragment gives the adapter the context it uses for its amount colours.
                QuickBalanceTransactionAdapter transactionsAdapter = new QuickBalanceTransactionAdapter(transactions, fragment);
                transactionsRecyclerView.setAdapter(transactionsAdapter);
                transactionsRecyclerView.setLayoutFrozen(true);
            } else {
                TextView transactionsNoDataTextView = view.findViewById(R.id.quick_balance_transaction_no_data);
                transactionsNoDataTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindWaitingOrders(){
        // There are three outcomes: null hides the whole waiting order section, "" hides only the
        // amount row and shows the no-data text, and any other string is shown with the main
        // currency beside it.
        String waitingOrders = quickBalanceData.getWaitingOrders();

        if(waitingOrders != null){
            if(!quickBalanceData.getWaitingOrders().equals("")){
                String amount = quickBalanceData.getWaitingOrders();
                String currency = quickBalanceData.getMainCurrency();

                TextView amountTextView = view.findViewById(R.id.quick_balance_waiting_order_amount);
                amountTextView.setText(amount);
                TextView currencyTextView = view.findViewById(R.id.quick_balance_waiting_order_currency);
                currencyTextView.setText(currency);
            } else {
                LinearLayout waitingOrderTextView = view.findViewById(R.id.quick_balance_waiting_order);
                waitingOrderTextView.setVisibility(View.GONE);

                TextView waitingOrderNoDataTextView = view.findViewById(R.id.quick_balance_waiting_order_no_data);
                waitingOrderNoDataTextView.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout container = view.findViewById(R.id.quick_balance_waiting_order_container);
            container.setVisibility(View.GONE);
        }
    }
}
