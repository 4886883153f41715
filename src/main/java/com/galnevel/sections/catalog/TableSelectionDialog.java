package com.galnevel.sections.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.brisavio.entity.outletTableList.Table;
import com.galnevel.smokinjoes.R;

import java.util.List;

/**
 * Lets the user pick a dine-in table of an outlet by name. The listener gets the position of the
 * picked table in the list passed in; cancelling picks nothing.
 */
public class TableSelectionDialog extends DialogFragment {

    public interface OnTableSelectedListener {
        void onTableSelected(int pos);
    }

    private HolderActivity activity;
    private List<Table> tables;
    private OnTableSelectedListener listener;

    public TableSelectionDialog() {
    }

    public TableSelectionDialog(HolderActivity activity, List<Table> tables, OnTableSelectedListener listener) {
        this.activity = activity;
        this.tables = tables;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has no tables or listener, so it closes itself
        // instead of building the dialog.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] tableNames = new String[tables.size()];
        for (int i = 0; i < tables.size(); i++) {
            tableNames[i] = tables.get(i).getTableName();
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.label_select_table)
                .setItems(tableNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onTableSelected(which);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
