/*
 * Decides who takes a trick and whether a card may be played. whoWinsTheHand finds the winning
 * card with winningCardIndex and beats, then maps that card to a seat by matching number and type
 * in each player's dropped cards. canUse states the play rules (lead freely, follow suit,
 * otherwise trump, and beat the highest card when able), and tryCanUseThisCard only picks the koz
 * setting before delegating to it. The small helpers count cards, find the highest number of a
 * type and test whether trump has appeared.
 */
package com.obrilio.batak.gameplay;

import android.content.Context;

import com.obrilio.batak.BatakActivity;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;

import java.util.ArrayList;

/*
 *  Trick-taking rules of Batak: which card wins a trick and which cards may be played.
 */
public class BatakRules {

    public static int whoWinsTheHand(int trumpCardType, ArrayList<IskambilModel> dropCards, ArrayList<Player> players) {
        // The owner is found by value, not by reference: the first player whose dropped cards hold
        // a card of the same number and type. An empty table, a null list or no owner gives -1.
        int index = winningCardIndex(trumpCardType, dropCards);
        if (index < 0 || players == null) {
            return -1;
        }
        IskambilModel winner = dropCards.get(index);
        for (Player player : players) {
            if (player != null && containsCard(player.getDroppedCards(), winner)) {
                return player.getSeat();
            }
        }
        return -1;
    }

    public static boolean tryCanUseThisCard(Context context, int seat, int trumpCardType,
                                            ArrayList<IskambilModel> dropCards, IskambilModel card,
                                            ArrayList<IskambilModel> playerCards,
                                            ArrayList<IskambilModel> allDroppedCards, int gameMode,
                                            int whoBid, int handCount) {
        // The setting of a running game in a BatakActivity wins; any other context, or one whose
        // game is still null, falls back to the stored preference.
        boolean kozKesilemeli = context instanceof BatakActivity && ((BatakActivity) context).batakGame != null
                ? ((BatakActivity) context).batakGame.isKozKesilemeli()
                : PreferencesUtils.getPreferredKozOption(context);
        return canUse(trumpCardType, dropCards, card, playerCards, allDroppedCards, kozKesilemeli);
    }

    /** The single statement of the play rules, shared by the user's check and the computer players. */
    public static boolean canUse(int trumpCardType, ArrayList<IskambilModel> dropCards, IskambilModel card,
                                 ArrayList<IskambilModel> playerCards, ArrayList<IskambilModel> allDroppedCards,
                                 boolean kozKesilemeli) {
        if (card == null) {
            return false;
        }
        // With nothing on the table the card leads; a trump lead is blocked only when
        // kozKesilemeli is on.
        if (dropCards == null || dropCards.isEmpty()) {
            if (!kozKesilemeli || card.type != trumpCardType) {
                return true;
            }
            // A trump may still lead if trump has appeared (see isTrumpBroken) or if every card in
            // the hand is trump, which is the case when the trump count equals the count of all
            // cards.
            return isTrumpBroken(trumpCardType, allDroppedCards)
                    || countOfType(playerCards, trumpCardType) == countOfType(playerCards, -1);
        }

        // The first card on the table sets the suit to follow.
        int ledType = dropCards.get(0).type;
        if (countOfType(playerCards, ledType) > 0) {
            if (card.type != ledType) {
                return false;
            }
            int highestLed = highestOfType(dropCards, ledType);
            // The card must beat the table if the hand can: with 11 the highest led card on the
            // table and the hand holding 5 and 13, 13 is allowed and 5 is refused; holding only 5
            // and 9, either card may be played.
            return highestOfType(playerCards, ledType) <= highestLed || card.number > highestLed;
        }
        if (countOfType(playerCards, trumpCardType) > 0) {
            if (card.type != trumpCardType) {
                return false;
            }
            int highestTrump = highestOfType(dropCards, trumpCardType);
            // The same overtrump rule applies to trumps: with no trump on the table highestTrump
            // is 0, so any trump is accepted.
            return highestOfType(playerCards, trumpCardType) <= highestTrump || card.number > highestTrump;
        }
        // A player with neither the led suit nor trump may play any card.
        return true;
    }

    /** Index in dropCards of the card currently taking the trick, -1 for an empty table. */
    static int winningCardIndex(int trumpCardType, ArrayList<IskambilModel> dropCards) {
        if (dropCards == null || dropCards.isEmpty()) {
            return -1;
        }
        // The leading card is the first candidate, so a card of a third suit can never take the
        // trick.
        int best = 0;
        for (int i = 1; i < dropCards.size(); i++) {
            if (beats(dropCards.get(i), dropCards.get(best), trumpCardType)) {
                best = i;
            }
        }
        return best;
    }

    /** Whether card, played after current, would take the trick from current. */
    static boolean beats(IskambilModel card, IskambilModel current, int trumpCardType) {
        if (card.type == current.type) {
            // Among cards of one suit the higher number wins, so a trump is beaten only by a
            // higher trump.
            return card.number > current.number;
        }
        // Over a card of another suit only a trump wins; with trump 2 and the cards 0:10, 0:14,
        // 2:3, the 2:3 card takes the trick.
        return card.type == trumpCardType;
    }

    static boolean isTrumpBroken(int trumpCardType, ArrayList<IskambilModel> allDroppedCards) {
        if (allDroppedCards == null) {
            return false;
        }
        for (IskambilModel c : allDroppedCards) {
            // Only trumps whose isDroppedCard flag is false count; a null list counts as no trump
            // seen.
            if (c.type == trumpCardType && !c.isDroppedCard) {
                return true;
            }
        }
        return false;
    }

    static boolean sameCard(IskambilModel a, IskambilModel b) {
        // Two null cards are never equal here, so containsCard never matches a null entry.
        return a != null && b != null && a.number == b.number && a.type == b.type;
    }

    static boolean containsCard(ArrayList<IskambilModel> cards, IskambilModel card) {
        if (cards == null) {
            return false;
        }
        for (IskambilModel c : cards) {
            if (sameCard(c, card)) {
                return true;
            }
        }
        return false;
    }

    /** Number of cards of the given type; type -1 counts every card. */
    static int countOfType(ArrayList<IskambilModel> cards, int type) {
        int count = 0;
        if (cards != null) {
            for (IskambilModel c : cards) {
                // Type -1 counts every card, which canUse uses to get the hand size.
                if (type == -1 || c.type == type) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Highest number of the given type, 0 when there is none. */
    static int highestOfType(ArrayList<IskambilModel> cards, int type) {
        // A result of 0 means none, so in canUse any positive card number beats an empty table.
        int highest = 0;
        if (cards != null) {
            for (IskambilModel c : cards) {
                if (c.type == type && c.number > highest) {
                    highest = c.number;
                }
            }
        }
        return highest;
    }
}
