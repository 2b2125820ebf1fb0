/*
 * Shows a dialog for selling a chosen quantity of one ranch inventory object, with the quantity
 * limited to how many such objects the current user's ranch holds and the total priced from the
 * item's sell price. The constructor inflates and fills the sellbarnitem layout, show() opens the
 * Dialog on the main thread, and holding an arrow runs a repeating CountDownTimer that steps the
 * quantity. Confirming sells through the Ranch, updates the top panel and closes through
 * closePanel. Each dismissal of the dialog builds and shows a new TRBarnPopUp.
 */
package com.lordato.tapranch.UI.BarnUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchObject;
import com.lordato.tapranch.global.Settings;

import java.util.Timer;

import org.cocos2d.nodes.CCDirector;

public class TRInventorySellPopUp
{
    /**
     * Quantity currently chosen for sale; the constructor sets it to the full count and onTick
     * keeps it inside 1..totalQuantity.
     */
    private int currentQuantity = 1;
    private static final int TR_BARN_TEXT_FONT_SIZE_SMALL = 12;
    private static final int TR_BARN_TEXT_FONT_SIZE_MEDIUM = 16;
    private static final int TR_BARN_TEXT_FONT_SIZE_LARGE = 18;
    private static final int TR_BARN_TEXT_FONT_SIZE_VERY_LARGE = 28;
    private static final String TR_BARN_TEXT_FONT_NAME = "Arial-BoldMT";
    private static final String TRBARN_POPUP_TITLE = "How many units you want to sell?";


    private static final int TRBARN_INCREMENT_BUTTON_TAG = 19110;
    private static final int TRBARN_DECREMENT_BUTTON_TAG = 19111;
    private static final int TRBARN_CONFIRM_SELL_BUTTON_TAG = 12;

    /**
     * The object being sold; package-visible, and used for the name, the sell price and the count
     * lookup.
     */
    RanchObject ranchInventoryObject = null;
    private TextView itemName = null;
    private Button forwardBtn = null;
    private Button backwardBtn = null;
    private Button closeBtn = null;
    private Button confirmBtn = null;
    private Dialog inventorySellpopup = null;
    private TextView quantityLabel = null;
    private TextView priceLabel = null;
    private TextView currentPrice = null;
    private ImageView  itemImage = null;

    private TRBarnPopUp barnPopup = null;
    /**
     * Step applied on each timer tick: -1 after a touch on LeftBtn, +1 after a touch on any other
     * arrow.
     */
    private int itemQuantityCount = 1;
    /**
     * Read once from the ranch's count of this object and not refreshed while the dialog is open.
     */
    private int totalQuantity;
    private long tickInterval = 1000;
    public long time = 0;
    private Timer timer;
    /**
     * Set on the first confirm and never cleared, so a second tap on the same instance sells
     * nothing.
     */
    public boolean isSellClick = false;
    private View view = null;
    private LayoutInflater inflate = null;
    private boolean closing;
    private TRBarnPopUp barnMenuPopup = null;
    private Bitmap currentItemBitmap = null;

//*********************************************************************
	/*
	 * Override OnKeyListener for Handling back button event.
	 */

    private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener()
    {
        // The back key goes through closePanel, which resets the shared flag, stops the timer and
        // cancels the dialog.
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e)
        {

            if(keyCode == KeyEvent.KEYCODE_BACK){
                closePanel();
            }

            // Volume keys are passed on, every other key is consumed
            boolean ret = true;
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    ret = false;
                    break;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    ret= false;
                    break;
            }
            return ret;
        }
    };

//******************************************************************************

    public TRInventorySellPopUp(RanchObject inventoryItem, TRBarnPopUp barnPopup, Bitmap currentBitmap)
    {
        this.currentItemBitmap = currentBitmap;
        this.ranchInventoryObject = inventoryItem;
        this.barnPopup = barnPopup;
        CCDirector.sharedDirector().getActivity().getAssets();
        Settings.getDirectory("Barn");
        inflate = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(R.layout.sellbarnitem,(ViewGroup) CCDirector.sharedDirector().getActivity().findViewById(R.layout.barnstore));
        forwardBtn = (Button) view.findViewById(R.id.RightBtn);
        backwardBtn = (Button) view.findViewById(R.id.LeftBtn);
        closeBtn = (Button) view.findViewById(R.id.btnClose);
        confirmBtn = (Button) view.findViewById(R.id.ConfirmSellBtn);
        priceLabel = (TextView) view.findViewById(R.id.PriceText);
        currentPrice = (TextView) view.findViewById(R.id.TotalPriceText);
        itemImage = (ImageView) view.findViewById(R.id.catImage);
        quantityLabel = (TextView) view.findViewById(R.id.TotalUnitText);
        // A recycled bitmap can't be drawn, so it is skipped and the image view is left as
        // inflated.
        if(currentItemBitmap != null && !currentItemBitmap.isRecycled())
        {
            itemImage.setImageBitmap(currentItemBitmap);
        }

        itemName = (TextView) view.findViewById(R.id.CatNameText);
        itemName.setText(ranchInventoryObject.getName());
        String priceText = ranchInventoryObject.getVirtualItem().getSellPrice()+"";
        priceLabel.setText(priceText);
        // The maximum is the number of matching objects the ranch reports, and the popup opens at
        // it, e.g. 3 objects at sell price 40 show 120.
        totalQuantity = GameState.sharedState().getCurrentUser().getRanch().getCountOfInventoryObject(ranchInventoryObject);
        currentQuantity = totalQuantity;
        quantityLabel.setText(Integer.toString(currentQuantity));
        currentPrice.setText(Integer.toString(currentQuantity*ranchInventoryObject.getVirtualItem().getSellPrice()));

        //Adding listeners
        closeBtn.setOnClickListener(onCrossButtonListener);
        backwardBtn.setOnTouchListener(onBackTouch);
        forwardBtn.setOnTouchListener(onBackTouch);
        confirmBtn.setOnClickListener(onConfirmSell);

        // At the maximum the forward arrow is dimmed and the back arrow active; with a count of 1
        // or less neither button's state is changed here.
        if(currentQuantity > 1)
        {
            forwardBtn.setClickable(false);
            backwardBtn.setClickable(true);
            forwardBtn.setBackgroundResource(R.drawable.btnforward1);
            backwardBtn.setBackgroundResource(R.drawable.btnbackarrow2);
        }
    }

    //******************************************************************************

    /**
     * Set current  barnMenuPopUp
     */
    public void setBarnMenuPopUp(TRBarnPopUp barnMenuPopUp) {
        this.barnMenuPopup = barnMenuPopUp;
    }

//***************************************************************************
    public void show()
    {
        // The Dialog is created in a Runnable posted to the main looper, so inventorySellpopup
        // stays null until it runs and a closePanel before then does not cancel anything.
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            public void run(){

                inventorySellpopup = new  Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
                inventorySellpopup.setContentView(view);
                inventorySellpopup.setOnKeyListener(dialogOnKeyListener);
                inventorySellpopup.setOnDismissListener(dialogDismissListener);
                inventorySellpopup.show();
            }
        });
    }
//*******************************************************************************
    void closePanel()
    {
        TRBarnPopUp.barnItemClicked = false;
        // The timer is cancelled here because this class's dismiss listener does not cancel it.
        timer1.cancel();
        // The null check makes a repeated close harmless; cancel also dismisses, which runs
        // dialogDismissListener and opens the barn popup.
        if(inventorySellpopup != null){
            inventorySellpopup.cancel();
            inventorySellpopup = null;
            view = null;
            inflate = null;
        }
    }



    /**
     * Handle touch event of backward and forward button
     */

    View.OnTouchListener onBackTouch =new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            // The direction is set on every event, before the action check, so it always matches
            // the button touched last.
            if(v.getId() == R.id.LeftBtn){
                itemQuantityCount = -1;
            }else{
                itemQuantityCount = 1;
            }

            // The timer repeats the step while the button is held, and ACTION_UP or ACTION_CANCEL
            // cancels it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Cancelling before start leaves one running repeat even if a new down arrives
                // before the previous up.
                timer1.cancel();
                timer1.start();
                ret = true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                timer1.cancel();
                ret = true;
            }
            return ret;
        }
    };



    /**
     * Count increment or decrement by 1 on button press
     */
    CountDownTimer timer1 = new CountDownTimer(50000000, 200) {
        // A View's OnTouchListener still fires when setClickable(false) is set, so a dimmed arrow
        // still starts the timer; the range is kept by the revert below, not by the clickable
        // flags.
        public void onTick(long millisUntilFinished) {
            currentQuantity = currentQuantity + itemQuantityCount;

            // An out-of-range step is undone, e.g. with totalQuantity 5 and quantity 1 a -1 gives
            // 0, which reverts to 1; with a count of 0 both directions revert and the quantity
            // stays 0.
            if(currentQuantity < 1 || currentQuantity > totalQuantity)
            {
                currentQuantity = currentQuantity - itemQuantityCount;
            }

            quantityLabel.setText(Integer.toString(currentQuantity));
            currentPrice.setText(Integer.toString(currentQuantity*ranchInventoryObject.getVirtualItem().getSellPrice()));

            // An arrow at its limit is dimmed first, then the two checks below make active again
            // any arrow that has room, e.g. stepping from 5 to 4 of 5 reactivates the forward
            // arrow.
            if(currentQuantity == 1){
                backwardBtn.setClickable(false);
                backwardBtn.setBackgroundResource(R.drawable.btnbackarrow1);
            }
            else if(currentQuantity ==totalQuantity){
                forwardBtn.setClickable(false);
                forwardBtn.setBackgroundResource(R.drawable.btnforward1);
            }
            if(forwardBtn.isClickable() == false && currentQuantity < totalQuantity){
                forwardBtn.setClickable(true);
                forwardBtn.setBackgroundResource(R.drawable.btnforward2);
            }
            if(backwardBtn.isClickable() == false && currentQuantity > 1){
                backwardBtn.setClickable(true);
                backwardBtn.setBackgroundResource(R.drawable.btnbackarrow2);
            }
        }

        public void onFinish() {
        }
    };

    /*
     *
	 * Sell button click listener
	 */

    View.OnClickListener onConfirmSell = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            if(!isSellClick)
            {
                isSellClick = true;

                Ranch r = GameState.sharedState().getCurrentUser().getRanch();
                if(r!=null)
                {
                    // The sale uses the object and the quantity shown at the moment of the click.
                    r.sellSpecificInventoryItemAndQuantity(ranchInventoryObject, currentQuantity);
                }

                // The top panel is updated before closing; no existing barn list is refreshed
                // here, since the dismissal that closePanel causes opens a new barn popup.
                TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
                closePanel();

            }
        }
    };
    /**
     * Cross button click event
     */

    View.OnClickListener onCrossButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v){

            closePanel();
        }
    };

    /**
     * Dismiss current dialog event
     */
    DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            currentItemBitmap = null;
            // A new TRBarnPopUp is built and shown on each dismissal, whether by sale, cross, back
            // key or any other cancel; the stored barnPopup is not reused.
            TRBarnPopUp barn_poPopUp = new TRBarnPopUp();
            barn_poPopUp.show();
        }
    };

}
