/*
 * Chooses which card a computer seat plays and, in the Gommeli modes, which four cards it lays
 * down and what hand it keeps. Play first filters the hand through BatakRules.canUse. When
 * leading, the seat prefers a card that no outstanding card of its suit can beat, otherwise the
 * lowest card of its longest non-trump suit. When following, it plays the cheapest card that beats
 * the current winner, else the cheapest legal card. "Cheapest" follows playOrder, which ranks
 * every trump above every non-trump, and the dropped-card history lets isHighestRemaining tell
 * which higher cards are gone.
 */
package com.obrilio.batak.gameplay;

import android.content.Context;

import com.obrilio.batak.model.IskambilModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*
 *  Card play of the computer players, and their burying choice in the Gommeli modes.
 */
public class CardSelectionAI {

    private static final int JACK = 11;
    private static final int ACE = 14;

    /**
     * Returns one flag per hand card, in hand order: 1 where canUse allows the card against the
     * current drop, 0 otherwise. A null hand gives an empty list.
     */
    public static ArrayList<Integer> findSuitableCardsForMe(Context context, int turn, int trumpCardType,
                                                            ArrayList<IskambilModel> dropCards,
                                                            ArrayList<IskambilModel> cards,
                                                            ArrayList<IskambilModel> allDroppedCards,
                                                            int gameMode, int whoBid, boolean kozKesilemeli) {
        ArrayList<Integer> result = new ArrayList<>();
        if (cards == null) {
            return result;
        }
        for (IskambilModel card : cards) {
            result.add(BatakRules.canUse(trumpCardType, dropCards, card, cards, allDroppedCards, kozKesilemeli) ? 1 : 0);
        }
        return result;
    }

    public static IskambilModel selectCardToDrop(int turn, int trumpCardType, ArrayList<IskambilModel> dropCards,
                                                 ArrayList<IskambilModel> cards,
                                                 ArrayList<IskambilModel> allDroppedCards, int gameMode,
                                                 boolean kozKesilemeli) {
        if (cards == null || cards.isEmpty()) {
            return null;
        }
        ArrayList<IskambilModel> legal = new ArrayList<>();
        for (IskambilModel card : cards) {
            if (BatakRules.canUse(trumpCardType, dropCards, card, cards, allDroppedCards, kozKesilemeli)) {
                legal.add(card);
            }
        }
        if (legal.isEmpty()) {
            // cannot happen under the rules; keeps the game moving if the hand is inconsistent
            legal = cards;
        }

        // An empty drop means this seat leads the trick.
        if (dropCards == null || dropCards.isEmpty()) {
            return selectLead(trumpCardType, legal, cards, allDroppedCards);
        }

        // The card currently holding the trick is the one the reply must beat.
        IskambilModel current = dropCards.get(BatakRules.winningCardIndex(trumpCardType, dropCards));
        IskambilModel lowestWinner = null;
        // Keeps the lowest-ordered card that beats it, so a trump is used only when no non-trump
        // wins. Example: with trump hearts, a current winner of spade 10 and legal cards {spade Q,
        // spade K, heart 2}, the choice is spade Q.
        for (IskambilModel card : legal) {
            if (BatakRules.beats(card, current, trumpCardType)
                    && (lowestWinner == null || playOrder(card, trumpCardType) < playOrder(lowestWinner, trumpCardType))) {
                lowestWinner = card;
            }
        }
        // With no winning card the seat throws its cheapest legal card, so a low non-trump goes
        // before any trump.
        return lowestWinner != null ? lowestWinner : lowest(legal, trumpCardType);
    }

    private static IskambilModel selectLead(int trumpCardType, ArrayList<IskambilModel> legal,
                                            ArrayList<IskambilModel> cards, ArrayList<IskambilModel> allDroppedCards) {
        IskambilModel master = null;
        // A master card is one no unseen card of its suit can beat. The first non-trump master
        // found is kept, and a trump master is kept only until a non-trump master appears.
        for (IskambilModel card : legal) {
            if (!isHighestRemaining(card, cards, allDroppedCards)) {
                continue;
            }
            if (master == null || (master.type == trumpCardType && card.type != trumpCardType)) {
                master = card;
            }
        }
        if (master != null) {
            return master;
        }

        // Trumps are left out of the length count so the lead comes from a side suit.
        int[] counts = new int[4];
        for (IskambilModel card : legal) {
            if (card.type != trumpCardType && card.type >= 0 && card.type < 4) {
                counts[card.type]++;
            }
        }
        int longest = BidSelectionAI.getTypeWhichIsMaxCount(counts);
        IskambilModel choice = null;
        // With no non-trump legal cards all counts are 0, longest is 0 and this check fails,
        // falling through to lowest.
        if (counts[longest] > 0) {
            for (IskambilModel card : legal) {
                // Leads the smallest number of the longest side suit.
                if (card.type == longest && (choice == null || card.number < choice.number)) {
                    choice = card;
                }
            }
        }
        return choice != null ? choice : lowest(legal, trumpCardType);
    }

    /** No higher card of the suit is still out: each one is in this hand or already dropped. */
    private static boolean isHighestRemaining(IskambilModel card, ArrayList<IskambilModel> cards,
                                              ArrayList<IskambilModel> allDroppedCards) {
        IskambilModel probe = new IskambilModel();
        probe.type = card.type;
        // Each higher number up to the ace must be found in this hand or among the dropped cards.
        // An ace has no higher number, so the loop is empty and it always counts as highest.
        for (int n = card.number + 1; n <= ACE; n++) {
            probe.number = n;
            if (!BatakRules.containsCard(cards, probe) && !BatakRules.containsCard(allDroppedCards, probe)) {
                return false;
            }
        }
        return true;
    }

    /** Ordering for "lowest": non-trumps by number, then trumps by number. */
    private static int playOrder(IskambilModel card, int trumpCardType) {
        // Adding 100 puts any trump above any non-trump, since numbers stop at 14: trump 2 scores
        // 102, non-trump ace 14.
        return (card.type == trumpCardType ? 100 : 0) + card.number;
    }

    /**
     * Returns null only for an empty list.
     */
    private static IskambilModel lowest(ArrayList<IskambilModel> cards, int trumpCardType) {
        IskambilModel result = null;
        for (IskambilModel card : cards) {
            if (result == null || playOrder(card, trumpCardType) < playOrder(result, trumpCardType)) {
                result = card;
            }
        }
        return result;
    }

    /**
     * Picks the four cards a computer seat lays down by sorting a copy of the hand, so the hand
     * keeps its own order. The copy is cut to its first four cards, or fewer when the hand is
     * shorter, and a null hand gives an empty list.
     */
    public static ArrayList<IskambilModel> getCompetitorDroppedCardsForGommeliBatak(final int trumpCardType,
                                                                                   ArrayList<IskambilModel> cards) {
        ArrayList<IskambilModel> sorted = new ArrayList<>();
        if (cards != null) {
            sorted.addAll(cards);
        }
        Collections.sort(sorted, new Comparator<IskambilModel>() {
            @Override
            public int compare(IskambilModel a, IskambilModel b) {
                // Plain subtraction cannot overflow, because bury orders stay small.
                return buryOrder(a, trumpCardType) - buryOrder(b, trumpCardType);
            }
        });
        return new ArrayList<>(sorted.subList(0, Math.min(4, sorted.size())));
    }

    /** Low non-trumps go first, then high non-trumps, then trumps. */
    private static int buryOrder(IskambilModel card, int trumpCardType) {
        // Example with trump hearts: non-trump 9 scores 9, non-trump queen 112 and heart 5 scores
        // 205. So a high side card is laid down only after every low one, and a trump last of all.
        int group = card.type == trumpCardType ? 200 : (card.number >= JACK ? 100 : 0);
        return group + card.number;
    }

    /**
     * Builds the hand kept after laying down: every hand card not in selectedDroppedCards, in hand
     * order, followed by all the buried cards. A null hand or null buried list contributes
     * nothing.
     */
    public static ArrayList<IskambilModel> getCompetitorNewCardsForGommeliDroppedCards(
            ArrayList<IskambilModel> selectedDroppedCards, ArrayList<IskambilModel> cards,
            ArrayList<IskambilModel> invisibleCards) {
        ArrayList<IskambilModel> result = new ArrayList<>();
        if (cards != null) {
            for (IskambilModel card : cards) {
                if (!BatakRules.containsCard(selectedDroppedCards, card)) {
                    result.add(card);
                }
            }
        }
        if (invisibleCards != null) {
            result.addAll(invisibleCards);
        }
        return result;
    }
}
