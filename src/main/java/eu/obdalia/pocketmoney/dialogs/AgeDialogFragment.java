/*
 * Shows a two-button dialog where the user picks the child or the parent role, and reports the
 * choice to the hosting activity. onAttach stores the activity as the listener before the view is
 * built, so both click handlers can use it. Each handler dismisses the dialog first and then
 * passes Util.CHILD or Util.PARENT through setAge.
 */
package eu.obdalia.pocketmoney.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.Util;

public class AgeDialogFragment extends PMDialog {

    public static AgeDialogFragment newInstance() {
        return new AgeDialogFragment();
    }

    public interface SetAgeListener {
        void setAge(String age);
    }

    /**
     * Set in onAttach from the host context, so the host must implement SetAgeListener.
     */
    SetAgeListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_age, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button childButton = view.findViewById(R.id.ageChildButton);
        childButton.setOnClickListener(v -> {
            dismiss();
            listener.setAge(Util.CHILD);
        });

        Button parentButton = view.findViewById(R.id.ageParentButton);
        parentButton.setOnClickListener(v -> {
            dismiss();
            listener.setAge(Util.PARENT);
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails when the dialog attaches, with a
        // message naming the context, instead of failing later on a button press.
        try {
            listener = (SetAgeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + SetAgeListener.class.getSimpleName());
        }
    }
}
