/*
 * Asks the user to confirm a BaseAction that reaches the dialog as a parcelable argument, and
 * shows the action's own title and confirm-button text. Confirming hands the action to
 * NetworkSingleton, dismisses the dialog, and then notifies the host with the same action if the
 * host implements ConfirmActionListener. Cancelling only dismisses.
 */
package eu.obdalia.pocketmoney.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.obdalia.pocketmoney.NetworkSingleton;
import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.action.BaseAction;

public class ConfirmActionDialogFragment extends PMDialog {

    /**
     * The action is stored under the "action" key, which onViewCreated reads back. Because it
     * lives in the arguments bundle, it comes back when the fragment is recreated.
     */
    public static ConfirmActionDialogFragment newInstance(BaseAction action) {
        ConfirmActionDialogFragment frag = new ConfirmActionDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("action", action);
        frag.setArguments(args);
        return frag;
    }

    public interface ConfirmActionListener {
        void onActionConfirmed(BaseAction action);
    }

    BaseAction action;
    ConfirmActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_action, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get action
        Bundle args = getArguments();
        action = args.getParcelable("action");

        // texts
        TextView title = view.findViewById(R.id.confirmActionTitle);
        Button cancel = view.findViewById(R.id.confirmActionCancelButton);
        Button confirm = view.findViewById(R.id.confirmActionConfirmButton);
        title.setText(action.getTitle());
        confirm.setText(action.getConfirmButtonText());

        // cancel button
        cancel.setOnClickListener(v -> dismiss());

        // confirm button
        confirm.setOnClickListener(v -> {
            // The request is handed off before the dialog is dismissed and before the listener is
            // called, so the listener runs only after makeRequest has returned.
            NetworkSingleton.getInstance(getContext()).makeRequest(action);
            dismiss();
            if (listener != null) {
                listener.onActionConfirmed(action);
            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host without the interface is accepted: listener stays null and the confirm handler
        // skips the callback.
        if (context instanceof ConfirmActionListener) {
            listener = (ConfirmActionListener) context;
        }
    }
}
