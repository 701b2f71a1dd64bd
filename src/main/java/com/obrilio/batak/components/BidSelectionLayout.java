/*
 * Builds a non-cancelable list dialog of bid choices and reports the chosen bid value to the
 * listener. Two parallel lists are filled in step, one with values and one with labels, so the
 * tapped row index picks the matching value.
 */
package com.obrilio.batak.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrilio.batak.base.BaseBatakGame;

import java.util.ArrayList;

/*
 *  The user's bid. Mode 0 (four seats) and 2 (Gommeli): pass (0), the bids above the current one
 *  up to 13 or 16, and the MIN_CIZ_BID option (-1). Mode 1 (Koz Maca): 0 to 13 tricks.
 */
public class BidSelectionLayout {

    public interface OnBidSelectedListener {
        void onSelected(int bid);
    }

    private AlertDialog dialog;

    public BidSelectionLayout(Context context, final OnBidSelectedListener listener, BaseBatakGame game, int bid, int mode) {
        final ArrayList<Integer> values = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // Mode 1 offers neither pass nor the -1 option.
        if (mode != 1) {
            values.add(0);
            labels.add("Pas");
        }
        // Mode 0 with bid 5 lists Pas, 6 to 13 and Çiz, giving values 0, 6…13 and -1; a bid of 13
        // or more leaves only Pas and Çiz.
        for (int i = mode == 1 ? 0 : bid + 1; i <= (mode == 2 ? 16 : 13); i++) {
            values.add(i);
            labels.add(String.valueOf(i));
        }
        if (mode != 1) {
            values.add(-1);
            labels.add("Çiz");
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("İhale")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the row index, which is also the index into values because both
                        // lists were filled together.
                        listener.onSelected(values.get(which));
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
