package com.obrilio.batak.retrofit.responses;

import com.obrilio.batak.model.User;

import java.util.ArrayList;

/*
 *  A leaderboard answer: the caller's rank (index, from 1) and the top of the list.
 */
public class GetUsersRankListResponse {

    public int index;
    public ArrayList<User> userList;
}
