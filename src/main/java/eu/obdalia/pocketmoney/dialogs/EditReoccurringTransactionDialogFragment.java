/*
 * Adds, edits or removes a recurring transaction for one user. newInstance(int) opens an empty
 * form for that user. newInstance(ReoccurringTransaction) passes an existing entry: its user and
 * id replace the argument defaults and its fields fill the form, while a transactionId left at 0
 * marks add mode. Submit validates the title and amount, then sends either an update or an add
 * action through NetworkSingleton. Remove first deletes the entry from DataSingleton and then
 * sends a remove request.
 */
package eu.obdalia.pocketmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.obdalia.pocketmoney.DataSingleton;
import eu.obdalia.pocketmoney.NetworkSingleton;
import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.action.AddReoccuringTransactionAction;
import eu.obdalia.pocketmoney.action.BaseAction;
import eu.obdalia.pocketmoney.action.RemoveReoccuringTransactionAction;
import eu.obdalia.pocketmoney.action.UpdateReoccuringTransactionAction;
import eu.obdalia.pocketmoney.data.ReoccurringTransaction;

public class EditReoccurringTransactionDialogFragment extends PMDialog {

    private AutoCompleteTextView title;
    private EditText amount;
    private Spinner dayOfMonth;
    private Spinner dayOfWeek;

    /**
     * Owner of the transaction, taken from the "user" argument or, when one is passed, from the
     * transaction, which takes precedence.
     */
    private int userId;
    /**
     * Zero means add mode. Editing sets it to the existing entry's id, and the submit handler
     * chooses update only when it is positive.
     */
    private int transactionId = 0;

    public static EditReoccurringTransactionDialogFragment newInstance(int user) {
        EditReoccurringTransactionDialogFragment f = new EditReoccurringTransactionDialogFragment();

        Bundle args = new Bundle();
        args.putInt("user", user);
        f.setArguments(args);

        return f;
    }

    public static EditReoccurringTransactionDialogFragment newInstance(ReoccurringTransaction transaction) {
        EditReoccurringTransactionDialogFragment f = new EditReoccurringTransactionDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("rtransaction", transaction);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_edit_reoccurring_transaction, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get arguments
        Bundle args = getArguments();
        // Each factory sets only one of the two keys. For an existing transaction "user" therefore
        // falls back to 0 and is overwritten just below.
        userId = args.getInt("user", 0);
        ReoccurringTransaction reoccurringTransaction = args.getParcelable("rtransaction");
        if (reoccurringTransaction != null) {
            userId = reoccurringTransaction.getUser();
            transactionId = reoccurringTransaction.id;
        }

        // finds
        title = view.findViewById(R.id.reoccurringTransactionTitleEdit);
        amount = view.findViewById(R.id.reoccurringTransactionAmountEdit);
        dayOfMonth = view.findViewById(R.id.reoccurringTransactionDOMSpinner);
        dayOfWeek = view.findViewById(R.id.reoccurringTransactionDOWSpinner);

        // set autocomplete
        ArrayAdapter<String> titleAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, DataSingleton.getInstance().getAllTransactionTitles());
        // Suggestions come from every title DataSingleton knows, and a threshold of 1 shows them
        // after the first typed character.
        title.setAdapter(titleAdapter);
        title.setThreshold(1);

        // fill boxes
        if (reoccurringTransaction != null) {
            title.setText(reoccurringTransaction.getName());
            amount.setText(reoccurringTransaction.getAmountEdit());
            // The stored day-of-month and day-of-week values are used directly as spinner
            // positions, the same way submit reads them back with getSelectedItemPosition.
            dayOfMonth.setSelection(reoccurringTransaction.getDom());
            dayOfWeek.setSelection(reoccurringTransaction.getDow());
        } else {
            // nothing to remove when adding a new one
            view.findViewById(R.id.reoccurringTransactionRemoveButton).setVisibility(View.GONE);
        }

        // focus, keyboard and edit/add
        if (reoccurringTransaction == null) {
            // Only a new entry gets focus and the keyboard; editing leaves the soft input mode as
            // it is.
            title.requestFocus();
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        /*
         * UI
         */
        // TRASH BUTTON

        view.findViewById(R.id.reoccurringTransactionRemoveButton).setOnClickListener(v -> {

            // do remove immediately
            DataSingleton.getInstance().removeReoccuringTransaction(transactionId);

            // add action and request
            NetworkSingleton.getInstance(getActivity()).makeRequest(
                    new RemoveReoccuringTransactionAction(transactionId, userId));

            // Dismissed after both steps of removal. The entry is taken out of DataSingleton
            // before the request is made, so data read from it no longer holds the entry while the
            // request is still pending.
            dismiss();

        });

        // Buttons

        // cancel
        view.findViewById(R.id.reoccurringTransactionCancelButton).setOnClickListener(v -> dismiss());

        // submit
        view.findViewById(R.id.reoccurringTransactionSubmitButton).setOnClickListener(v -> {

            /*
             * GET FORM DATA
             */
            String t = title.getText().toString().trim();
            // NaN means "no valid amount". It stays NaN when parsing fails, for example on an
            // empty field or a lone "-", and the check below rejects it.
            double a = Double.NaN;
            try {
                a = Double.parseDouble(amount.getText().toString().trim());
            } catch (NumberFormatException e) {
                // still NaN
            }

            // Needs a non-blank title and a parsed non-zero amount. Input such as "abc" or "0"
            // leaves the dialog open with nothing sent, while "-2.5" is accepted as a negative
            // amount.
            if (t.length() > 0 && !Double.isNaN(a) && a != 0) {
                BaseAction action;
                // A positive id means the dialog was opened on an existing entry, which is
                // updated. Otherwise a new entry is added with the same title, amount and spinner
                // positions.
                if (transactionId > 0) {
                    // update existing
                    action = new UpdateReoccuringTransactionAction(transactionId, userId, t, a,
                            dayOfMonth.getSelectedItemPosition(), dayOfWeek.getSelectedItemPosition());
                } else {
                    // add new
                    action = new AddReoccuringTransactionAction(userId, t, a,
                            dayOfMonth.getSelectedItemPosition(), dayOfWeek.getSelectedItemPosition());
                }

                // add action and request
                NetworkSingleton.getInstance(getActivity()).makeRequest(action);

                // hide
                dismiss();
            }
        });
    }

}
