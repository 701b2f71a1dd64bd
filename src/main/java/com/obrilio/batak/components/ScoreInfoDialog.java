package com.obrilio.batak.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.model.Chapter;
import com.obrilio.batak.model.Game;

/*
 *  A level's result: each mission met or not, the score, the try bonus; next level after a win,
 *  the same level again otherwise.
 */
public class ScoreInfoDialog {

    public interface OnNextGameListener {
        void onNext();
    }

    private AlertDialog dialog;

    private static String mission(String name, int state) {
        if (state == BaseBatakGame.MISSION_NOT_AVALIABLE) {
            return "";
        }
        return name + (state == BaseBatakGame.MISSION_COMPLETED ? ": Tamam\n" : ": Olmadı\n");
    }

    public static ScoreInfoDialog build(Context context, Game game, Chapter chapter, int startIndex,
                                        final OnNextGameListener nextListener,
                                        final RankingDialog.OnRepeatGameListener repeatListener,
                                        int s5, int s6, int s7, int s8, boolean success, int gameScore, int tryScore,
                                        int tryCount, double overall) {
        String text = mission("İhale " + game.bid + " (" + game.needBidCount + " kez)", s5)
                + mission("Toplam " + game.totalBidCount + " ihale", s6)
                + mission("Sıralama " + (game.order + 1) + ". veya daha iyi", s7)
                + mission(game.pointDifference + " puan fark", s8)
                + "\nSkor: " + gameScore + "\nDeneme bonusu: " + tryScore + "\nDeneme: " + tryCount;
        ScoreInfoDialog scoreInfoDialog = new ScoreInfoDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(chapter.name + " - Seviye " + (chapter.games.indexOf(game) + 1))
                .setMessage(text)
                .setCancelable(false);
        if (success) {
            builder.setPositiveButton("Sonraki Seviye", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    nextListener.onNext();
                }
            });
        } else {
            builder.setPositiveButton("Tekrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    repeatListener.onRepeat();
                }
            });
        }
        scoreInfoDialog.dialog = builder.create();
        return scoreInfoDialog;
    }

    public void show() {
        dialog.show();
    }
}
