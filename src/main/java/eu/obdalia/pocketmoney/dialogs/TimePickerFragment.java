/*
 * Time picker dialog that starts at the time given in PARAM_TIME. It passes the chosen hour and
 * minute to its target fragment, if that fragment implements OnTimeSet.
 */
package eu.obdalia.pocketmoney.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

/**
 * The twin of DatePickerFragment: give the start time in epoch milliseconds as PARAM_TIME and a
 * target fragment that implements OnTimeSet, which receives hour and minute.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Arguments key for the start time in epoch milliseconds.
     */
    public static String PARAM_TIME = "time";

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getArguments().getLong(PARAM_TIME));
        // Uses the device's 12- or 24-hour setting.
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    interface OnTimeSet {
        void onTimeSet(int hour, int min);
    }

    /**
     * The choice is passed on and the dialog dismissed only when the target implements OnTimeSet.
     * Otherwise nothing happens.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Fragment f = getTargetFragment();
        if (f instanceof OnTimeSet) {
            ((OnTimeSet) f).onTimeSet(hourOfDay, minute);
            dismiss();
        }
    }
}
