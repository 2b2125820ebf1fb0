/*
 * Builds one purchasable store entry from a store item model, then answers price, offer and
 * display questions about it. The constructor reads prices from the model's buy and sell price
 * buckets. It adds the item's name to the shared level-up map from GameState, copies resources
 * into the image list, and parses premium inputs and outputs from JSON attributes. It also sets
 * the footprint size and limited-offer timing. Later calls only read this state, apart from the
 * offer-time methods, which compare it against GameState's server time in seconds.
 */
package com.lordato.tapranch.backend.model.virtualitem;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreResourceModel;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.store.StoreAutomation;
import com.lordato.tapranch.backend.model.store.StoreExpand;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that represents all items that can be purchased from the store
 */
public class VirtualItem {
	/**
	 * Copied from the model's visible_id in the constructor.
	 */
	private int objectId;
	private short order;
	protected VirtualItemCategory category;
	/** The number of coins required to buy this item using coins */
	private int coins;
	/** The exact number of Ranch Bucks required to buy this item using RB */
	private short rc;
	private short xp;
	private int sellPrice;
	private boolean displayInStore;
	private boolean isServerItem;
	private boolean isSupported;
	private boolean isNew=false;
	private String name;
	private String description;
	/**
	 * Only "time", in any letter case, lets isLimitedOfferValid return true; the getter turns null
	 * into "".
	 */
	private String limitedOfferType;
	/**
	 * Offer start in seconds since the epoch, parsed as GMT; stays 0 if the start string fails to
	 * parse.
	 */
	private long startTime;
	/**
	 * Offer length in hours, converted to seconds and added to startTime by the offer-time
	 * methods.
	 */
	private int numOfHours;
	private TRSize size;
	
	private IStoreItemModel storeItemModel;
	
	/** The level required to buy this item */
	private byte levelRequired;
	/** The sale price(if on sale) of this item Sales arrive from the server */
	private int salePrice;
	private boolean isGiftable;
	private boolean isFreeGift;
	
	/**
	 * Parsed from the "_outputs" JSON attribute; null when that attribute is absent or parsing
	 * fails, so readers below check for null first.
	 */
	protected List<TROutput> outputs;
	/**
	 * Parsed from the "_premiuminputs" JSON attribute; null when absent or unparseable.
	 */
	private List<TRInput> inputs;
	/**
	 * Filled only for non-local models, from the model's resources; null otherwise.
	 */
	private List<TRServerItem> images;

	public void setStoreItemModel(IStoreItemModel storeItemModel) {
		this.storeItemModel = storeItemModel;
	}

	public IStoreItemModel getStoreItemModel() {
		return storeItemModel;
	}

	/**
	 * A null model leaves empty name and description, false gift flags and Java defaults
	 * everywhere else. A non-null model with a level requirement also writes into the shared
	 * level-up map, so each construction adds the name once more.
	 */
	public VirtualItem(IStoreItemModel storeModel) {
		setStoreItemModel(storeModel);
		
		// Entries are put into the map returned by levelUpStrings(), keyed by the required level
		// as text.
		GameState gs = GameState.sharedState(); 
		HashMap<String, String> levelUp = gs.levelUpStrings();
		
		this.name = "";
		this.description = "";
		this.outputs = null;
		this.inputs = null;
		this.outputs = null;
		this.images = null;
		this.isFreeGift = false;
		this.isGiftable = false;
		if(storeModel != null){
			if(storeModel.getDescription() != null) {
				if(storeModel.getDescription().equals("")) {
					/**if there is no description ,make it an empty string */
					this.setDescription(storeModel.getDescription());
				}
			}
			
			/**Default bucket for store items
			 * */
				try {

					// Float bucket values are truncated to int, so 12.9 becomes 12.
					this.setSellPrice((int) storeModel.getSellPrice()
							.getFloatValue("coins"));
					this.setCoins((int) storeModel.getBuyPrice().getFloatValue(
							"default_coins"));
					// A Ranch Bucks price is read only when the coin price is 0; an item priced in
					// coins keeps rc at 0.
					if (this.getCoins() == 0) {
						this.setRc((short) (int) storeModel.getBuyPrice()
								.getFloatValue("default_bucks"));
					}
					// For a non-default bucket such as "spring", the sale price comes from
					// "spring_coins" when rc is 0, otherwise from "spring_bucks". Any exception in
					// this block is logged and the remaining price fields keep their earlier
					// values.
					if (!storeModel.getActive_bucket().equalsIgnoreCase(
							"default")) {
						if (this.getRc() == 0)
							this.setSalePrice((int) storeModel.getBuyPrice()
									.getFloatValue(
											storeModel.getActive_bucket()
													+ "_coins"));
						else
							this.setSalePrice((int) storeModel.getBuyPrice()
									.getFloatValue(
											storeModel.getActive_bucket()
													+ "_bucks"));
					}

				} catch (Exception e) {
					Log.e(VirtualItem.class.getName(), e);
				}
			
			// Identity fields are set whether or not the price block failed.
			this.setObjectId(storeModel.getVisible_id());
			this.setDescription(storeModel.getDescription());
			this.setName(storeModel.getName());
			this.setNew(storeModel.getIsNew());
			// Byte.parseByte throws NumberFormatException for non-numeric or out-of-byte-range
			// text, and nothing here catches it.
			if(storeModel.getAttribute("_levelrequired") != null && !storeModel.getAttribute("_levelrequired").equals("")){
				this.setLevelRequired( Byte.parseByte(storeModel.getAttribute("_levelrequired")));
				//Add this item to the level up map for its required level
				String levelneeded = Byte.toString(this.getLevelRequired());
				// The map value is a comma-joined list of lower-cased names. If level "5" already
				// holds "hoe", a plain item "Barn" makes it "hoe,barn", and a StoreExpand named
				// "Pond" adds "expand ranch pond".
				String levelUpObjects = levelUp.get(levelneeded);
				if(levelUpObjects == null){
					String objName;
					if(this instanceof StoreExpand) objName = "expand ranch "+ this.getName().toLowerCase();
					else if(this instanceof StoreAutomation) objName = this.getName().toLowerCase()+ "helper operations";
					else objName = this.getName().toLowerCase();
					levelUp.put(levelneeded, objName);
				}else{
					String objName;
					if(this instanceof StoreExpand) objName = "expand ranch "+ this.getName().toLowerCase();
					else if(this instanceof StoreAutomation) objName = this.getName().toLowerCase()+ "helper operations";
					else objName = this.getName().toLowerCase();
					levelUpObjects+=","+objName;
					levelUp.put(levelneeded, levelUpObjects);
				}
			}
			// Together with isSupported, this decides whether a category counts the item as
			// available in the store.
			this.setDisplayInStore(storeModel.isActive());

			// Short.parseShort is uncaught here, so a non-numeric xp attribute aborts
			// construction.
			if (storeModel.getAttribute("_xp") != null)
				this.setXp(Short.parseShort(storeModel.getAttribute("_xp")));
			
			// Each resource becomes a TRServerItem with its name, type and id. The list follows
			// the HashMap's key iteration order, and the image getters below return the first
			// match in that order.
			if (!storeModel.isLocal()) {
				this.setServerItem(true);
				HashMap<String, StoreResourceModel> resources = storeModel.getResources();
				Iterator<String> it = resources.keySet().iterator();
				List<TRServerItem> serverItemList = new ArrayList<TRServerItem>(
						resources.size());
				while (it.hasNext()) {
					TRServerItem serverItem = new TRServerItem();
					StoreResourceModel srModel = resources.get(it.next());
					serverItem.setName(srModel.getName());
					serverItem.setType( srModel.getType());
					
					serverItem.setKey( srModel.getId());
					serverItemList.add(serverItem);
				}
				this.setImages(serverItemList);
			}

			// set the inputs
			String inputKey = storeModel.getAttribute("_premiuminputs");
			// The attribute is a JSON array of objects, one input per object.
			if (inputKey != null && inputKey.length()  > 0) {
				try {
					JSONArray array = new JSONArray(inputKey);
					int jsonObjectsSize = array.length();
					List<TRInput> inputs = new ArrayList<TRInput>(jsonObjectsSize);
					for (int i=0; i<jsonObjectsSize; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						if (jsonObject != null) {
							Iterator<?> iterator = jsonObject.keys();
							TRInput input = null;
							input = new TRInput();
							// Each pass consumes two keys: the first key's value becomes the input
							// id and the next key's value becomes the input object name.
							while(iterator.hasNext()){
								String key = ((String)iterator.next());
								// An empty id value is skipped, leaving the TRInput's default id.
								if (!(jsonObject.getString(key) ==null || jsonObject.getString(key).equals("")))
									input.setInputId(Integer.parseInt(jsonObject.getString(key)));
								key = ((String)iterator.next());
								if (!(jsonObject.getString(key) ==null && jsonObject.getString(key).equals("")))
									input.setInputObjectName(jsonObject.getString(key));
							}

							// An input is added for every non-null object, even if neither field
							// was set.
							inputs.add(input);
						}
					}
					// The list is assigned only after the whole array parses, so a JSONException
					// leaves inputs null.
					this.inputs = inputs;
				} catch (JSONException ex) {
					Log.e(VirtualItem.class.getName(),ex);
				}
			} // end of premium inputs

			String jsonKey = storeModel.getAttribute("_outputs");
			// Each output object is read with org.json getString, which throws JSONException when
			// a key such as "barnid" or "creationtime" is missing. That aborts the whole outputs
			// parse.
			if (jsonKey != null && jsonKey.length() > 0) {
				try {
					JSONArray array = new JSONArray(jsonKey);
					List<TROutput> outputLists = new ArrayList<TROutput>(3);
					for (int i=0; i<array.length(); i++) {
						TROutput output = new TROutput();
						JSONObject jsonObject = array.getJSONObject(i);
						String barnid = jsonObject.getString("barnid");
						if(barnid != null && !barnid.equals("")) {
							output.setBarnItemId(Integer.parseInt(barnid));
						}
						String creationtime = jsonObject.getString("creationtime");
						if(creationtime != null && !creationtime.equals("")) {
							output.setCreationTime(Integer.parseInt(creationtime));
						}
						// The dependent-items attribute is read and parsed again for every output.
						String dependentItems = storeModel.getAttribute("_dependentitems");
						if (dependentItems != null && dependentItems.length() > 0)  {
							output.dependentItems = new ArrayList<BarnItem>();
							String dependentitemcount = jsonObject.getString("dependentitemcount");
							if(dependentitemcount != null && !dependentitemcount.equals("")) {
								// The itemCount and boxIds arrays get "dependentitemcount" slots,
								// or 1 slot when that value is empty.
								output.initItemCountAndBoxIdArrays(Integer.parseInt(dependentitemcount));
							}else {
								output.initItemCountAndBoxIdArrays(1);
							}
							JSONArray dependendArray = new JSONArray(dependentItems);
							int index =0; //help index the output item counts when multiple items are attached to the dependent item(s)
							// Dependent entries whose outputbarnid equals this output's barn id
							// fill consecutive slots. For output barnid 12 and entries {12, units
							// 2, inputid 1}, {7, ...}, {12, units 0, inputid 2}, itemCount becomes
							// [2,1] and boxIds [1,2]. More matches than slots throw
							// ArrayIndexOutOfBoundsException, which the JSONException handler does
							// not catch.
							for (int j=0; j<dependendArray.length(); j++) {
								JSONObject dependentObject = dependendArray.getJSONObject(j);
								String tempBarnId = dependentObject.getString("outputbarnid");
								boolean isFound = false;
								if(tempBarnId != null && !tempBarnId.equals("") ) { 
									int outputbarnid = Integer.parseInt(tempBarnId);
									if ( outputbarnid == output.getBarnItemId()) { 
										String units = dependentObject.getString("units"); 
										if (units != null && !units.equals("")) {
											output.itemCount[index] = Byte.parseByte(units); //index the count array
											if (output.itemCount[index] == 0)
												output.itemCount[index] = 1; //default to one unit when the count is zero
										}
										tempBarnId = dependentObject.getString("banrid");
										if (tempBarnId != null && !tempBarnId.equals("")) {
											// The barn item is resolved through StoreManager;
											// unknown ids are skipped, so dependentItems can hold
											// fewer entries than the number of filled slots.
											BarnItem bi = StoreManager.sharedManager().getBarnItem(Integer.parseInt(tempBarnId));
											if(bi != null) {
												output.dependentItems.add(bi);  
											}
										}
										String inputid = dependentObject.getString("inputid");
										if (inputid != null && !inputid.equals("")) 
											output.boxIds[index] = Byte.parseByte(inputid); //index the inputid array
										index++;
									}else if(isFound) {
										break;
									}
								}
								
							}
						}
						outputLists.add(output);
					}
					// Assigned only after every output parsed, so a JSONException leaves outputs
					// null.
					this.outputs = outputLists;
				} catch (JSONException ex) {
					Log.e(VirtualItem.class.getName(),ex);
				}
			}
			
			// A missing width or height counts as 0. A non-numeric value is logged and skips
			// setSize, leaving size null.
			int w,h;
			w=h=0;
			/** Setting tr size */
			try{
				if(storeModel.getAttribute("_width")!=null){
					w=Integer.parseInt(storeModel.getAttribute("_width"));
				}
				if(storeModel.getAttribute("_height")!=null){
					h=Integer.parseInt(storeModel.getAttribute("_height"));
				}
				
				this.setSize(TRSize.tr_trs(w, h));
			} catch (Exception e) {
				Log.e(VirtualItem.class.getName(),e);
			}
			// Whether or not the item is on sale, the offer fields are set the same way once all
			// three limit values are present.
			if(this.isSale() && storeModel.getLimitNoOfHours() != null && storeModel.getLimitType() != null
					&& storeModel.getLimitStartTime() != null) {
				this.setLimitedOfferType(storeModel.getLimitType());
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				try {
					// Milliseconds are divided by 1000 to store seconds; a parse failure is
					// swallowed and startTime stays 0.
					this.setStartTime(sdf.parse(storeModel.getLimitStartTime()).getTime()/1000);
				} catch (Exception e) {
				}
				// Runs even when the start time failed to parse; a non-numeric hour count throws
				// uncaught.
				this.setNumOfHours(Integer.parseInt(storeModel.getLimitNoOfHours()));
			} else if(storeModel.getLimitNoOfHours() != null && storeModel.getLimitType() != null
					&& storeModel.getLimitStartTime() != null) {
				this.setLimitedOfferType(storeModel.getLimitType());
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				try {
					this.setStartTime(sdf.parse(storeModel.getLimitStartTime()).getTime()/1000);
				} catch (Exception e) {
				}
				this.setNumOfHours(Integer.parseInt(storeModel.getLimitNoOfHours()));

			}
		}
	}
	
	/**
	 * Linear search that returns the first input whose name matches, or null when inputs is null
	 * or nothing matches.
	 */
	public TRInput getInputByName(String name) {
		TRInput input = null;
		if(this.inputs != null) {
			for(int i = 0; i < this.inputs.size(); i++) {
				input = this.inputs.get(i);
				if (input.getInputObjectName().equals(name))
					return input; 
			}
		}
		return null;
	}
	
	/**
	 * Same first-match search as getInputByName, keyed on the numeric input id.
	 */
	public TRInput getInputById(int inputId) {
		TRInput input = null;
		if(this.inputs != null) {
			for(int i = 0; i < this.inputs.size(); i++) {
				input = this.inputs.get(i);
				if (input.getInputId() == inputId)
					return input; 
			}
		}
		return null;
	}
	

	/**
	 * Returns the first output (if any) with the items specified. If more than one item is to be considered,
	 * then the output that has the items in it is returned. If no output contains the specified items, null is returned.
	 * 
	 * @param barnItems The list of {@link BarnItem}s to be considered.
	 * @return output the {@link TROutput} containing the given {@link BarnItem}(s) or null
	 */
	public TROutput outputWithBarnItems(List<BarnItem> barnItems) {
		TROutput output = null;
		if(barnItems.size() == 0) {
			return null;
		}
		if (this.outputs == null)
			return null;
		if (this.outputs.size() > 0) {
			for (int i=0; i<this.outputs.size(); i++) {
				// The count starts at the number of requested items and drops for each one this
				// output contains; zero means all are present. For items [A,B] and an output
				// holding only A, count ends at 1, so output is reset to null and the next output
				// is tried.
				int count = barnItems.size();
				output = this.outputs.get(i);
				for(int j=0; j<barnItems.size(); j++) { 
					if(output.containsBarnItem(barnItems.get(j))) {
						--count;   
					}
				}
				if (count == 0) {
					break;
				} else {
					output = null;
				}
			}
		}
		return(output);
	}
	
	/**
	 * Matches by reference, not equals, and returns 0 both for a match at index 0 and for no
	 * match.
	 */
	public int getOutputImageIndex(BarnItem bItem) {
		int index = 0;
		if (this.outputs == null)
			return index;
		if (this.outputs.size() > 0) {
			for (int i=0; i<this.outputs.size(); i++) {
				if (outputs.get(i).getOutputBarnItem() == bItem) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	/**
	 * Returns the first image whose type is "thumb", or null.
	 */
	public TRServerItem getServerStoreItem() {
		TRServerItem sItem = null;
		if (this.images == null)
			return sItem;
		for (int i=0; i<this.images.size(); i++) {
			sItem = this.images.get(i);
			if (sItem.getType().equals("thumb"))
				return sItem;
		}
		return null;
	}
	
	/**
	 * Returns the first image whose type is "default_zip", "thumb" or "all", so an earlier "thumb"
	 * wins over a later "default_zip".
	 */
	public TRServerItem getServerZipItem() {
		TRServerItem sItem = null;
		if (this.images == null)
			return sItem;
		for (int i=0; i<this.images.size(); i++) {
			sItem = this.images.get(i);
			String type = sItem.getType();
			if (type.equals("default_zip") || type.equals("thumb") || type.equals("all"))
				return sItem;
		}
		return null;
	}
	
	/**
	 * Counts distinct barn ids across outputs by scanning the ids saved so far; ids [3,5,3] give
	 * 2. The scratch array holds up to 20 distinct ids.
	 */
	public int getDistinctNumberOfOutputs(){
		if(this.outputs == null  ||  this.outputs.size() == 0)
			return 0;
		int[] b = new int[20]; 
		int curIndex=0;
		for(int i=0; i<this.outputs.size(); i++) {
			TROutput output=this.outputs.get(i);
			int bid=output.getBarnItemId();
			boolean found=false;

			/* check to see if this id exists in b[] already, if so
			then skip to next output */
			for(int j=curIndex-1; j>=0; j--)
				if(b[j]==bid) { found=true; break; }
			if(found)
				continue;
			
			/* this is a new unique barn id, save it and update count*/
			b[curIndex++]=bid;
		}
		return curIndex;
	}
	
	/**
	 * Builds text such as "Milk in 2m". Outputs with creation times 60 and 120 give the maximum,
	 * 120, with a "< " prefix, because a later output exceeded the first.
	 */
	public String getStoreWindowItemNameString(){ 
		if(this.outputs == null || this.outputs.size() == 0)
			return "";
		TROutput output=this.outputs.get(0); 
		int totalOutputs=this.getDistinctNumberOfOutputs();
		double maxCreationTime = output.getCreationTime();
		boolean flag= false;
		for(int i=1; i<this.outputs.size(); i++){
			TROutput tempOutput=this.outputs.get(i); 
			if (maxCreationTime < tempOutput.getCreationTime()) { 
				maxCreationTime = tempOutput.getCreationTime();
				flag = true;
			}
		}
		// The flag is true only when some later output took longer than the first one.
		String timeString = Util.formatTime((int)maxCreationTime);
		if(flag){
			timeString = "< "+ timeString;
		}
		// From here the flag means "suppress the Various plural" instead of "prefix with <".
		flag=false; 
		if(name.equals("Ranch Cafe")) {
			return "Cafe Items in " + timeString;
		}
		String reqName = "";
		// The first output's barn item is dereferenced here, so it must be non-null.
		String[] arr = output.getOutputBarnItem().getName().split(" ");
		// One distinct output uses the full barn item name; otherwise only the last word is used,
		// so "Goat Milk" becomes "Milk".
		if (totalOutputs == 1) {
			reqName = output.getOutputBarnItem().getName();
		} else {
			 reqName = arr[arr.length-1].toString();
		}
		
		if(name.equals("Smoothie Maker")){
			reqName = "Smoothie";
		}
		
		//treat flower shop as a special case
		String descPrefix="";
		String descSuffix="";
		if(name.equals("Flower Shop")){
			reqName = "Floral D\u00e9cor";
			flag = true;
		}
		// More than two distinct outputs, outside the Flower Shop case, give "Various Milks in
		// ...".
		if(!flag && totalOutputs > 2){
			descPrefix = "Various ";
			descSuffix = "s";
		}

		return descPrefix + reqName +descSuffix+ " in " + timeString;
	}
	
	


	/**
	 * Takes the minimum and maximum unit price across output barn items, with the first output
	 * seeding both. Prices 10 and 25 give "Sell for 10 or 25 coins" with two distinct outputs and
	 * "Sells for 10 to 25 coins" with three or more.
	 */
	public String getStoreWindowItemSellPriceString(){ 
		int totalOutputs=this.getDistinctNumberOfOutputs();
		/* determine min and max price for sell */
		int mincen=0,maxcen=0;
		if(this.outputs != null) {
			for(int i=0; i<this.outputs.size(); i++){
				TROutput output=this.outputs.get(i); 
				BarnItem barnItem = output.getOutputBarnItem();
				if (barnItem != null) {
					int sellcen=barnItem.getUnitPrice();
					if(i==0)
						mincen=maxcen=sellcen;
					if(sellcen < mincen)
						mincen=sellcen;
					if(sellcen > maxcen)
						maxcen=sellcen;
				}
			}
		}
		
		String sellString="";
		if (totalOutputs > 2) {
			sellString = "s";
		}
		
		if(mincen!=maxcen) {
			String endWord = (totalOutputs > 2) ? "to" : "or";
			sellString = "Sell"+sellString+" for "+mincen+" "+endWord+" "+maxcen+" coins";
		} else { 
			// With no outputs, the item's own sellPrice is shown, and a sellPrice of 0 yields an
			// empty string.
			if (totalOutputs == 0 && sellPrice > 0)
				maxcen=this.sellPrice;
			/* if sell price is empty, then return empty string.. */
			if (totalOutputs == 0 && this.sellPrice == 0)
				sellString="";
			else
				sellString = "Sell for "+maxcen+" coins";
		}
		return(sellString);
	}
		
	/**
	 * Valid while now minus start minus the offer length in seconds is below 1, so start 1000 with
	 * 1 hour stays valid through server time 4600.
	 */
	public boolean isLimitedOfferValid() {
		
		if(this.limitedOfferType != null && this.limitedOfferType.equalsIgnoreCase("time")) {
			Date curTime = new Date(GameState.sharedState().getServerTime() * 1000L);
			if(((curTime.getTime()/1000) - this.startTime - (numOfHours * 60 * 60)) < 1){
				return true;
			}
		}  
		return false;
	}
	
	/**
	 * Whole minutes until 60 seconds past the offer end, truncated toward zero: start 0, 1 hour,
	 * now 3000 gives (60 + 3600 - 3000) / 60 = 11.
	 */
	public int remainingOfferTime() {
		Date curTime = new Date(GameState.sharedState().getServerTime() * 1000L);
		return (int) ((startTime+60+(numOfHours*60*60)-(curTime.getTime()/1000))/60);
	}
	/**
	 * Only a positive sale price counts as on sale.
	 */
	public boolean  isSale() {
		return (salePrice > 0) ? true : false;
	}
	
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public short getOrder() {
		return order;
	}
	public void setOrder(short order) {
		this.order = order;
	}
	public VirtualItemCategory getCategory() {
		return category;
	}
	public void setCategory(VirtualItemCategory category) {
		this.category = category;
	}
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public short getRc() {
		return rc;
	}
	public void setRc(short rc) {
		this.rc = rc;
	}
	public short getXp() {
		return xp;
	}
	public void setXp(short xp) {
		this.xp = xp;
	}
	public int getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(int sellPrice) {
		this.sellPrice = sellPrice;
	}
	public boolean isDisplayInStore() {
		return displayInStore;
	}
	public void setDisplayInStore(boolean displayInStore) {
		this.displayInStore = displayInStore;
	}
	public boolean isServerItem() {
		return isServerItem;
	}
	public void setServerItem(boolean isServerItem) {
		this.isServerItem = isServerItem;
	}
	public boolean isSupported() {
		return isSupported;
	}
	public void setSupported(boolean isSupported) {
		this.isSupported = isSupported;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getLimitedOfferType() {
		return (this.limitedOfferType == null)? "": this.limitedOfferType; 
	}

	public void setLimitedOfferType(String limitedOfferType) {
		this.limitedOfferType = limitedOfferType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getNumOfHours() {
		return numOfHours;
	}

	public void setNumOfHours(int numOfHours) {
		this.numOfHours = numOfHours;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(int salePrice) {
		this.salePrice = salePrice;
	}

	public boolean isGiftable() {
		return isGiftable;
	}

	public void setGiftable(boolean isGiftable) {
		this.isGiftable = isGiftable;
	}
	public boolean isFreeGift() {
		return isFreeGift;
	}
	
	public void setFreeGift(boolean isFreeGift) {
		this.isFreeGift = isFreeGift;
	}
	public List<TRInput> getInputs() {
		return inputs;
	}

	public void setInputs(List<TRInput> inputs) {
		this.inputs = inputs;
	}

	public List<TROutput> getOutputs() {
		return outputs;
	}

	public void setOutputs(List<TROutput> outputs) {
		this.outputs = outputs;
	}

	public List<TRServerItem> getImages() {
		return images;
	}

	public void setImages(List<TRServerItem> images) {
		this.images = images;
	}

	public byte getLevelRequired() {
		return levelRequired;
	}

	public void setLevelRequired(byte levelRequired) {
		this.levelRequired = levelRequired;
	}

	public TRSize getSize() {
		return size;
	}

	public void setSize(TRSize size) {
		this.size = size;
	}
	/**
	 * Returns "" when fewer than 1 minute remains. Otherwise 1500 minutes splits into 1 day, 60
	 * left, 1 hour, 0 minutes, giving "Time Left: 1 Days,1 Hours,0 Minutes." The server time is
	 * read once for the check and again for the value.
	 */
	public String getTimeLeftString(){
		String timeLeft = "";
		if(this.remainingOfferTime() < 1) {
			return "";
		}
		int remainingMins = this.remainingOfferTime();
		int remainingDays = remainingMins / (24*60);
		remainingMins  = remainingMins % (24*60);
		int remainingHours = remainingMins /  60;
		remainingMins = remainingMins % 60; 
		timeLeft = "Time Left: " + remainingDays+" Days," + remainingHours + " Hours," + remainingMins+" Minutes.";
		return timeLeft;
	}
}
