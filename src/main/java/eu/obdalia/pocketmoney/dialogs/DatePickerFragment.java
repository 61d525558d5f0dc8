package eu.obdalia.pocketmoney.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

/**
 * Call dialog:
 * <code>
 *     DatePickerFragment f = new DatePickerFragment();
 *     f.setTargetFragment(fragment, request_code);
 *     Bundle args = new Bundle();
 *     args.putLong(DatePickerFragment.PARAM_DATE, timestamp);
 *     f.setArguments(args);
 *     f.show(getFragmentManager(), "datePicker");
 * </code>
 *
 * On success, returns year, month and day
 *
 * To get data do:
 * <code>
 *     @Override
 *     public void onDateSet(int year, int month, int day) {
 *         // do something
 *     }
 * </code>
 *
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener  {

    /**
     * Argument key for the start date, given in epoch milliseconds.
     */
    public static String PARAM_DATE = "date";

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // get default or given date
        Calendar c = Calendar.getInstance();
        // A missing date argument reads as 0, so the picker opens on the epoch date rather than
        // today.
        c.setTimeInMillis(getArguments().getLong(PARAM_DATE));
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which matches what DatePickerDialog
        // expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // create dialog
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    interface OnDateSet {
        void onDateSet(int year, int month, int day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The result goes to the target fragment, not the activity; a target that does not
        // implement OnDateSet gets nothing.
        Fragment f = getTargetFragment();
        if (f instanceof OnDateSet ) {
            ((OnDateSet)f).onDateSet(year, month, dayOfMonth);
            // Dismiss only happens when the result was delivered.
            dismiss();
        }
    }

}
