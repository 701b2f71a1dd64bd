/*
 * Shows one game board under a row of four seat labels and a trump image. onCreate reads the mode
 * from the intent, defaulting to SINGLE_MODE, and builds the layout in code. It then calls
 * initializeGame, which gets the mode's board from createBoard and puts it in the frame, removing
 * any earlier board first. The board reports back through setBid, setPoint, clearPointsAndBids and
 * the trump methods, and each bid or point change redraws every label from the bids and points
 * arrays.
 */
package com.obrilio.batak;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseGameActivity;
import com.obrilio.batak.batak.BatakGame;
import com.obrilio.batak.eslibatak.EsliBatakGame;
import com.obrilio.batak.gommeli.Gommeli358BatakGame;
import com.obrilio.batak.gommeli.GommeliBatakGame;
import com.obrilio.batak.kozmaca.KozMacaGame;

/*
 *  Hosts the board of the mode given in the intent, with each seat's bid and tricks and the trump
 *  above it.
 */
public class BatakActivity extends BaseGameActivity {

    public static final String EXTRA_MODE = "mode";
    /**
     * Indexed by table side: 0 bottom (you), 1 right, 2 top, 3 left.
     */
    private static final String[] SEAT_NAMES = {"Sen", "Sağ", "Üst", "Sol"};

    public BaseBatakGame batakGame;
    protected int mode;
    private FrameLayout boardFrame;
    private TextView[] seatViews = new TextView[4];
    /**
     * A bid below 0 shows as "-", and clearPointsAndBids sets every bid to -1.
     */
    private int[] bids = new int[4];
    private int[] points = new int[4];
    private ImageView trumpImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(EXTRA_MODE, BaseBatakGame.SINGLE_MODE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout info = new LinearLayout(this);
        for (int i = 0; i < seatViews.length; i++) {
            seatViews[i] = new TextView(this);
            info.addView(seatViews[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        trumpImage = new ImageView(this);
        // The trump image is 32 dp high and 5/7 as wide. At density 2 that is 64 px high and 64 *
        // 5 / 7 = 45 px wide.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        info.addView(trumpImage, new LinearLayout.LayoutParams(size * 5 / 7, size));
        root.addView(info);
        boardFrame = new FrameLayout(this);
        // A height of 0 with weight 1 lets the board take all the height left under the info row.
        root.addView(boardFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // the board clears the seats' bids and tricks as it deals
        initializeGame();
    }

    protected BaseBatakGame createBoard() {
        switch (mode) {
            case BaseBatakGame.ESLI_MODE:
                return new EsliBatakGame(this);
            case BaseBatakGame.KOZ_MACA:
                return new KozMacaGame(this);
            case BaseBatakGame.GOMMELI_MODE:
                return new GommeliBatakGame(this);
            case BaseBatakGame.GOMMELI_358_MODE:
                return new Gommeli358BatakGame(this);
            default:
                return new BatakGame(this);
        }
    }

    public void initializeGame() {
        // On a replay, the old board is removed and its arrows popup dismissed before the new
        // board is made, so neither stays on screen.
        if (batakGame != null) {
            boardFrame.removeView(batakGame);
            if (batakGame.arrowsLayout != null) {
                batakGame.arrowsLayout.dismiss();
            }
        }
        batakGame = createBoard();
        boardFrame.addView(batakGame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showSeats() {
        // Modes numbered GOMMELI_MODE or higher are played with three seats.
        boolean threeSeats = mode >= BaseBatakGame.GOMMELI_MODE;
        for (int i = 0; i < seatViews.length; i++) {
            // With three seats, seat 2 sits on the left, so it takes side 3's name and the fourth
            // label is left empty. For example, seat 2 with bid 4 and 1 trick shows the left name
            // with "İhale: 4 El: 1".
            int side = threeSeats && i == 2 ? 3 : i;
            seatViews[i].setText(threeSeats && i == 3 ? "" : SEAT_NAMES[side] + "\nİhale: "
                    + (bids[i] < 0 ? "-" : String.valueOf(bids[i])) + " El: " + points[i]);
        }
    }

    public void setBid(int turn, int bid) {
        bids[turn] = bid;
        showSeats();
    }

    public void setPoint(int turn, int point) {
        points[turn] = point;
        showSeats();
    }

    public void clearPointsAndBids() {
        for (int i = 0; i < bids.length; i++) {
            bids[i] = -1;
            points[i] = 0;
        }
        showSeats();
    }

    /**
     * The suit value is added to 48 to index cardDrawables, so it must be small enough to keep the
     * lookup inside the array.
     */
    public void setTrumpImage(int trumpCardType) {
        // the ace of the trump suit
        trumpImage.setImageResource(BaseBatakGame.cardDrawables[48 + trumpCardType]);
    }

    public void clearTrumpImage() {
        // A null drawable empties the image while there is no trump.
        trumpImage.setImageDrawable(null);
    }
}
