package com.obrilio.batak.model;

import java.util.ArrayList;

/*
 *  A chapter of levels; lastGameIndex is the number (from 1) of its last game in the whole list,
 *  set at load.
 */
public class Chapter {

    public String name;
    public int lastGameIndex;
    public ArrayList<Game> games;
}
