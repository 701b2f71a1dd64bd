package com.obrilio.batak.model;

/*
 *  One level: the board it is played on (mode) and its missions. A mission value of -1 (bid, order)
 *  or 0 (totalBidCount, pointDifference) means the level has no such mission. A bid mission wants
 *  needBidCount (1 or more) made bids of at least bid; order is a place from 1. star is how many
 *  tries still earn the try bonus and the full win chance; level is the chapter's number, set at
 *  load.
 */
public class Game {

    public int level;
    public int mode;
    public int bid;
    public int needBidCount;
    public int totalBidCount;
    public int order;
    public int pointDifference;
    public int star;
    public int score;
    public int handCount;
    public boolean kozKesilmeli;
}
