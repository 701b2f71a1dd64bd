package com.obrilio.batak.model;

/*
 *  One level: the board it is played on and its missions. A mission value of -1 (bid, order) or 0
 *  (totalBidCount, pointDifference) means the level has no such mission.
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
