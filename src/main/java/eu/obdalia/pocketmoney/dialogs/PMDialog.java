package eu.obdalia.pocketmoney.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's own dialogs, which build their content in onCreateView.
 */
public class PMDialog extends DialogFragment {
}
