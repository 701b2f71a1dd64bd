/*
 * Offers a two-item list and passes the tapped row index to the listener as the action.
 */
package com.obrilio.batak.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/*
 *  Leaderboards choice: overall (action 0) or level (action 1).
 */
public class SelectLeaderboardsDialog {

    public interface OnLeaderbordsSelectDialogButtonClickListener {
        void onClicked(int action);
    }

    private AlertDialog dialog;

    public SelectLeaderboardsDialog(Context context, final OnLeaderbordsSelectDialogButtonClickListener listener) {
        // The dialog stays cancelable, so it can be closed with no callback at all.
        dialog = new AlertDialog.Builder(context)
                .setTitle("Sıralamalar")
                .setItems(new String[]{"Genel Sıralama", "Seviye Sıralaması"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Row 0 gives action 0 and row 1 gives action 1, in the order of the item
                        // array.
                        listener.onClicked(which);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
