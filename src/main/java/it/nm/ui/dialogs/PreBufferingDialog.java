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
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nm.torrentsearch.R;

public class PreBufferingDialog extends DialogFragment {

    private OnInterruptListener onInterruptListener;

    private ProgressBar progressBar;
    private TextView progressText;

    public static PreBufferingDialog newInstance(OnInterruptListener onInterruptListener) {
        PreBufferingDialog fragment = new PreBufferingDialog();
        fragment.onInterruptListener = onInterruptListener;
        // Kept when the activity is recreated, so its listener is kept too.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog cannot be cancelled by back or outside touch, so Close is the only exit and
        // it reports an interrupt to its listener.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // A kept dialog that is dismissed here would be removed once the activity is recreated.
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.pre_buffering_dialog, null);

        builder.setTitle("Pre-buffering")
                .setView(v)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                            // A dialog restored in a new process has no listener and no stream.
                            if (onInterruptListener != null)
                                onInterruptListener.onInterrupt();
                    }
                });
        AlertDialog dialog = builder.create();
        // The views belong to the inflated layout v, so they exist as soon as the dialog is built.
        progressBar = v.findViewById(R.id.progress);
        progressText = v.findViewById(R.id.progress_text);
        return dialog;
    }

    /**
     * Valid only after onCreateDialog has run; before that both views are null and this throws.
     * For example, 42 shows "42%".
     */
    public void setProgress(int progress) {
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    /**
     * Reads the bar itself, so it returns the last value set, clamped to the bar's range.
     */
    public int getProgress() {
        return progressBar.getProgress();
    }

    public interface OnInterruptListener {

        public void onInterrupt();

    }

}
