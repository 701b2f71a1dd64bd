package com.obrilio.batak;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.batak.BatakLevelGame;
import com.obrilio.batak.gommeli.Gommeli358BatakLevelGame;
import com.obrilio.batak.gommeli.GommeliBatakLevelGame;
import com.obrilio.batak.kozmaca.KozMacaLevelGame;
import com.obrilio.batak.model.Chapter;
import com.obrilio.batak.model.Game;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

/*
 *  Plays the level that the profile's level count points at, on the board of its mode.
 */
public class BatakLevelActivity extends BatakActivity {

    private Game game;
    private Chapter chapter;

    @Override
    protected BaseBatakGame createBoard() {
        int index = ProfileInfoSharedPreferences.getLevelCount(this) - 1;
        for (Chapter each : ((BatakApplication) getApplication()).chapters) {
            if (index < each.games.size()) {
                chapter = each;
                game = each.games.get(index);
                break;
            }
            index -= each.games.size();
        }
        mode = game.mode;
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

    public void setGamesToFirebase(int tryCount) {
    }

    public void setLevelOverallAndTryCountToFirebase(double overall) {
    }
}
