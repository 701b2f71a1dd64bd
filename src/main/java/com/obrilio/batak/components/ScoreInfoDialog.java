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

    /*
     * startIndex is the number of levels before the chapter: the level is the chapter's n-th and
     * the whole list's (startIndex + n)-th.
     */
    public static ScoreInfoDialog build(Context context, Game game, Chapter chapter, int startIndex,
                                        final OnNextGameListener nextListener,
                                        final RankingDialog.OnRepeatGameListener repeatListener,
                                        int bidMission, int totalBidMission, int orderMission, int pointDifferenceMission, boolean success, int gameScore, int tryScore,
                                        int tryCount, double overall) {
        int number = chapter.games.indexOf(game) + 1;
        // Koz Maca counts a hand where the own bid was made; the others a hand the user won the
        // bid of and made it
        boolean kozMaca = game.mode == BaseBatakGame.KOZ_MACA;
        String text = mission((kozMaca ? "En az " + game.bid + " söyleyip " : "İhaleyi en az " + game.bid + " ile alıp ")
                + game.needBidCount + " kez tuttur", bidMission)
                + mission("Toplam " + game.totalBidCount + (kozMaca ? " kez sözünü tuttur" : " kez ihaleyi alıp tuttur"), totalBidMission)
                + mission(game.order == 1 ? "Birinci bitir" : game.order + ". veya daha iyi sırada bitir", orderMission)
                + mission("Birinci bitir, herkesten en az " + game.pointDifference + " puan önde", pointDifferenceMission)
                + (success ? "\nSeviye geçildi!\nSkor: " + gameScore + "\nDeneme bonusu: " + tryScore
                + "\nToplam: " + (gameScore + tryScore) : "\nSeviye geçilemedi.")
                + "\nDeneme: " + tryCount;
        ScoreInfoDialog scoreInfoDialog = new ScoreInfoDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Seviye " + (startIndex + number) + " - " + chapter.name + " " + number + "/" + chapter.games.size())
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
