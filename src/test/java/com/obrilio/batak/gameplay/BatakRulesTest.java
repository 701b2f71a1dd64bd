/*
 * Checks the card rules on plain card models: which hand cards may be played against a trick, who
 * wins a trick, that the computer's choice is playable in every case tried, and how the computer
 * buries and replaces cards in the Gommeli modes. The legal helper returns one 0 or 1 flag per
 * hand card, in hand order. Outside the koz-option checks, the table list is also passed as the
 * cards already played in the hand.
 */
package com.obrilio.batak.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obrilio.batak.model.IskambilModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class BatakRulesTest {

    /**
     * Suit indexes as the rules code is expected to number them; every helper and expected list
     * below uses them.
     */
    private static final int CLUBS = 0;
    private static final int DIAMONDS = 1;
    private static final int SPADES = 2;
    private static final int HEARTS = 3;

    private static IskambilModel c(int number, int type) {
        IskambilModel m = new IskambilModel();
        m.number = number;
        m.type = type;
        return m;
    }

    /**
     * isDroppedCard marks a card as buried rather than played, which the koz-option check relies
     * on.
     */
    private static IskambilModel buried(int number, int type) {
        IskambilModel m = c(number, type);
        m.isDroppedCard = true;
        return m;
    }

    private static ArrayList<IskambilModel> list(IskambilModel... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    /**
     * Fixes the other arguments of findSuitableCardsForMe, so that only the trump, table, hand,
     * played cards and koz flag vary between cases.
     */
    private static ArrayList<Integer> legal(int trump, ArrayList<IskambilModel> table, ArrayList<IskambilModel> hand,
                                            ArrayList<IskambilModel> dropped, boolean koz) {
        return CardSelectionAI.findSuitableCardsForMe(null, 1, trump, table, hand, dropped, 0, 1, koz);
    }

    // --- following ---

    @Test
    public void mustFollowSuit() {
        ArrayList<IskambilModel> table = list(c(5, HEARTS));
        ArrayList<IskambilModel> hand = list(c(3, HEARTS), c(14, CLUBS), c(10, SPADES));
        // A heart is led and one heart is held, so only that heart may go; the club and the spade
        // are barred.
        assertEquals(Arrays.asList(1, 0, 0), legal(SPADES, table, hand, table, false));
    }

    @Test
    public void mustBeatHighestOfLedSuitWhenAble() {
        ArrayList<IskambilModel> table = list(c(5, HEARTS), c(9, HEARTS));
        ArrayList<IskambilModel> hand = list(c(3, HEARTS), c(12, HEARTS), c(7, HEARTS));
        // Both the 12 and the 7 follow suit, but only the 12 beats the 9 already down.
        assertEquals(Arrays.asList(0, 1, 0), legal(SPADES, table, hand, table, false));
        // nothing higher than the 9: any heart
        ArrayList<IskambilModel> low = list(c(3, HEARTS), c(7, HEARTS), c(14, CLUBS));
        assertEquals(Arrays.asList(1, 1, 0), legal(SPADES, table, low, table, false));
    }

    @Test
    public void mustTrumpWhenVoidInLedSuit() {
        ArrayList<IskambilModel> table = list(c(5, HEARTS));
        ArrayList<IskambilModel> hand = list(c(14, CLUBS), c(2, SPADES), c(10, DIAMONDS));
        // No hearts are held, so with spades as trump only the 2 of spades is allowed, although
        // the ace of clubs and the 10 of diamonds are higher.
        assertEquals(Arrays.asList(0, 1, 0), legal(SPADES, table, hand, table, true));
        // neither led suit nor trump: anything goes
        ArrayList<IskambilModel> noTrump = list(c(14, CLUBS), c(10, DIAMONDS));
        assertEquals(Arrays.asList(1, 1), legal(SPADES, table, noTrump, table, true));
    }

    @Test
    public void mustOverTrumpWhenAble() {
        ArrayList<IskambilModel> table = list(c(5, HEARTS), c(9, SPADES));
        ArrayList<IskambilModel> hand = list(c(4, SPADES), c(11, SPADES), c(14, CLUBS));
        // The 9 of spades has already trumped the heart lead, so the 11 of spades, the only card
        // over it, is forced. With only lower spades either spade may go, but the club still may
        // not.
        assertEquals(Arrays.asList(0, 1, 0), legal(SPADES, table, hand, table, false));
        ArrayList<IskambilModel> under = list(c(4, SPADES), c(7, SPADES), c(14, CLUBS));
        assertEquals(Arrays.asList(1, 1, 0), legal(SPADES, table, under, table, false));
    }

    // --- leading with the koz option ---

    @Test
    public void kozOptionForbidsLeadingTrumpUntilBroken() {
        ArrayList<IskambilModel> empty = new ArrayList<>();
        ArrayList<IskambilModel> hand = list(c(14, SPADES), c(3, HEARTS));
        ArrayList<IskambilModel> earlier = list(c(4, HEARTS), c(8, HEARTS));

        // On a lead (empty table), with no trump played yet and the koz flag on, the ace of spades
        // is barred and the heart allowed; with the flag off both are allowed.
        assertEquals(Arrays.asList(0, 1), legal(SPADES, empty, hand, earlier, true));
        assertEquals(Arrays.asList(1, 1), legal(SPADES, empty, hand, earlier, false));
        // only trumps held
        assertEquals(Arrays.asList(1, 1), legal(SPADES, empty, list(c(14, SPADES), c(3, SPADES)), earlier, true));
        // a trump was played earlier in the hand
        earlier.add(c(2, SPADES));
        assertEquals(Arrays.asList(1, 1), legal(SPADES, empty, hand, earlier, true));
        // buried trumps of the Gommeli modes do not break trump
        ArrayList<IskambilModel> buriedOnly = list(buried(10, SPADES), buried(12, SPADES));
        assertEquals(Arrays.asList(0, 1), legal(SPADES, empty, hand, buriedOnly, true));
    }

    // --- trick winner ---

    @Test
    public void winningCard() {
        // The result is an index into the table. Here the 2 of spades at index 2 trumps the ace of
        // hearts. Next the off-suit ace of clubs cannot win, so the 12 of hearts at 1 does. Last
        // the 9 of spades at 3 beats the 5 of spades. An empty table gives -1.
        assertEquals(2, BatakRules.winningCardIndex(SPADES,
                list(c(10, HEARTS), c(14, HEARTS), c(2, SPADES), c(13, HEARTS))));
        assertEquals(1, BatakRules.winningCardIndex(SPADES,
                list(c(10, HEARTS), c(12, HEARTS), c(14, CLUBS), c(3, HEARTS))));
        assertEquals(3, BatakRules.winningCardIndex(SPADES,
                list(c(10, HEARTS), c(5, SPADES), c(14, CLUBS), c(9, SPADES))));
        assertEquals(-1, BatakRules.winningCardIndex(SPADES, new ArrayList<IskambilModel>()));
    }

    // --- computer play ---

    @Test
    public void selectCardToDropIsAlwaysLegal() {
        ArrayList<ArrayList<IskambilModel>> hands = new ArrayList<>();
        hands.add(list(c(14, SPADES), c(3, HEARTS), c(9, CLUBS), c(13, DIAMONDS)));
        hands.add(list(c(2, SPADES), c(7, SPADES), c(12, SPADES)));
        hands.add(list(c(5, HEARTS), c(11, HEARTS), c(14, HEARTS), c(2, CLUBS)));
        hands.add(list(c(4, CLUBS), c(8, DIAMONDS), c(13, CLUBS)));
        ArrayList<ArrayList<IskambilModel>> tables = new ArrayList<>();
        tables.add(new ArrayList<IskambilModel>());
        tables.add(list(c(10, HEARTS)));
        tables.add(list(c(10, HEARTS), c(6, SPADES)));
        tables.add(list(c(6, CLUBS), c(12, CLUBS), c(3, SPADES)));
        // Two koz settings, four hands and four tables make 32 cases. The tables range from an
        // empty lead to three cards, and the second hand holds only trumps.
        for (int koz = 0; koz < 2; koz++) {
            for (ArrayList<IskambilModel> hand : hands) {
                for (ArrayList<IskambilModel> table : tables) {
                    IskambilModel chosen = CardSelectionAI.selectCardToDrop(1, SPADES, table, hand, table, 0, koz == 1);
                    assertNotNull(chosen);
                    assertTrue(hand.contains(chosen));
                    assertTrue(BatakRules.canUse(SPADES, table, chosen, hand, table, koz == 1));
                }
            }
        }
    }

    // --- Gommeli burying ---

    private static ArrayList<IskambilModel> gommeliHand() {
        // Sixteen cards: five spades, four hearts, three clubs and four diamonds.
        return list(c(14, SPADES), c(13, SPADES), c(5, SPADES), c(2, SPADES), c(9, SPADES),
                c(14, HEARTS), c(12, HEARTS), c(4, HEARTS), c(8, HEARTS),
                c(11, CLUBS), c(3, CLUBS), c(6, CLUBS),
                c(13, DIAMONDS), c(7, DIAMONDS), c(10, DIAMONDS), c(2, DIAMONDS));
    }

    @Test
    public void buriedCardsAreLowNonTrumps() {
        ArrayList<IskambilModel> hand = gommeliHand();
        ArrayList<IskambilModel> dropped = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak(SPADES, hand);
        // Four cards are buried, each taken from the hand, none a spade and each numbered under
        // 11, while the hand passed in still holds all 16.
        assertEquals(4, dropped.size());
        assertEquals(16, hand.size());
        for (IskambilModel card : dropped) {
            assertTrue(hand.contains(card));
            assertFalse(card.type == SPADES);
            assertTrue(card.number < 11);
        }
        // A HashSet that still holds four entries shows that no card was chosen twice.
        assertEquals(4, new java.util.HashSet<>(dropped).size());

        // with too few low non-trumps the burying still gives four cards
        ArrayList<IskambilModel> trumpHeavy = list(c(14, SPADES), c(13, SPADES), c(3, SPADES), c(12, HEARTS), c(4, CLUBS));
        // This hand has only one non-trump under 11, the 4 of clubs, yet four cards are still
        // expected back.
        assertEquals(4, CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak(SPADES, trumpHeavy).size());
    }

    @Test
    public void newCardsContainBuriedOnes() {
        ArrayList<IskambilModel> hand = gommeliHand();
        ArrayList<IskambilModel> selected = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak(SPADES, hand);
        ArrayList<IskambilModel> invisible = list(c(10, HEARTS), c(3, SPADES), c(12, CLUBS), c(5, DIAMONDS));
        ArrayList<IskambilModel> result =
                CardSelectionAI.getCompetitorNewCardsForGommeliDroppedCards(selected, hand, invisible);
        // The result is the hand minus the four buried cards plus the four new ones, 16 - 4 + 4 =
        // 16, and the hand itself keeps its 16.
        assertEquals(16, result.size());
        assertEquals(16, hand.size());
        for (IskambilModel card : invisible) {
            assertTrue(result.contains(card));
        }
        for (IskambilModel card : selected) {
            assertFalse(result.contains(card));
        }
    }
}
