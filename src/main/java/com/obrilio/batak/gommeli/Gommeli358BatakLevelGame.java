package com.obrilio.batak.gommeli;

import android.content.Context;

/*
 *  The 3-5-8 board of a level, with the level's missions.
 */
public class Gommeli358BatakLevelGame extends Gommeli358BatakGame {

    public Gommeli358BatakLevelGame(Context context) {
        super(context);
    }
}
