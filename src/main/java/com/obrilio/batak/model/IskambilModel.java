package com.obrilio.batak.model;

/*
 *  One playing card: number 2..14 (14 is the ace), type 0 clubs, 1 diamonds, 2 spades, 3 hearts.
 */
public class IskambilModel {

    public int image;
    public int number;
    public int type;
    // set for the buried cards of the Gommeli modes, which count as dropped before play
    public boolean isDroppedCard;
}
