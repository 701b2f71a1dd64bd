package com.obrilio.batak;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.model.IskambilModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/*
 *  Plays a game the way a user does: answers the dialogs, taps or drags a legal card of the own
 *  hand on its turn, and checks on the way that only the legal cards are bright and accepted.
 */
public class GamePlayer {

    final BatakActivity activity;
    final ArrayList<String> handResults = new ArrayList<>();
    String gameOverText;
    int bidChoice = 1;
    boolean drag = true;
    public boolean stopAfterOwnCard;
    String buryWarning;
    ArrayList<IskambilModel> buried;
    public ArrayList<IskambilModel> given;
    // per finished hand, every seat's {bid, tricks} as shown
    final ArrayList<int[][]> handSeats = new ArrayList<>();
    int[] cardsPlayed = new int[4];

    public GamePlayer(int mode) {
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        String[] names = {"Tekli Batak", "Eşli Batak", "Koz Maça", "Gömmeli Batak", "Gömmeli 3-5-8"};
        GameMenuActivityTest.findButton(menu.getWindow().getDecorView(), names[mode]).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        activity = Robolectric.buildActivity(BatakActivity.class, intent).setup().get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // {bid, tricks} of a seat as the activity shows them; no bid is -1
    int[] seatInfo(int seat) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        android.view.ViewGroup info = (android.view.ViewGroup) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        String text = ((android.widget.TextView) info.getChildAt(seat)).getText().toString();
        String bid = text.replaceAll("(?s).*İhale: (\\S+) .*", "$1");
        return new int[]{bid.equals("-") ? -1 : Integer.parseInt(bid), Integer.parseInt(text.replaceAll("(?s).*El: (\\d+).*", "$1"))};
    }

    public BaseBatakGame board() {
        return activity.batakGame;
    }

    // Plays until the game-over dialog (or the user's first card); false if it did not come.
    public boolean playToEnd(int maxSteps) {
        for (int step = 0; step < maxSteps; step++) {
            idle(100);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            android.widget.Button change = changeButton(activity.findViewById(android.R.id.content));
            if (change != null) {
                buryCards(change);
            } else if (dialog != null && dialog.isShowing()) {
                if (answer(dialog)) {
                    return true;
                }
            } else if (board().getTurn() == 0 || (board().getTurn() == 2 && board().getGameMode() == BaseBatakGame.ESLI_MODE)) {
                playOwnCard();
                if (stopAfterOwnCard && cardsPlayed[0] > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean answer(AlertDialog dialog) {
        ListView list = dialog.getListView();
        if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
            String first = list.getAdapter().getItem(0).toString();
            // the bid dialog starts with the pass; pick the first bid once, then pass
            int item = first.equals("Pas") ? Math.min(bidChoice, list.getAdapter().getCount() - 1) : 0;
            bidChoice = 0;
            shadowOf(dialog).clickOnItem(item);
            return false;
        }
        String message = shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
        View menuButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (message.startsWith("El ")) {
            int[][] seats = new int[board().getPlayers().size()][];
            for (int seat = 0; seat < seats.length; seat++) {
                seats[seat] = seatInfo(seat);
            }
            handSeats.add(seats);
        }
        if (menuButton != null && "Menü".contentEquals(((android.widget.Button) menuButton).getText())) {
            gameOverText = message;
            return true;
        }
        if (message.startsWith("El ")) {
            handResults.add(message);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return false;
    }

    // The button over the board while the user marks cards to bury or to give
    static android.widget.Button changeButton(View root) {
        if (root instanceof android.widget.Button && ((android.widget.Button) root).getText().toString().contains(" kart seçip ")) {
            return (android.widget.Button) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.Button button = changeButton(((android.view.ViewGroup) root).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    // Marks the asked number of own cards: one fewer first, which is refused, then all of them.
    private void buryCards(android.widget.Button change) {
        String text = change.getText().toString();
        int count = Integer.parseInt(text.substring(0, text.indexOf(' ')));
        ArrayList<BaseIskambilView> selectable = new ArrayList<>();
        for (int i = 0; i < board().getChildCount(); i++) {
            View child = board().getChildAt(i);
            if (child instanceof BaseIskambilView && ((BaseIskambilView) child).getCardType() == -2) {
                selectable.add((BaseIskambilView) child);
            }
        }
        ArrayList<IskambilModel> marked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                change.performClick();
                buryWarning = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
                idle(1000);
            }
            selectable.get(i).performClick();
            marked.add(selectable.get(i).getIskambilModel());
        }
        if (text.endsWith("gömün")) {
            buried = marked;
        } else {
            given = marked;
        }
        change.performClick();
    }

    // The user's own hand, or the partner's hand where the user plays it.
    private void playOwnCard() {
        int turn = board().getTurn();
        ArrayList<IskambilModel> hand = board().getPlayers().get(turn).getCards();
        BaseIskambilView legal = null;
        BaseIskambilView illegal = null;
        for (IskambilModel card : hand) {
            BaseIskambilView view = board().getIskambilView(card);
            boolean allowed = BatakRules.tryCanUseThisCard(activity, turn, board().getTrumpCardType(), board().getDropCards(),
                    card, hand, board().getAllDroppedCards(), board().getGameMode(), board().getWhoBid(), 0);
            if (view == null || view.getCardType() != 0) {
                continue;
            }
            if (allowed && legal == null) {
                legal = view;
            } else if (!allowed && illegal == null) {
                illegal = view;
            }
        }
        // only a card that takes input now: not while dealing, bidding or auto dropping
        if (legal == null || (drag ? shadowOf(legal).getOnTouchListener() == null : !legal.hasOnClickListeners())) {
            return;
        }
        if (illegal != null) {
            assertNotNull("an unplayable card is greyed", illegal.getColorFilter());
            int before = board().getDropCardsCount();
            play(illegal);
            idle(400);
            assertEquals("an unplayable card stays in the hand", before, board().getDropCardsCount());
            assertEquals(0, illegal.getCardType());
        }
        play(legal);
        idle(400);
        if (legal.getCardType() != 0) {
            cardsPlayed[turn]++;
        }
    }

    // A tap, or a drag from the hand to the middle of the board.
    private void play(View view) {
        if (!drag) {
            view.performClick();
            return;
        }
        long now = SystemClock.uptimeMillis();
        int x = view.getLeft() + 5;
        int y = view.getTop() + 5;
        int[] xs = {x, board().getWidth() / 2, board().getWidth() / 2};
        int[] ys = {y, board().getHeight() / 3, board().getHeight() / 3};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], xs[i], ys[i], 0));
            // the moved card is laid out before the finger lifts
            idle(50);
        }
    }
}
