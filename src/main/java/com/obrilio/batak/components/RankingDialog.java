/*
 * Builds a non-cancelable ranking message (hand number, then scores whose lines depend on the game
 * mode) and offers three build overloads that differ only in the buttons and the extra points
 * text. The first overload has one button that leads to the score table. The other two add the
 * repeat and next-hand or menu buttons through addButtons, and the last one appends the bid,
 * bonus, earned and game points. show() displays the prepared builder.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrilio.batak.base.BaseBatakGame;

/*
 *  The totals after a hand (type 0: next hand or start again) or after the game (type 1: the
 *  points earned, play again or back to the menu); a level game's result leads to its score table.
 */
public class RankingDialog {

    public interface OnRepeatGameListener {
        void onRepeat();
    }

    public interface OnNextHandGameListener {
        void onNext();
    }

    public interface OnShowScoreTableListener {
        void show();
    }

    private AlertDialog.Builder builder;

    private RankingDialog(Context context, int gameMode, int handCount, int totalHandCount, int own, int first,
                          int second, int third, String earned) {
        // The header reads, for example, "El 3 / 10" for hand 3 of 10.
        StringBuilder text = new StringBuilder("El " + handCount + " / " + totalHandCount + "\n");
        // The partnered mode is checked before the mode comparison, so it always gets the two-line
        // us/them layout; any mode from GOMMELI_MODE upward gets three seats, and every other mode
        // gets four.
        if (gameMode == BaseBatakGame.ESLI_MODE) {
            text.append("Biz: ").append(own).append("\nOnlar: ").append(first);
        } else if (gameMode >= BaseBatakGame.GOMMELI_MODE) {
            text.append("Sen: ").append(own).append("\nSağ: ").append(first).append("\nSol: ").append(second);
        } else {
            text.append("Sen: ").append(own).append("\nSağ: ").append(first).append("\nÜst: ").append(second)
                    .append("\nSol: ").append(third);
        }
        // earned is appended after the scores, so the points lines from the last overload follow
        // the standings; the other overloads pass an empty string.
        builder = new AlertDialog.Builder(context).setTitle("Sıralama").setCancelable(false)
                .setMessage(text.append(earned).toString());
    }

    public static RankingDialog build(Context context, int type, int gameMode, int handCount, int totalHandCount,
                                      int own, int first, int second, int third,
                                      final OnShowScoreTableListener listener) {
        RankingDialog dialog = new RankingDialog(context, gameMode, handCount, totalHandCount, own, first, second, third, "");
        // This overload has only this one button, so Devam is the only way out of the dialog.
        dialog.builder.setPositiveButton("Devam", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                listener.show();
            }
        });
        return dialog;
    }

    public static RankingDialog build(Context context, int type, int gameMode, int handCount, int totalHandCount,
                                      int own, int first, int second, int third,
                                      OnRepeatGameListener repeatListener, OnNextHandGameListener nextListener) {
        RankingDialog dialog = new RankingDialog(context, gameMode, handCount, totalHandCount, own, first, second, third, "");
        dialog.addButtons(context, type, repeatListener, nextListener);
        return dialog;
    }

    public static RankingDialog build(Context context, int type, int gameMode, int handCount, int totalHandCount,
                                      int own, int first, int second, int third,
                                      OnRepeatGameListener repeatListener, OnNextHandGameListener nextListener,
                                      int bidPoint, int bonusPoint, int totalPoint, int gamePoint) {
        // The points block starts with two newlines, which leaves a blank line between the
        // standings and the points.
        RankingDialog dialog = new RankingDialog(context, gameMode, handCount, totalHandCount, own, first, second, third,
                "\n\nİhale puanı: " + bidPoint + "\nBonus: " + bonusPoint + "\nKazanılan: " + totalPoint
                        + "\nOyun puanı: " + gamePoint);
        dialog.addButtons(context, type, repeatListener, nextListener);
        return dialog;
    }

    private void addButtons(final Context context, int type, final OnRepeatGameListener repeatListener,
                            final OnNextHandGameListener nextListener) {
        // The repeat button is added for both types; type then decides what the positive button
        // does.
        builder.setNegativeButton("Tekrar Oyna", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                repeatListener.onRepeat();
            }
        });
        if (type == 0) {
            builder.setPositiveButton("Sonraki El", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    nextListener.onNext();
                }
            });
        } else {
            // Any type other than 0 gets the Menü button, which finishes the activity, so the
            // context passed here must be an Activity.
            builder.setPositiveButton("Menü", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    public void show() {
        // Builder.show() creates a new dialog each time it is called.
        builder.show();
    }
}
