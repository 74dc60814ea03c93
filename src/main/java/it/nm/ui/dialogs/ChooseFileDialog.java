/*
 * A single-choice dialog over file names that preselects an index. The caller sets the names and
 * the starting index through setItems before showing it. Tapping a row only records the index.
 * Next reports that index through onFileClick and marks the choice made. On dismissal the listener
 * learns whether Next was pressed, and the state is reset. Close dismisses without calling
 * onFileClick.
 */
package it.nm.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class ChooseFileDialog extends DialogFragment {

    private String[] items;
    /**
     * Index of the selected row, package-private; reset puts it back to 0.
     */
    int checkedItem;
    /**
     * Set only by the Next button.
     */
    private boolean clickedNext;

    private OnInteractListener onInteractListener;

    public static ChooseFileDialog newInstance(OnInteractListener onInteractListener) {
        ChooseFileDialog fragment = new ChooseFileDialog();
        fragment.onInteractListener = onInteractListener;
        return fragment;
    }

    /**
     * Reports whether Next was pressed, then resets so a reused instance starts fresh. A dialog
     * that the system recreated has no listener and reports nothing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onInteractListener != null)
            onInteractListener.onDismiss(clickedNext);
        reset();
    }

    /**
     * Only the selection state is cleared; the names stay, so a reused instance shows the same
     * list unless setItems is called again.
     */
    private void reset() {
        checkedItem = 0;
        clickedNext = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String title = "Select the video file";

        builder.setTitle(title)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Nothing is reported here; the choice reaches the listener only if Next
                        // is then pressed.
                        checkedItem = i;
                    }
                })
                .setPositiveButton("Next", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (onInteractListener != null)
                            onInteractListener.onFileClick(checkedItem);
                        // The alert dismisses itself after a button press, so onDismiss runs after
                        // this line and reports true.
                        clickedNext = true;
                    }
                })
                .setNegativeButton("Close", null);
        return builder.create();
    }

    /**
     * Example: setItems(names, 2) makes the third name selected the next time the dialog is
     * created.
     */
    public void setItems(String[] items, int currentFileIndex) {
        this.checkedItem = currentFileIndex;
        this.items = items;
    }

    public interface OnInteractListener {

        void onFileClick(int index);

        void onDismiss(boolean clicked);
    }

}
