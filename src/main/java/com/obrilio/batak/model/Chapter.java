package com.obrilio.batak.model;

import java.util.ArrayList;

/*
 *  A chapter of levels; lastGameIndex is the index of its last game in the whole list.
 */
public class Chapter {

    public String name;
    public int lastGameIndex;
    public ArrayList<Game> games;
}
