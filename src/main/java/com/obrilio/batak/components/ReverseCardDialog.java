/*
 * Builds a non-cancelable dialog that shows a row of card images and calls the listener's done()
 * when the single button is pressed. The static build method fills the view and creates the
 * dialog, and show() displays it.
 */
package com.obrilio.batak.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrilio.batak.model.IskambilModel;

import java.util.ArrayList;

/*
 *  Shows the buried cards face up; done() is called when it is closed.
 */
public class ReverseCardDialog {

    public interface OnReverseCardDialogListener {
        void done();
    }

    private AlertDialog dialog;

    public static ReverseCardDialog build(Context context, ArrayList<IskambilModel> cards,
                                          final OnReverseCardDialogListener listener) {
        LinearLayout row = new LinearLayout(context);
        // Each image is 50dp wide and 7/5 as tall, so at density 3 a card takes 150 by 210 pixels.
        int width = (int) (50 * context.getResources().getDisplayMetrics().density);
        for (IskambilModel card : cards) {
            ImageView image = new ImageView(context);
            // card.image is used as a drawable resource id.
            image.setImageResource(card.image);
            row.addView(image, new LinearLayout.LayoutParams(width, width * 7 / 5));
        }
        ReverseCardDialog reverseCardDialog = new ReverseCardDialog();
        reverseCardDialog.dialog = new AlertDialog.Builder(context)
                .setTitle("Gömülü Kartlar")
                .setView(row)
                .setCancelable(false)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.done();
                    }
                })
                .create();
        return reverseCardDialog;
    }

    public void show() {
        dialog.show();
    }
}
