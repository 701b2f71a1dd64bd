package com.obrilio.batak;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.batak.BatakLevelGame;
import com.obrilio.batak.gommeli.Gommeli358BatakLevelGame;
import com.obrilio.batak.gommeli.GommeliBatakLevelGame;
import com.obrilio.batak.kozmaca.KozMacaLevelGame;
import com.obrilio.batak.model.Chapter;
import com.obrilio.batak.model.Game;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.HashMap;

/*
 *  Plays the level that the profile's level count points at, on the board of its mode. The cloud
 *  keeps the player's progress in users/UID (level, tryCount, overall) and each passed level in
 *  users/UID/games/NUMBER.
 */
public class BatakLevelActivity extends BatakActivity {

    private Game game;
    private Chapter chapter;
    // the level's number in the whole list, from 1
    private int number;

    @Override
    public void initializeGame() {
        game = null;
        number = ProfileInfoSharedPreferences.getLevelCount(this);
        int index = number - 1;
        for (Chapter each : ((BatakApplication) getApplication()).chapters) {
            if (index < each.games.size()) {
                chapter = each;
                game = each.games.get(index);
                break;
            }
            index -= each.games.size();
        }
        if (game == null) {
            new AlertDialog.Builder(this)
                    .setTitle("Seviyeler")
                    .setMessage("Tebrikler, bütün seviyeleri bitirdin!")
                    .setCancelable(false)
                    .setPositiveButton("Menü", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            finish();
                        }
                    })
                    .show();
            return;
        }
        mode = game.mode;
        super.initializeGame();
    }

    @Override
    protected BaseBatakGame createBoard() {
        switch (mode) {
            case BaseBatakGame.KOZ_MACA:
                return new KozMacaLevelGame(this);
            case BaseBatakGame.GOMMELI_MODE:
                return new GommeliBatakLevelGame(this);
            case BaseBatakGame.GOMMELI_358_MODE:
                return new Gommeli358BatakLevelGame(this);
            default:
                return new BatakLevelGame(this);
        }
    }

    public Game getGame() {
        return game;
    }

    public Chapter getChapter() {
        return chapter;
    }

    // null while no one is signed in: nothing is written then
    private DocumentReference user() {
        String uid = ((BatakApplication) getApplication()).getUid();
        return uid == null ? null : FirebaseFirestore.getInstance().collection("users").document(uid);
    }

    /*
     * The level is passed: its tries and the points it gave.
     */
    public void setGamesToFirebase(int tryCount) {
        DocumentReference user = user();
        if (user == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("chapter", chapter.name);
        data.put("mode", game.mode);
        data.put("tryCount", tryCount);
        data.put("score", batakGame.getGameScore());
        data.put("tryScore", batakGame.getTryScore());
        user.collection("games").document(String.valueOf(number)).set(data);
    }

    /*
     * The level the player is on and its tries so far; overall is -1 while a level is tried and
     * the passed level's calculateWinChance after a win.
     */
    public void setLevelOverallAndTryCountToFirebase(double overall) {
        DocumentReference user = user();
        if (user == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("level", ProfileInfoSharedPreferences.getLevelCount(this));
        data.put("tryCount", ProfileInfoSharedPreferences.getTryCount(this));
        data.put("overall", overall);
        user.set(data);
    }
}
