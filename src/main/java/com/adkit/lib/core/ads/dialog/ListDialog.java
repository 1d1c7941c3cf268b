/*
 * Shows strings in a ListView inside a plain Dialog and passes item clicks to the listener kept in
 * a field, which stays set from one show to the next.
 */
package com.adkit.lib.core.ads.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A dialog that lists lines of text.
 */
public class ListDialog {

    private Dialog dialog = null;
    private ListView listView = null;
    private AdapterView.OnItemClickListener listener = null;

    /**
     * Each call builds a new ListView and Dialog and replaces both fields; a dialog shown earlier
     * is not dismissed here, so dismiss reaches only the newest one.
     */
    public void show(Activity activity, ArrayList<String> items) {
        listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        // Applies a listener that was set before show; it may still be null.
        listView.setOnItemClickListener(listener);
        dialog = new Dialog(activity);
        dialog.setContentView(listView);
        dialog.show();
    }

    /**
     * May be set before or after show.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
