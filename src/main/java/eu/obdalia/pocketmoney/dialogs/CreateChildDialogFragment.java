/*
 * Collects a child's name for a given family and submits it as a CreateChildAction through
 * NetworkSingleton. The family id goes into the arguments bundle in newInstance and is read back
 * in onViewCreated. When the view is created, the name field takes focus and the soft keyboard is
 * requested. Pressing create trims the name, sends the action and dismisses the dialog; cancel
 * only dismisses.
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
import eu.obdalia.pocketmoney.action.CreateChildAction;

public class CreateChildDialogFragment extends DialogFragment {

    public static CreateChildDialogFragment newInstance(int family) {
        CreateChildDialogFragment f = new CreateChildDialogFragment();

        Bundle args = new Bundle();
        args.putInt("family", family);
        f.setArguments(args);

        return f;
    }

    int family;

    EditText ed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_create_child, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // family id
        Bundle args = getArguments();
        // A missing "family" key yields 0.
        family = args.getInt("family", 0);

        // name edit
        ed = view.findViewById(R.id.createChildNameEdit);
        ed.requestFocus();
        // Asking for a visible soft input state makes the keyboard open together with the dialog,
        // so the user can type straight away.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // buttons
        Button create = view.findViewById(R.id.createChildCreateButton);
        // The typed name is trimmed at the moment of the press, so "  Ann " is sent as "Ann"
        // together with the family id read above.
        create.setOnClickListener(v -> {

            /*
             * CREATE CHILD
             */
            String name = ed.getText().toString().trim();
            // add action and request
            NetworkSingleton.getInstance(getActivity()).makeRequest(new CreateChildAction(family, name));
            dismiss();

        });

        Button cancel = view.findViewById(R.id.createChildCancelButton);
        cancel.setOnClickListener(v -> dismiss());

    }
}
