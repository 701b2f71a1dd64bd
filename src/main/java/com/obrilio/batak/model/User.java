package com.obrilio.batak.model;

/*
 *  A row of a leaderboard list.
 */
public class User {

    public String uid;
    public String name;
    public int point;
    public int level;
}
