/*
 * A single-choice dialog listing the sort options from the filter_values array. Tapping a row maps
 * its index to a TorrentOrder, reports that order to the optional listener, remembers the index
 * and closes the dialog. Because the index is kept on the instance, reopening the same dialog
 * preselects the last choice.
 */
package it.nm.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import it.nm.core.parser.Parser;
import it.nm.torrentsearch.R;

public class FilterDialog extends DialogFragment {

    private Parser.TorrentOrder torrentOrder;

    /**
     * Package-private, starts at 0, so the first showing preselects the option that maps to a null
     * order.
     */
    int checkedItem;

    private OnItemClickListener onItemClickListener;

    public FilterDialog() {
        torrentOrder = null;
    }

    public static FilterDialog newInstance(OnItemClickListener onItemClickListener) {
        FilterDialog fragment = new FilterDialog();
        fragment.onItemClickListener = onItemClickListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialog);

        builder.setTitle(R.string.filter_dialog_title)
                .setSingleChoiceItems(R.array.filter_values, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The listener gets the order before the index is stored and the dialog
                        // closed.
                        if (onItemClickListener != null)
                            onItemClickListener.onClick(getTorrentOrder(i));
                        checkedItem = i;
                        // Taps on single-choice items do not close an AlertDialog by themselves,
                        // so the dialog is dismissed here.
                        dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Maps a row index to an order: 0 gives null, 1 gives SEEDS, 2 SIZE, 3 DATA and 4 LEECHS. Any
     * other index falls back to SEEDS, so this method never throws.
     */
    private Parser.TorrentOrder getTorrentOrder(int i) {
        switch (i) {
            case 0:
                return null;
            case 1:
                return Parser.TorrentOrder.SEEDS;
            case 2:
                return Parser.TorrentOrder.SIZE;
            case 3:
                return Parser.TorrentOrder.DATA;
            case 4:
                return Parser.TorrentOrder.LEECHS;
            default:
                return Parser.TorrentOrder.SEEDS;
        }
    }

    public interface OnItemClickListener {
        void onClick(Parser.TorrentOrder torrentOrder);
    }
}
