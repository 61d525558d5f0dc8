/*
 * Adds or edits a single transaction, including when it happened. newInstance(int, int) opens an
 * empty form for a user, with a sign that picks the title hint and pre-fills a minus for negative
 * entries. newInstance(Transaction) loads an existing entry whose user, id and amount sign
 * override those arguments. The calendar field holds the transaction time: it starts at now, takes
 * the creation time when editing, changes through the date and time picker callbacks, and is read
 * on submit. Submit validates the title and amount, then sends an update or an add action through
 * NetworkSingleton.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import eu.obdalia.pocketmoney.DataSingleton;
import eu.obdalia.pocketmoney.NetworkSingleton;
import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.action.AddTransactionAction;
import eu.obdalia.pocketmoney.action.UpdateTransactionAction;
import eu.obdalia.pocketmoney.data.Transaction;

import java.text.DateFormat;
import java.util.Calendar;

public class EditTransactionDialogFragment extends PMDialog implements
        DatePickerFragment.OnDateSet, TimePickerFragment.OnTimeSet {

    /**
     * Request codes passed with setTargetFragment to the pickers. The results come back through
     * the separate onDateSet and onTimeSet methods.
     */
    final int ACT_DATE = 1;
    final int ACT_TIME = 2;

    private AutoCompleteTextView title;
    private EditText amount;
    private TextView dateView;
    private TextView timeView;

    /**
     * Set to the current time at creation, which becomes the default date and time of a new
     * transaction.
     */
    Calendar calendar = Calendar.getInstance();
    private int transactionId = 0;
    private int userId;

    public static EditTransactionDialogFragment newInstance(int user, int sign) {
        EditTransactionDialogFragment f = new EditTransactionDialogFragment();

        Bundle args = new Bundle();
        args.putInt("user", user);
        args.putInt("sign", sign);
        f.setArguments(args);

        return f;
    }

    public static EditTransactionDialogFragment newInstance(Transaction transaction) {
        EditTransactionDialogFragment f = new EditTransactionDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("transaction", transaction);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_edit_transaction, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get arguments
        Bundle args = getArguments();
        userId = args.getInt("user", 0);
        // Defaults to +1, so a caller that passes no sign gets the plus hint and no pre-filled
        // minus.
        int sign = args.getInt("sign", +1);
        Transaction trans = args.getParcelable("transaction");
        if (trans != null) {
            userId = trans.getUser();
            // A stored amount of -3 gives sign -1, and any amount of 0 or more gives +1, so when
            // editing the hint follows the stored amount.
            sign = trans.getAmount() >= 0 ? +1 : -1;
            transactionId = trans.id;
        }

        // finds
        title = view.findViewById(R.id.transactionTitleEdit);
        title.setHint(sign < 0 ? R.string.transaction_title_minus_placeholder : R.string.transaction_title_plus_placeholder);
        amount = view.findViewById(R.id.transactionAmountEdit);
        dateView = view.findViewById(R.id.transactionDate);
        timeView = view.findViewById(R.id.transactionTime);

        // set autocomplete
        ArrayAdapter<String> titleAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, DataSingleton.getInstance().getAllTransactionTitles());
        title.setAdapter(titleAdapter);
        title.setThreshold(1);

        // fill boxes
        if (trans != null) {
            title.setText(trans.getName());
            amount.setText(trans.getAmountEdit());
            // An edited transaction keeps its original creation time unless the user picks a new
            // date or time.
            calendar.setTimeInMillis(trans.getCreated());
        } else {
            // A new negative entry starts with "-" in the amount field. Left as it is, that text
            // fails to parse and submit does nothing.
            if (sign < 0) {
                // negative, insert minus
                amount.setText("-");
            }
        }
        // Displays the initial calendar value, so it must run after the calendar has been set from
        // an existing transaction.
        showDateTime();

        // focus, keyboard and edit/add
        if (trans == null) {
            title.requestFocus();
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        /*
         * UI
         */

        // cancel

        view.findViewById(R.id.transactionCancelButton).setOnClickListener(v -> {
            dismiss();
        });

        // submit

        view.findViewById(R.id.transactionSubmitButton).setOnClickListener(v -> {
            /*
             * GET FORM DATA
             */
            String t = title.getText().toString().trim();
            double a = Double.NaN;
            try {
                a = Double.parseDouble(amount.getText().toString().trim());
            } catch (NumberFormatException e) {
                // still NaN
            }

            // Requires a non-blank title and a parsed non-zero amount; otherwise the dialog stays
            // open and nothing is sent. The timestamp sent is the calendar's current value in
            // milliseconds.
            if (t.length() > 0 && !Double.isNaN(a) && a != 0) {
                if (transactionId > 0) {
                    // update transaction
                    UpdateTransactionAction action = new UpdateTransactionAction(transactionId, userId, t, a, calendar.getTimeInMillis());
                    NetworkSingleton.getInstance(getActivity()).makeRequest(action);
                } else {
                    // add transaction
                    AddTransactionAction action = new AddTransactionAction(userId, t, a, calendar.getTimeInMillis());
                    NetworkSingleton.getInstance(getActivity()).makeRequest(action);
                }

                // hide
                dismiss();
            }
        });

        // time and date
        dateView.setOnClickListener(v -> {
            DialogFragment f = new DatePickerFragment();
            // The picker reports back to this fragment as its target and receives the current
            // calendar value, so it opens on the date shown.
            f.setTargetFragment(EditTransactionDialogFragment.this, ACT_DATE);
            Bundle pickerArgs = new Bundle();
            pickerArgs.putLong(DatePickerFragment.PARAM_DATE, calendar.getTimeInMillis());
            f.setArguments(pickerArgs);
            f.show(getFragmentManager(), "datePicker");
        });
        timeView.setOnClickListener(v -> {
            DialogFragment f = new TimePickerFragment();
            f.setTargetFragment(EditTransactionDialogFragment.this, ACT_TIME);
            Bundle pickerArgs = new Bundle();
            pickerArgs.putLong(TimePickerFragment.PARAM_TIME, calendar.getTimeInMillis());
            f.setArguments(pickerArgs);
            f.show(getFragmentManager(), "timePicker");
        });
    }

    /**
     * Formats the calendar with the default locale's short date and time styles. It is called
     * after every change to the calendar, so both labels match it.
     */
    private void showDateTime() {
        DateFormat fd = DateFormat.getDateInstance(DateFormat.SHORT);
        dateView.setText(fd.format(calendar.getTime()));

        DateFormat ft = DateFormat.getTimeInstance(DateFormat.SHORT);
        timeView.setText(ft.format(calendar.getTime()));
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        // Only year, month and day change, so any time of day chosen earlier is kept. The month
        // uses Calendar's zero-based numbering, which is also how the date picker supplies it.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        showDateTime();
    }

    @Override
    public void onTimeSet(int hour, int min) {
        // Hour and minute are replaced while seconds and milliseconds keep their earlier values,
        // for a new entry those of the time the dialog was created.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        showDateTime();
    }
}
