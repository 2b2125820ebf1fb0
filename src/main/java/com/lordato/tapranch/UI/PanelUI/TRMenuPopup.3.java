package com.lordato.tapranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.gameloader.connectmodel.UserMessageModel;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.Animations.TRAnimations;
import com.lordato.tapranch.UI.BarnUI.TRBarnPopUp;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRSoundPopUp;
import com.lordato.tapranch.UI.TRStoragePopup;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.TRgooglePopup;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.store.StoreAutomation;
import com.lordato.tapranch.backend.model.store.StoreDecoration;
import com.lordato.tapranch.backend.model.store.StoreExpand;
import com.lordato.tapranch.backend.model.store.StoreFertilizer;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRToolType;
import com.lordato.tapranch.util.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

 /**
  * The game's menu popup. Building it closes the storage popup, pauses the cocos2d director, stops
  * tick sounds and disables the user layer. Whatever closes the menu has to restore those.
  */
 public class TRMenuPopup
{

	private Context context = null;
	private View view = null; 
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private Button aboutButton = null;
	private KRanchObjectType currentKRanchObjectType = null;
	private VirtualItem currentVirtualItem = null;
	private int notification = -1;//equal to -1 means no notification
	TextView titleTextView = null;
	private boolean isBuyExpand = false;
	private Bitmap backGroundBitmap = null;
	private boolean canExpand = true;
	private RelativeLayout userMessageLayout = null;
	private TextView userMessageText = null;
	private Button userMessageBtn = null;
	private ProgressBar adsWaitingSpinner = null;
	private RelativeLayout adsAndMsgesBgLayout = null;
	private TextView advertisementText = null;
	private int normalTextPaintFlag = 0;

	// Opens the store, barn or purchase popup the current user message points to
	View.OnClickListener goBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The message is read from the shared response at click time, so the button acts on
			// the current message rather than the one present when the menu was built.
			UserMessageModel userMessage = GapiCoreEngine.getInstance().getResponseObject().getUserMessageModel();
			int catId = userMessage.getCatId();
			userMessage.getItemId();
			if(userMessage != null && userMessage.getStoreId().length() != 0)
			{
				KRanchObjectType type = TRUserLayer.sharedUserLayer().storeVisibileIdWthKRanchObjectTypes.get(userMessage.getStoreId());
				// Barn and currency targets open their own popup, so the store menu is closed
				// before that popup is posted.
				if(type != null && (type == KRanchObjectType.kRanchObjectBarnItem || type == KRanchObjectType.kRanchObjectCurrency))
				{
					TRMenuPopup.this.closeStoreMenu();
					if(type == KRanchObjectType.kRanchObjectBarnItem)
					{
						TRUserLayer.sharedUserLayer().setEnableUserControls(false);
						TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("IconMulti.png");
						TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
						// Android dialogs must be created on the UI thread. Posting to the main
						// looper also defers creation until after this click handler returns.
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								TRBarnPopUp barnPopUp = new TRBarnPopUp();
								barnPopUp.show();
							}
						});
					}
					else if(type == KRanchObjectType.kRanchObjectCurrency)
					{
						StoreCategoryModel currencyCategory = StoreManager.sharedManager().getCategoryByVisibleId(type, (short)catId);
						// Only a currency category whose name contains "coin" gets the coin title.
						// Any other category, including a null one, gets the Ranch Bucks title.
						// Both calls pass "buck" to show.
						if(currencyCategory != null && currencyCategory.getName().contains("coin"))
						{
							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
							new Handler(Looper.getMainLooper()).post(new Runnable()
							{
								@Override
								public void run()
								{
									new TRgooglePopup("Buy Coins").show("buck");
								}
							});
						}
						else
						{
							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
							new Handler(Looper.getMainLooper()).post(new Runnable()
							{
								@Override
								public void run()
								{
									new TRgooglePopup("Buy Ranch Bucks").show("buck");
								}
							});
						}
					}
				}
				else
				{
					// The dismiss listener is cleared first, so whatever listener the dialog had
					// does not run on this dismiss before the store page opens.
					TRMenuPopup.this.optionMenuDialog.setOnDismissListener(null);
					TRMenuPopup.this.optionMenuDialog.dismiss();
					StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(type, (short)catId);
					TRMenuPopup.this.navigateStoreFromUserMessage(type, category, 0);
				}
			}
		}
	};

	/**
	 * Z-order used when adding floating labels to the user layer's parent.
	 */
	final int arrowId = 10000;
	private boolean isRevive;

	private int numOfSpoiledCrops;
	private int numOfSpoiledTrees;

	/**
	 * While the menu is up, the scene stays paused and user-layer input stays off. isMenuShowing
	 * is set to true here.
	 */
	public TRMenuPopup()
	{
		TRStoragePopup.getInstance().close();
		CCDirector.sharedDirector().pause();
		
		if(TRSoundPopUp.isTickSoundON())
		{
			TRSoundPopUp.stopTickSounds();
		}
		
		TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		TRUserLayer.sharedUserLayer().setEnableUserLayer(false);
		TRUserLayer.sharedUserLayer().isMenuShowing = true;
		//set current context
		
		context = CCDirector.sharedDirector().getActivity();
		
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.menu_popup, null);
		
		RelativeLayout backGroundLayout = (RelativeLayout)view.findViewById(R.id.menuRelativeLayout);
		titleTextView = (TextView)view.findViewById(R.id.txtTitle);
		if(titleTextView != null)
		{
				// Taken before anything changes the title, so normalTextPaintFlag holds its
				// default paint flags.
				this.normalTextPaintFlag = this.titleTextView.getPaintFlags();
		}
		
		// Loaded outside the texture manager's cache and kept in backGroundBitmap for as long as
		// the popup lives.
		backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("bgpanel.png");
		Drawable d = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);
		
		//aboutbtn
		aboutButton = (Button)view.findViewById(R.id.aboutbtn);
		aboutButton.setOnClickListener(aboutBtnClickListener);
		
		setMainMenuClickListeners();

		isRevive = false;
				
		// Set Revive button status
		numOfSpoiledCrops = GameState.sharedState().getCurrentUser().getTotalSpoiledCrops();
		numOfSpoiledTrees = GameState.sharedState().getCurrentUser().getTotalSpoiledTrees(); 
		
		// Revive is disabled only when there are no spoiled crops and no spoiled trees.
		if( numOfSpoiledCrops == 0 && numOfSpoiledTrees == 0 )
		{
			setButtonisEnabled(121, false);
		}
		
		// Set Water buttons
		if(!GameState.sharedState().getCurrentUser().getRanch().canWater() )
		{
			setButtonisEnabled(116, false);
		}
				
		int numWaterBookMark = 0;
								
		if(numWaterBookMark <= 0)
		{
			setButtonisEnabled(118, false);
		}
				
		//
		// Neighbors
		//
		if(GameState.sharedState().getCurrentUser().getIsNeighbor())
		{
			// Disable several menu buttons if the user is in a neighbor Ranch
			setButtonisEnabled(112, false);
			setButtonisEnabled(113, false);
			setButtonisEnabled(114, false);
			setButtonisEnabled(115, false);
			setButtonisEnabled(117, false);
			setButtonisEnabled(118, false);
			setButtonisEnabled(119, true);
			setButtonisEnabled(122, false);
			setButtonisEnabled(123, false);
			setButtonisEnabled(120, false);
			setButtonisEnabled(121, false);
			
			if(!TRUserLayer.sharedUserLayer().canWater)
			{
				setButtonisEnabled(116, false);
			}
			else if(!GameState.sharedState().shouldAvoidBookmarkButton)
			{
				if (numWaterBookMark > 0) 
				{
					setButtonisEnabled(116, false);
				}
			}
			else 
			{
				numWaterBookMark = 0;
				if (numWaterBookMark > 0) 
				{
					setButtonisEnabled(116, false);
				} 
			}								
		}

		adsAndMsgesBgLayout = (RelativeLayout)view.findViewById(R.id.RelativeLayout02);
		advertisementText = (TextView)view.findViewById(R.id.advertisementMessageText);
		userMessageLayout = (RelativeLayout)view.findViewById(R.id.UserMessageLayout);
		userMessageText = (TextView)view.findViewById(R.id.UserMessageText);
		userMessageBtn = (Button)view.findViewById(R.id.UserMessageBtn);
		adsWaitingSpinner = (ProgressBar)view.findViewById(R.id.adsloadingbar);
		userMessageBtn.setOnClickListener(goBtnClickListener);
	}

	public void buyButtonPressed()
	{
	    // With no item selected, the buy button just closes the store menu.
	    if(currentVirtualItem == null)
	    {
	    	closeStoreMenu();
	    	return;
	    }
		boolean isValidPurchase = GameState.sharedState().getCurrentUser().isValidPurchase(currentVirtualItem);
		// When funds are short, items with a coin price get the coin message, and otherwise items
		// with a bucks price get the bucks message. Notification 3 is recorded for
		// notificationListener. If neither price is positive, the purchase carries on.
		if(!isValidPurchase)
		{
			if(currentVirtualItem.getCoins() > 0)
			{
				TRDialogManager.getInstance(context).show("You do not have enough coins.", "", "OK", "cancel", true, false, notificationListener);
				notification = 3;
				return;
			}
			else if(currentVirtualItem.getRc() > 0)
			{
				TRDialogManager.getInstance(context).show("You do not have enough bucks.", "", "OK", "cancel", true, false, notificationListener);
				notification = 3;
				return;
			}
		}
		
		
		// A server item is bought only when its local resources verify and the first line of
		// item.key equals the key of its server zip item. In every other case the resources are
		// downloaded again, and nothing is bought here.
		if(currentVirtualItem.isServerItem())
		{
			//check exist file here
			String path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType.value()-1]) + currentVirtualItem.getObjectId());
			if(Util.verifyServerData(path,currentKRanchObjectType,null))
			{
				//check key here
				String filePath = new String(path+ "/" + "item.key");			
				File keyFile  = new File(filePath);
				if(keyFile.exists())
				{
					try
					{
						DataInputStream dis = new DataInputStream(new FileInputStream(keyFile));
						String key = new String(dis.readLine());
						String serverKey = new String(currentVirtualItem.getServerZipItem().getKey());
						if(key.equals(serverKey))
						{
							buyItem();
							closeStoreMenu();
						}
						else
						{
							sendRequestToDownloadResources();
						}
					}
					catch (IOException x)
					{
						// A read failure is only logged. Nothing is bought and the menu stays
						// open.
						com.seltalix.gapi.core.logger.Log.e("keyString", new RuntimeException("Can not read file from key String",x));
					}	
				}
				else
				{
					//resources do not exist, send a server request
					sendRequestToDownloadResources();
				}
			}
			else
			{
				//don't have resources locally send request
				sendRequestToDownloadResources();
			}
		}
		else
		{
			buyItem();
			// canExpand is false only right after a failed expansion. The menu then stays open
			// under the error dialog, and the flag is reset so the next purchase closes the menu
			// as usual.
			if(!canExpand)
			{
				canExpand = true;
			}
			else
			{
				closeStoreMenu();
			}
		}
	}

	public void sendRequestToDownloadResources()
	{
		ConnectResponse response = GameLoader.getResponseObject();
		// The download URL is the store server, then "image?key=", then the item's zip key. The
		// archive is saved as <objectId>.zip under the type's server directory plus objectId, and
		// completion is handled by buyItemDelegate.
		String url = new String(response.getStoreServer()+"image?key="+currentVirtualItem.getServerZipItem().getKey());
		String baseDirectory =  Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
		String filePathwithoutObjType = Settings.getServerDirectory(baseDirectory);
		WebFetcher wf = new WebFetcher(buyItemDelegate, 
									   new WebDownloadRequest(url,null,
										   new String(filePathwithoutObjType+currentVirtualItem.getObjectId()),
										   new String(currentVirtualItem.getObjectId()+".zip")),0);
		wf.startFetchingAsynchronously();
	}

	public void buyItem()
	{
		// For auto-harvest, this method only warns when nothing is ready to harvest. No other
		// action happens on this path.
		if(currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest)
		{			
			if(!GameState.sharedState().getCurrentUser().canHarvestAll())
			{
				TRDialogManager.getInstance(context).show("No crops/trees are fully grown to harvest!", "", "OK", "cancel", true, false, notificationListener);
			}
		}
		else
		{
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration)
			{
				if(((StoreDecoration)currentVirtualItem).isSnowLand())
				{
					Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
					boolean isSnowLand = ranch.hasSnowMaker();
					boolean isSnowinInventory = ranch.isSnowInInventory();
					// A snow-land decoration stops silently when exactly one of hasSnowMaker and
					// isSnowInInventory is true. It goes ahead when both are true or both are
					// false.
					if((isSnowLand && !isSnowinInventory) || (!isSnowLand && isSnowinInventory))
					{
						return;
					}
				}
			}
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer)
			{
				// Rain cannot be bought while it is already raining.
				if(((StoreFertilizer)currentVirtualItem).isRain() && TRUserLayer.sharedUserLayer().isRaining())
				{
					TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, notificationListener);
					return;
				}
			}
		
			int coins = currentVirtualItem.getCoins();//this is purchase cost of virtual item
			int rc = currentVirtualItem.getRc();//this is purchase cost of virtual item
			int salePrice = currentVirtualItem.getSalePrice();
			if(salePrice > 0)
			{
				if(coins > 0)
				{
					salePrice = currentVirtualItem.getSalePrice();
				}
				else
				{
					salePrice = currentVirtualItem.getSalePrice();
				}
			}
			
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop)
			{
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconSeed.png");
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			}
			// Every item type starts with the multi tool, and the branches below may replace it.
			TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			
			if(currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal || currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker)
			{
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				
			}else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop)
			{
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SEED_TOOL);
			}else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectTree || currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration || currentKRanchObjectType == KRanchObjectType.kRanchObjectBuilding)
			{
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				
				if(currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration)
				{
					TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconDecoration.png");

				}
			}
			else if( currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer )
			{
				if( ((StoreFertilizer)this.currentVirtualItem).isRain() )
				{
					// The director was paused by the constructor. It is resumed so the rain shown
					// over the interval actually animates.
					CCDirector.sharedDirector().resume();
					TRUserLayer.sharedUserLayer().showRainForInterval(currentVirtualItem);
				}
				else
				{
					/* Continue as normally */				
					TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
					TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;	
					TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				}				
			}
			else if(!isBuyExpand &&  currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand)
			{		
				isBuyExpand = true;
				Message m = new Message();
				boolean expand = GameState.sharedState().getCurrentUser().getRanch().expandRanchAndMessage((StoreExpand)currentVirtualItem, m);
				if(expand)
				{
					canExpand = true;
					
					TRUserLayer.sharedUserLayer().expandRanch(((StoreExpand)currentVirtualItem).getExpandSize());
					
					closeStoreMenu();
					
					CGRect screenRect = CGRect.make(0, 0, Util.screenSize().x, Util.screenSize().y);
					CGPoint midlePoint = CGPoint.ccp(screenRect.size.height/2,screenRect.size.width/2);
					
					CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(),midlePoint,ccColor3B.ccWHITE);
					if(label != null)
					{
						TRUserLayer.sharedUserLayer().getParent().addChild(label, arrowId);
					}
					
					// For example, an expand size of 20 gives "expanded to 20X20".
					final int expandSize = ((StoreExpand)currentVirtualItem).getExpandSize();
					final String expandMessage = "Your land has been successfully expanded to " + expandSize + "X" + expandSize;
					TRDialogManager.getInstance(context).show(expandMessage, "Congratulations!", "OK", "cancel", true, false, notificationListener);
					TRUserLayer.sharedUserLayer().updateTopPanel();
					isBuyExpand = false;
				}
				else 
				{
					// Tells buyButtonPressed to keep the store menu open so this message is shown
					// over it.
					canExpand = false;
					TRDialogManager.getInstance(context).show(m.getDescription(), "", "OK", "cancel", true, false, notificationListener);
					notification = 3;
					isBuyExpand = false;

				}
			}
			else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud)
			{
				
			}
			else if(currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper)
			{
				Message m = new Message();
				// The call fills m, and its description is shown as a floating label before the
				// panels refresh.
				GameState.sharedState().getCurrentUser().buyAutomationPointsandMessage((StoreAutomation)currentVirtualItem, m);
				CGRect screenRect = CGRect.make(0, 0, Util.screenSize().x, Util.screenSize().y);
				CGPoint midlePoint = CGPoint.ccp(screenRect.size.height/2,screenRect.size.width/2);
				CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(),midlePoint,ccColor3B.ccWHITE);
				if(label != null)
				{
					TRUserLayer.sharedUserLayer().getParent().addChild(label, arrowId);
				}
				TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
				TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();
			}
		}
	}
	/**
	 * Recursively clears background drawable callbacks and removes child views, so the inflated
	 * hierarchy stops referencing its drawables.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null) 
		{
			Drawable drawable = view.getBackground();
			if(drawable instanceof BitmapDrawable) 
			{
			    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			    if(bitmap != null && !bitmap.isRecycled()) 
			    {
			    }
			}
			drawable.setCallback(null);
		}
		if (view instanceof ViewGroup) 
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// Children of an AdapterView are unbound but not removed, because AdapterView throws
			// UnsupportedOperationException from removeAllViews.
			if((view instanceof AdapterView)) 
			{
				return;
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
