/*
 * Shows a dialog for selling a chosen quantity of one collected barn item, from 1 up to the item's
 * count, and keeps the quantity and total price labels in step. The constructor inflates and fills
 * the sellbarnitem layout, show() builds and opens the Dialog on the main thread, and holding an
 * arrow runs a repeating CountDownTimer that steps the quantity. Confirming sells through the
 * current user's Ranch, refreshes the barn list if one was set with setBarnMenuPopUp, updates the
 * top panel and adds the sold amount to the matching sell quest operation. Each close path resets
 * the shared TRBarnPopUp.barnItemClicked flag, and dismissing the dialog stops the timer.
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
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchQuestOperation;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRQuestOperationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.cocos2d.nodes.CCDirector;

public class TRBarnSellPopUp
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

    private BarnCollectedItem barnItem;
    private HashMap<Integer, BarnCollectedItem> barn;
    private TextView itemName = null;
    private Button forwardBtn = null;
    private Button backwardBtn = null;
    private Button closeBtn = null;
    private Button confirmBtn = null;
    private Dialog barnSellpopup = null;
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
     * Upper bound for currentQuantity, read once from the item's count in the constructor and not
     * refreshed while the dialog is open.
     */
    private int totalQuantity;
    private long tickInterval = 1000;
    public long time = 0;
    private Timer timer;
    /**
     * Set on the first confirm and never cleared, so one instance sells at most once even if the
     * button is tapped again before the dialog goes away.
     */
    public boolean isSellClick = false;
    private Bitmap currentItemBitmap = null;
    private View view = null;
    private LayoutInflater inflate = null;
    private boolean closing;
    /**
     * Barn list popup to refresh after a sale; it stays null unless setBarnMenuPopUp is called,
     * and then the refresh is skipped.
     */
    private TRBarnPopUp barnMenuPopup = null;

//*********************************************************************
	/*
	 * Override OnKeyListener for Handling back button event. 
	 */

    private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener()
    {
        // The back key goes through closePanel so the shared barnItemClicked flag is reset as well
        // as the dialog cancelled.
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

    public TRBarnSellPopUp(BarnCollectedItem barnItem,TRBarnPopUp barnPopup,Bitmap currentBitmap)
    {
        this.currentItemBitmap = currentBitmap;
        this.barnItem = barnItem;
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
        itemName.setText(barnItem.getBarnItem().getName());
        String priceText = barnItem.getUnitPrice()+"";
        priceLabel.setText(priceText);
        // The popup opens at the maximum, so the first total is count times unit price, e.g. 4
        // units at 25 show 100.
        totalQuantity = barnItem.getCount();
        currentQuantity = totalQuantity;
        quantityLabel.setText(Integer.toString(currentQuantity));
        currentPrice.setText(Integer.toString(currentQuantity*barnItem.getUnitPrice()));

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
        // The Dialog is created in a Runnable posted to the main looper, so barnSellpopup stays
        // null until it runs and a closePanel before then only resets the flag.
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            public void run(){

                barnSellpopup = new  Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
                barnSellpopup.setContentView(view);
                barnSellpopup.setOnKeyListener(dialogOnKeyListener);
                barnSellpopup.setOnDismissListener(dialogDismissListener);
                barnSellpopup.show();
            }
        });
    }
//*******************************************************************************
    void closePanel()
    {
        TRBarnPopUp.barnItemClicked = false;
        // The null check makes a repeated close harmless. Dialog.cancel also dismisses, which runs
        // dialogDismissListener and stops the timer; the view and inflater references are dropped
        // with the dialog.
        if(barnSellpopup != null){
            barnSellpopup.cancel();
            barnSellpopup = null;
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

            // The timer repeats the step while the finger is down, and ACTION_UP or ACTION_CANCEL
            // stops it. The down, up and cancel events are reported as handled.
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

            // An out-of-range step is undone, e.g. with totalQuantity 5 and quantity 5 a +1 gives
            // 6, which reverts to 5; with a count of 0 both directions revert and the quantity
            // stays 0.
            if(currentQuantity < 1 || currentQuantity > totalQuantity)
            {
                currentQuantity = currentQuantity - itemQuantityCount;
            }

            quantityLabel.setText(Integer.toString(currentQuantity));
            currentPrice.setText(Integer.toString(currentQuantity*barnItem.getUnitPrice()));

            // An arrow at its limit is dimmed first, then the two checks below make active again
            // any arrow that has room, e.g. stepping from 1 to 2 reactivates the back arrow.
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
                    // The sale uses the item's id and the quantity shown at the moment of the
                    // click.
                    r.sellSpecificBarnItemAndQuantity(barnItem.getBarnItemId(), currentQuantity);
                }

                if(barnMenuPopup != null)
                {
                    // The list is rebuilt from the current values of the user's barn map, then
                    // sorted and re-bound, so it shows the barn as it stands after the sale.
                    barn = GameState.sharedState().getCurrentUser().getBarn();
                    barnMenuPopup.barnList = new ArrayList<BarnCollectedItem>(barn.values());
                    barnMenuPopup.sortBarnItems();
                    barnMenuPopup.setbarnAdapter(barnMenuPopup.barnList);

                }

                TRBarnPopUp.barnItemClicked = false;
                if(barnSellpopup != null){
                    // Cancel also dismisses, which stops the timer; unlike closePanel, the dialog
                    // and view references are kept.
                    barnSellpopup.cancel();
                }
                TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();

                //Logic for quests or achievements of selling items
                TRQuestOperationType sellItemQuestOperationType = TRQuestOperationType.TR_QUEST_SELL_OPERATION;
                // The quest update below runs even when there was no ranch to sell through.
                int currentItemCount = currentQuantity;

                // The key is the operation type's string form, a comma and the barn item id; when
                // the cache has no entry for it, no quest is updated.
                final String sellItemOperationKey = sellItemQuestOperationType + "," + barnItem.getBarnItemId();
                RanchQuestOperation sellItemQuestOperation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(sellItemOperationKey);
                if (sellItemQuestOperation != null){
                    sellItemQuestOperation.addAmount(currentItemCount);
                }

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
             // Stopping the timer here covers closePanel and the sell handler alike, since both
             // end in a cancel of the dialog.
             timer1.cancel();
             currentItemBitmap = null;
         }
     };
    
}
