/*
 * Dialog that lists one user's reoccurring transactions. On view creation it registers for
 * DataSingleton updates and then asks the server for that user's list. Each merged answer redraws
 * the rows from DataSingleton. Tapping a row or the add button opens
 * EditReoccurringTransactionDialogFragment on top, through the parent fragment manager.
 */
package eu.obdalia.pocketmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.obdalia.pocketmoney.DataSingleton;
import eu.obdalia.pocketmoney.NetworkSingleton;
import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.action.LoadReoccurringTransactionsAction;
import eu.obdalia.pocketmoney.data.ReoccurringTransaction;

/**
 * Lists a user's reoccurring transactions, loaded on open and shown again on every data update. A
 * row opens it for editing; the add button opens an empty one.
 */
public class ListReoccurringTransactionsDialogFragment extends PMDialog {

    /**
     * The user id travels in the arguments, so it survives recreation of the fragment.
     */
    public static ListReoccurringTransactionsDialogFragment newInstance(int user) {
        ListReoccurringTransactionsDialogFragment f = new ListReoccurringTransactionsDialogFragment();

        Bundle args = new Bundle();
        args.putInt("user", user);
        f.setArguments(args);

        return f;
    }

    private int userId;
    private LinearLayout listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_list_reoccurring, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults to 0 when the argument is missing.
        userId = getArguments().getInt("user", 0);
        listView = view.findViewById(R.id.reoccurringList);

        // Opens an empty edit dialog for this user.
        view.findViewById(R.id.reoccurringAddButton).setOnClickListener(v ->
                EditReoccurringTransactionDialogFragment.newInstance(userId)
                        .show(getParentFragmentManager(), EditReoccurringTransactionDialogFragment.class.getName()));

        // Registered before the request is made, so the answer's update always redraws the list.
        // The observer ends with the view's lifecycle. LiveData also calls it once the view
        // starts, if a value is already set.
        DataSingleton.getInstance().getUpdated().observe(getViewLifecycleOwner(), time -> showList());
        // This is a partial load, so its answer is merged into DataSingleton without resetting
        // other data.
        NetworkSingleton.getInstance(getActivity()).makeRequest(new LoadReoccurringTransactionsAction(userId));
    }

    /**
     * Rebuilds all rows each time. Without removeAllViews, every update would append a duplicate
     * set.
     */
    private void showList() {
        listView.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (ReoccurringTransaction rt : DataSingleton.getInstance().getReoccuringTransactions(userId)) {
            // Inflated with attachToRoot false, so the row takes the list's layout params but is
            // added only by addView below.
            View row = inflater.inflate(R.layout.list_item, listView, false);
            ((TextView) row.findViewById(R.id.itemTopLeft)).setText(rt.getName());
            ((TextView) row.findViewById(R.id.itemTopRight)).setText(rt.getAmountString());
            ((TextView) row.findViewById(R.id.itemBottomLeft)).setText(rt.getWhenString(getContext()));
            // Each row captures its own transaction, so the edit dialog opens on the entry that
            // was tapped.
            row.setOnClickListener(v -> EditReoccurringTransactionDialogFragment.newInstance(rt)
                    .show(getParentFragmentManager(), EditReoccurringTransactionDialogFragment.class.getName()));
            listView.addView(row);
        }
    }
}
