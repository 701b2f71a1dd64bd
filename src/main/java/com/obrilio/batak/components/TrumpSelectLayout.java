/*
 * Shows a non-cancelable list of the four suit names and passes the tapped index to the listener
 * as the trump card type.
 */
package com.obrilio.batak.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrilio.batak.base.BaseBatakGame;

/*
 *  The bidder's trump choice; the item index is the card type.
 */
public class TrumpSelectLayout {

    public interface OnTrumpSelectedListener {
        void onSelected(int trumpCardType);
    }

    /**
     * The order of SUITS fixes the value passed on, so it has to match the card type numbers the
     * rules compare against.
     */
    public static final String[] SUITS = {"Sinek", "Karo", "Maça", "Kupa"};
    private AlertDialog dialog;

    public TrumpSelectLayout(Context context, BaseBatakGame game, final OnTrumpSelectedListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("Koz Seçin")
                .setCancelable(false)
                .setItems(SUITS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is used as the card type unchanged, from 0 for Sinek to 3 for
                        // Kupa.
                        listener.onSelected(which);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
