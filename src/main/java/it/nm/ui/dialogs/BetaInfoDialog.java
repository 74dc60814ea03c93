/*
 * Shows a non-cancellable alert titled "Pre-buffering" with the beta_info_dialog layout and a
 * single Close button. Close calls the optional close listener, which is set only through
 * newInstance. The listener is held in a plain field, so a dialog the system recreates has a null
 * listener and Close just dismisses it.
 */
package it.nm.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.nm.torrentsearch.R;

public class BetaInfoDialog extends DialogFragment {

    private OnCloseListener onCloseListener;

    public static BetaInfoDialog newInstance(OnCloseListener onCloseListener) {
        BetaInfoDialog fragment = new BetaInfoDialog();
        fragment.onCloseListener = onCloseListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside touches no longer close the dialog, so Close is the only way
        // out and the listener always sees it.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the dialog window does not exist yet.
        View v = getActivity().getLayoutInflater().inflate(R.layout.beta_info_dialog, null);

        builder.setTitle("Pre-buffering")
                .setView(v)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A recreated dialog has no listener, so the check keeps Close from
                        // throwing.
                        if (onCloseListener != null)
                            onCloseListener.onClose();
                    }
                });
        return builder.create();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
