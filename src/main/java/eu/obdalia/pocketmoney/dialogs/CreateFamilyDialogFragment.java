/*
 * Collects a family name and submits it as a CreateFamilyAction through NetworkSingleton, then
 * dismisses the dialog. It takes no arguments. When the view is created, the name field is focused
 * and the soft keyboard is requested. Cancel only dismisses.
 */
package eu.obdalia.pocketmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import eu.obdalia.pocketmoney.NetworkSingleton;
import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.action.CreateFamilyAction;

public class CreateFamilyDialogFragment extends DialogFragment {

    public static CreateFamilyDialogFragment newInstance() {
        return new CreateFamilyDialogFragment();
    }

    EditText ed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_create_family, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // name edit
        ed = view.findViewById(R.id.nameEdit);
        ed.requestFocus();
        // Requesting a visible soft input state opens the keyboard together with the dialog.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // buttons
        Button create = view.findViewById(R.id.createFamCreateButton);
        // The name is read from the field at the moment of the press and passed to the action
        // untrimmed.
        create.setOnClickListener(v -> {

            /*
             * CREATE FAMILY
             */
            String name = ed.getText().toString();
            // add action and request
            NetworkSingleton.getInstance(getActivity()).makeRequest(new CreateFamilyAction(name));
            dismiss();

        });

        Button cancel = view.findViewById(R.id.createFamCancelButton);
        cancel.setOnClickListener(v -> dismiss());

    }
}
