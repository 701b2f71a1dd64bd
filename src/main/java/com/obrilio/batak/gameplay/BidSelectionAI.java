/*
 * Estimates how many tricks a computer hand can take, from suit lengths and high cards. Each
 * estimator counts cards per suit with cardCountsInOneCardType and scores aces, kings and queens
 * with highCardPoints. It then adds one trick for every card beyond three in the trump suit. The
 * general estimate takes the longest suit as trump, while the Koz Maca one uses spades and clamps
 * its result.
 */
package com.obrilio.batak.gameplay;

import com.obrilio.batak.model.IskambilModel;

import java.util.ArrayList;

/*
 *  Bid estimates of the computer players.
 */
public class BidSelectionAI {

    private static final int SPADES = 2;
    private static final int MAX_TRICKS_KOZ_MACA = 13;

    /**
     * Counts cards per suit in a four-slot array indexed by type. A null hand gives all zeros, and
     * cards whose type is outside 0..3 are skipped, so later indexing by type stays in range.
     */
    public static int[] cardCountsInOneCardType(ArrayList<IskambilModel> cards) {
        int[] counts = new int[4];
        if (cards != null) {
            for (IskambilModel card : cards) {
                if (card.type >= 0 && card.type < 4) {
                    counts[card.type]++;
                }
            }
        }
        return counts;
    }

    /**
     * Returns the index of the largest count. Ties keep the lower index because only a strictly
     * larger count moves max, so counts {3,5,5,1} give 1 and all zeros give 0.
     */
    public static int getTypeWhichIsMaxCount(int[] counts) {
        int max = 0;
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] > counts[max]) {
                max = i;
            }
        }
        return max;
    }

    /** Tricks expected with the longest suit as trump; the caller compares it with bid. */
    public static int hopeHowManyHandYouCanWin(int bid, ArrayList<IskambilModel> cards, int gameMode) {
        int[] counts = cardCountsInOneCardType(cards);
        int longest = getTypeWhichIsMaxCount(counts);
        // Example: counts {6,2,1,4} with high cards worth 2.5 give longest 0 and hope 2.5 + (6 -
        // 3) = 5.5 before the shortness bonus.
        double hope = highCardPoints(cards, counts) + Math.max(0, counts[longest] - 3);
        // With five or more cards in the longest suit, each other suit of at most one card adds
        // half a trick. In the example only suit 2 qualifies, so 5.5 + 0.5 = 6.
        if (counts[longest] >= 5) {
            for (int type = 0; type < 4; type++) {
                if (type != longest && counts[type] <= 1) {
                    hope += 0.5;
                }
            }
        }
        // Half tricks are dropped by flooring, so 6.5 becomes 6.
        return (int) Math.floor(hope);
    }

    /** Partnered mode: a partner who has bid is worth about two tricks more. */
    public static int hopeHowManyHandYouCanWin(int turn, boolean partnerHasBid, int bid, ArrayList<IskambilModel> cards) {
        // Passes 1 as the game mode to the general estimate and adds the partner bonus on top.
        return hopeHowManyHandYouCanWin(bid, cards, 1) + (partnerHasBid ? 2 : 0);
    }

    /** Koz Maca: spades are always trump. */
    public static int hopeHowManyHandYouCanWin(ArrayList<IskambilModel> cards) {
        int[] counts = cardCountsInOneCardType(cards);
        // Spades are the fixed trump here, so only their length past three adds tricks, whatever
        // suit is longest.
        int hope = (int) Math.floor(highCardPoints(cards, counts) + Math.max(0, counts[SPADES] - 3));
        // Clamped to 1..13: a hand worth 0 still reports 1, and nothing exceeds the thirteen
        // tricks of the mode.
        return Math.max(1, Math.min(MAX_TRICKS_KOZ_MACA, hope));
    }

    /** Ace 1; king 1 when guarded, else 0.5; queen 0.5 with at least three cards in the suit. */
    private static double highCardPoints(ArrayList<IskambilModel> cards, int[] counts) {
        double points = 0;
        if (cards == null) {
            return points;
        }
        for (IskambilModel card : cards) {
            if (card.type < 0 || card.type >= 4) {
                continue;
            }
            // The suit length from the shared counts decides whether a king or queen is protected.
            int length = counts[card.type];
            if (card.number == 14) {
                points += 1;
            } else if (card.number == 13) {
                // A singleton king scores 0.5, while a king with at least one other card of its
                // suit scores 1.
                points += length >= 2 ? 1 : 0.5;
            } else if (card.number == 12 && length >= 3) {
                points += 0.5;
            }
        }
        return points;
    }
}
