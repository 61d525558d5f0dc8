package eu.obdalia.pocketmoney.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.obdalia.pocketmoney.DataSingleton;
import eu.obdalia.pocketmoney.NetworkSingleton;
import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.action.BaseAction;
import eu.obdalia.pocketmoney.action.LoadDeviceAction;
import eu.obdalia.pocketmoney.data.Device;

/**
 * Asks for the device id that another phone shows on its main screen and sends the given action
 * for it. The first confirm looks the phone up and shows its name; once it is known, the next
 * confirm sends the action. Until the server knows the id, nothing is sent and the dialog says so.
 */
public class EnterDeviceDialogFragment extends PMDialog {

    public static EnterDeviceDialogFragment newInstance(BaseAction action) {
        EnterDeviceDialogFragment frag = new EnterDeviceDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("action", action);
        frag.setArguments(args);
        return frag;
    }

    BaseAction action;
    EditText ed;
    TextView name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_enter_device, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        action = getArguments().getParcelable("action");

        TextView title = view.findViewById(R.id.enterDeviceTitle);
        ed = view.findViewById(R.id.enterDeviceEdit);
        name = view.findViewById(R.id.enterDeviceName);
        Button confirm = view.findViewById(R.id.enterDeviceConfirmButton);
        title.setText(action.getTitle());
        confirm.setText(action.getConfirmButtonText());

        view.findViewById(R.id.enterDeviceCancelButton).setOnClickListener(v -> dismiss());

        confirm.setOnClickListener(v -> {
            String uuid = ed.getText().toString().trim();
            if (DataSingleton.getInstance().getDevice(uuid) == null) {
                name.setText(R.string.device_unknown);
                NetworkSingleton.getInstance(getContext()).makeRequest(new LoadDeviceAction(uuid));
                return;
            }
            action.setOtherDeviceUUID(uuid);
            NetworkSingleton.getInstance(getContext()).makeRequest(action);
            dismiss();
        });

        // Shows the phone's name once the lookup's answer is in.
        DataSingleton.getInstance().getUpdated().observe(getViewLifecycleOwner(), time -> {
            Device device = DataSingleton.getInstance().getDevice(ed.getText().toString().trim());
            if (device != null) {
                name.setText(device.getName());
            }
        });
    }
}
