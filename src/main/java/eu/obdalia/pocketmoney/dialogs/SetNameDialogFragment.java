/*
 * Sets this phone's user name. Save sends a SetNameAction with the trimmed text and closes at
 * once, without waiting for the answer. The new name reaches the main screen's title once the
 * answer is merged and onDataUpdated runs. Cancel closes the dialog without sending anything.
 */
package eu.obdalia.pocketmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.obdalia.pocketmoney.NetworkSingleton;
import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.action.SetNameAction;

/**
 * Sets the name of this phone's user, shown as the title of the main screen.
 */
public class SetNameDialogFragment extends PMDialog {

    public static SetNameDialogFragment newInstance() {
        return new SetNameDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_set_name, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditText ed = view.findViewById(R.id.setNameEdit);
        // An empty entry is still sent as an empty name.
        view.findViewById(R.id.setNameSaveButton).setOnClickListener(v -> {
            NetworkSingleton.getInstance(getActivity()).makeRequest(new SetNameAction(ed.getText().toString().trim()));
            dismiss();
        });
        view.findViewById(R.id.setNameCancelButton).setOnClickListener(v -> dismiss());
    }
}
