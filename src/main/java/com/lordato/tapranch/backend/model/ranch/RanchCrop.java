package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.store.StoreCrop;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.TROutput;
import com.lordato.tapranch.flurry.FlurryHandler;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRQuestOperationType;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.util.Util;

import java.util.Dictionary;

/**
 * Crop Ranch Object in the ranch
 * this object has a dimension of 4x4 size
 */
public class RanchCrop extends RanchObject {
	/**
	 * A crop takes a 4x4 cell; RanchGreenhouse also divides its size by 4 when laying out its crop
	 * grid.
	 */
	private static final byte CROPS_WIDTH					= 4;
	private static final byte CROPS_HEIGHT					= 4;
	/**
	 * Index of the output in the store crop's output list; it supplies both the growth time and
	 * the harvested barn item.
	 */
	private static final int CROPS_OUTPUT_ID				= 0;
	/**
	 * Seconds a coin crop must have grown before it can spoil. A crop with a 600 s growth time
	 * reaches 400% at 2400 s, but it stays unspoiled until its growth passes 3600 s.
	 */
	private static final int CROPS_MIN_SPOIL_TIME			= 3600;
    /**
     * Seconds past the total growth time after which a crop with a bucks price withers (86400 s is
     * one day).
     */
    private static final int CROPS_BYBUCKS_MIN_SPOIL_TIME   = 86400;
	/**
	 * Upper clamp for the growth percentage. Coin crops spoil only when the percentage equals this
	 * value exactly, so the clamp in getGrowthInPercentage must stay.
	 */
	private static final int CROPS_MAX_SPOIL_PERCENTANGE	= 400;
	/**
	 * Units added to the barn and to the cached harvest quest operation on each harvest.
	 */
	private static final int CROPS_PRODUCTION_UNIT			= 1;
	private double seedTime;
	private boolean isPolinated = false;
	private boolean isPlowed;
	private boolean isLocked    = false;
	/**
	 * -1 means not in a greenhouse; isInGreenhouse checks only this id, not greenhouseRef.
	 */
	private int greenhouseId    = -1;
	/**
	 * While set, the crop never withers, and a greenhouse of greenhouse type scales its growth
	 * time.
	 */
	protected RanchGreenhouse greenhouseRef;
	

	/**
	 * Retrieves current growth time of the crop object.
	 * a negative growth time might happen if the user change
	 * the device date, in that case the seed time is reset to the current time
	 * @return long growth time in seconds of the item since seeded
	 */
	public long getGrowth() {
		long result = 0;
		if (this.storeId == 0){
			//the crop is in empty state
			//returns zero
		}else {
            double time = GameState.sharedState().getServerTime();
			double res	= time - this.seedTime;
			// A seed time later than server time is pulled back to now and persisted, so this
			// getter can write to the database.
			if (res < 0){
				// change of date or wrong time in a device
				// we have to update the seed time
				// so then when the user checks next time the crop the growth is going
				// to start counting again with the seed time updated
				this.seedTime = time;
				DatabaseInterface.sharedInterface().updateRanchCrop(this);
				result = 0;				
			}else {
				result = (long)res;
			}
		}
		return result;
	}
	
	/**
	 * gives the growth of the crop in percentage regarding the time and the max time of the crop end result 
	 * @param currentTime time to check, -1 for the current server time
	 * @return percentage
	 */
	public float getGrowthInPercentage(double currentTime) {
		float percentage;
        if (this.storeId == 0){
			//the crop is in empty state
			//returns 0% of growth
			percentage = 0.00f;
		}else {
			//it has a seed
			int totalGrowthTime	= this.getTotalGrowthTime();          
			double time;
			// -1 stands for the current server time; witheredAtTime passes its date through, so -1
			// there also means now.
			if (currentTime == -1){
				time = GameState.sharedState().getServerTime();
			}else {
				time = currentTime;
			}
			
			//the growth is clamped between 0% and the max spoil percentage
			double growth	 			= (time - this.seedTime) / totalGrowthTime * 100;
			// With a 600 s total growth time, 2700 s elapsed gives 450%, which is clamped to 400.
			// With a total of 0 the division yields infinity (clamped to 400) or NaN, and NaN
			// passes both checks unchanged.
			if (growth >= CROPS_MAX_SPOIL_PERCENTANGE){
				growth = CROPS_MAX_SPOIL_PERCENTANGE; 
			}
			if (growth <= 0){
				growth = 0; 
			}
			percentage = (float) growth;
		}
        return percentage;
	}
	
	/**
	 * Gives the total time to grow the crop item
     * inside a greenhouse the creation time is scaled by its growth percentage
	 * @return int total time to grow
	 */
	public int getTotalGrowthTime() {
        // No store crop or no outputs gives 0.
        StoreCrop store	= this.getStoreCrop();
        int result;
        if (store == null){
            result = 0;
        }else{
            if ((store.getOutputs() == null) || (store.getOutputs().size() == 0)) {
                result = 0;
            } else {
                TROutput output	= store.getOutputs().get(CROPS_OUTPUT_ID);
                result	= (int)output.getCreationTime();
                if (this.greenhouseRef != null){
                       // Only the greenhouse type scales the time; gardens keep the full time.
                       // Example: growthPercentage 50 and a 600 s creation time gives 300 s.
                       if (this.greenhouseRef.getType() == KRanchObjectType.kRanchObjectGreenhouse){
                           result = (int) (this.greenhouseRef.growthPercentage() * result / 100.0f);
                       }
                }
            }
		}
		return result;
		
	}
	
	@Override
	public TRSize getSize(){
		return TRSize.tr_trs(CROPS_WIDTH,CROPS_HEIGHT);
	}
	
	/**
	 * Harvest Crop
	 * Once harvested the crop is farmed, and an item is delivered to the barn collection.
	 *  - if the crop is not fully grown, this will return a failure, and wont affect the barn items, 
	 *  a message about the failure should be displayed. Then the user may cancel
	 */
	public boolean harvestWithMessage(Message message) {
        boolean spoiled = false;
        boolean result;
	    // A spoiled crop can be cleared whatever its growth, and it delivers nothing to the barn.
	    spoiled = this.isSpoiled();
		if (!spoiled){
			if (!this.isFullyGrown()){
				message.setType(KMessageType.kMessageFailure);
				message.setDescription("");
				return false;
			}
		}
			
		
		message.setType(KMessageType.kMessageSuccess);
        if (spoiled){
            message.setDescription("");
        }else {
            message.setDescription("Moving to barn");

            StoreCrop psc = this.getStoreCrop();
            TROutput output				= psc.getOutputs().get(CROPS_OUTPUT_ID);
            BarnItem pitem				= output.getOutputBarnItem();
            User user = GameState.sharedState().getCurrentUser();
            // if harvested a new item and doesnt exists an item we create one on the barn collection
            BarnCollectedItem collection = user.getBarn().get(pitem.getBarnId());
            if (collection == null){
                user.getRanch().addBarnCollectedItem(pitem.getBarnId(), CROPS_PRODUCTION_UNIT);
            }else{
                collection.setItemCount(CROPS_PRODUCTION_UNIT);
            }

            //handling quests operations
            //the harvest of a crop needs to increase the number of crops of specific item in the cache
            String operationKey = TRQuestOperationType.TR_QUEST_HARVEST_OPERATION + "," + pitem.getBarnId();
            // The key is "operation type,barnId"; only an operation already in the cache is
            // advanced.
            RanchQuestOperation operationCached = (RanchQuestOperation) QuestManager.getQuestManager()
                    .getQuestsOperationCache().get(operationKey);
            if (operationCached != null){
                operationCached.addAmount(CROPS_PRODUCTION_UNIT);
            }

        }
		// The crop returns to empty but stays plowed. Clearing cachedVirtualItem makes
		// getStoreCrop look up the new storeId.
		this.storeId		= 0;
		this.seedTime		= 0.000;
		this.isPlowed	= true;
		this.cachedVirtualItem = null;

		DatabaseInterface.sharedInterface().updateRanchCrop(this);
		result = true;
        return result;
	}
	
	/**
	 * PLow crop
	 */
	public void plowCrop(){
		this.isPlowed = true;
		DatabaseInterface.sharedInterface().updateRanchCrop(this);
	}
	
	/**
	 * Update crop object
	 * @param storeId
	 */
	public void updateCropObject(int storeId) {
		// The cache must be cleared so getStoreCrop does not return the previous seed's item; the
		// seed time restarts growth from now.
		this.storeId		= storeId;
		this.seedTime		= GameState.sharedState().getServerTime();
		this.cachedVirtualItem = null;
		DatabaseInterface.sharedInterface().updateRanchCrop(this);
	}
	


	/**
	 * checks the seed state of the crop
	 * 
	 * @return boolean true when the store id is 0
	 */
	public boolean isSeeded(){
		boolean result;
		if (this.storeId == 0){
			result = true;
		}else {
			result = false;
		}
        return result;
	}

	
	@Override
	public void setObjectPosition(TRPoint position) {
		DatabaseInterface manager = DatabaseInterface.sharedInterface();
		this.position = position;
		//updating crop item
		manager.setCropPosition(this.objectId, this.position);
	}


    /**
     * Image index: 0 empty, 1-3 growth thirds, 4 grown, 6 grown and pollinated, 5 spoiled, -1 when
     * the percentage is NaN. After the clamp, that is the only way to fall through every branch.
     */
    public int getCurrentStateImage() {
        int position;
        if (this.storeId == 0){
            position = 0;
        }else {
            // A seed time below 10 that equals the creation time is read as minutes left. A value
            // of 3 becomes a seed time that reaches full growth 180 s from now.
            if ((this.seedTime == this.created) &&
                (this.seedTime < 10) &&
                (this.created < 10)){
                this.fullyGrow(this.seedTime * 60);
            }
            float percentage = this.getGrowthInPercentage(-1);

            //first we need to know if the crop is spoiled
            if (this.isSpoiled()) {
                position =  5;
            } else if (percentage <= 33) {
                position =  1;
            } else if (percentage <= 66) {
                position =  2;
            } else if (percentage < 100) {
                position =  3;
            } else if ((!this.isPolinated) && (percentage <= CROPS_MAX_SPOIL_PERCENTANGE)) {
                position =  4;
            } else if ((this.isPolinated)&& (percentage <= CROPS_MAX_SPOIL_PERCENTANGE)) {
                position =  6;
            }else{
                position = -1;
            }
        }
        return position;
    }

    public Dictionary<String, String> getCropAsDictionary() {
        Dictionary<String, String>  cropDict = null;

        return cropDict;
    }

    /**
     * Sets a seed in the current crop
     * if the seed type is wrong the crop wont grow
     *
     * @param seed
     *
     * @return boolean if can set or not  the seed
     */
    public boolean setSeed(int seed,Message message){
        // set the seed on the crop
        boolean result;
        StoreCrop storeMgr = (StoreCrop)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop,seed);

        // Gardens accept only flowers. Every other place, greenhouses included, accepts only
        // regular crops.
        if (this.greenhouseRef != null && this.greenhouseRef.type == KRanchObjectType.kRanchObjectGarden){
            if (storeMgr.isFlower()) {
                // we are in a flower garden
                // can continue with the seed
            }else{
                message.setType(KMessageType.kMessageFailure);
                message.setDescription("You can only plant flowers in Flower Gardens.");
                return false;
            }
        }else{
            if (storeMgr.isRegularCrop()) {
                // the crop is a vegetable
                // can continue with the seed
            }else{
                message.setType(KMessageType.kMessageFailure);
                message.setDescription("You can only plant flowers in Flower Gardens.");
                return false;
            }
        }




        // storeId is set before the purchase check so getStoreCrop and isValidPurchase see the new
        // seed; a failed purchase puts it back to 0.
        this.storeId = seed;
        this.cachedVirtualItem = null;

        StoreCrop psc = getStoreCrop();
        int iPrice = psc.getCoins();
        int eCashPrice = psc.getRc();
        int salePrice = psc.getSalePrice();
        // The sale price replaces whichever currency the seed is priced in: coins when the coin
        // price is above 0, bucks otherwise.
        if (salePrice > 0) {
            // this seed is on sale use it for the following
            //check if this is paid by coins or cash
            if (iPrice > 0) {
                // this is a coin price but it has a sale price as well
                iPrice = salePrice;
            } else {
                eCashPrice = salePrice;
            }
        }

        User user = GameState.sharedState().getCurrentUser();

        if (user.isValidPurchase(seed,this.type)) {
            int xp = psc.getXp();
            // Seeds with no xp still award 1.
            if (xp == 0){
                xp = 1;
            }
            // The larger price decides the currency, and equal prices go to bucks. Example: 50
            // coins and 0 rb charges 50 coins. The charge below uses the same rule.
            if (iPrice > eCashPrice){
                message.setDescription("-" + iPrice + " coins, +" + xp + " xp");
            }else {
                message.setDescription("-" + eCashPrice + " rb, +" + xp + " xp");
            }
            message.setType(KMessageType.kMessageSuccess);


            // The growth clock and pollination reset only after a valid purchase.
            this.seedTime = GameState.sharedState().getServerTime();
            this.isPolinated = false;
            DatabaseInterface.sharedInterface().updateRanchCrop(this);

            //updating the users xp
            user.updateXPandLevel(xp);
            KOperationType operation = KOperationType.kOperationSubtractCoins;
            if (iPrice > eCashPrice) {
                user.updateCoins(operation,iPrice);
            }else{
                operation = KOperationType.kOperationSubtractBucks;
                user.updateRanchCoins(operation,eCashPrice);
            }

            //flurry event logging
            if (eCashPrice > iPrice) {
                FlurryHandler.logItemPurchased(psc,this.type);
            }else if (iPrice > eCashPrice){
                FlurryHandler.logItemPurchased(psc,this.type);
            }
            result = true;

        }else {
            this.storeId = 0;
            message.setType(KMessageType.kMessageFailure);
            if (iPrice > eCashPrice){
                message.setDescription("Not enough coins");
            }else {
                message.setDescription("Not enough rb");
            }
            result = false;
        }
        return result;
    }

    /**
     * Sets if the crop is polinated or not
     * only the crop with store id 1 keeps the value, otherwise
     * will reset always a false value
     * @param polination value
     */
    public void setIsPolinated(boolean polination){
        // Only storeId 1 keeps a pollination value; any other crop is forced to false.
        if (this.storeId == 1) {
            this.isPolinated = polination;
        }else {
            this.isPolinated = false;
        }

        // Empty crops are not persisted.
        if (this.storeId != 0){
            DatabaseInterface.sharedInterface().updateRanchCrop(this);
        }
    }

    /**
     * Forces the crop to be fullyGrown
     * this is accomplished by setting the seeding time
     * to the time of current one minus the the total growing time + the secondsLeft
     * @param secondsLeft the time needed in order to set it to be fully grown
     */
    public void fullyGrow(double secondsLeft) {
        // With a 600 s total and now = 10000, secondsLeft 0 gives seedTime 9400 (exactly 100%).
        // secondsLeft 120 gives 9520 (80%, 120 s left).
        int totalTime = this.getTotalGrowthTime();
        double time = GameState.sharedState().getServerTime();
        //fully growth
        //we have to set the seedTime
        //the formula is
        //currentTime - totalGrowthTime + secondsLeft
        this.seedTime = time - totalTime + secondsLeft;
        DatabaseInterface.sharedInterface().updateRanchCrop(this);
    }

    /**
     * Inits the polination of the crop
     * without side effects

     * @param polination boolean
     */
    public void initIsPolinated(boolean polination){
        if (this.storeId == 1) {
            this.isPolinated = polination;
        }else {
            this.isPolinated = false;
        }

    }

    /**
     * Rewinds a spoiled crop to exactly 100%, so it can be harvested; otherwise nothing changes
     * and it returns false.
     */
    public boolean revive() {
        boolean result = false;
        if (this.isSpoiled()){
            this.fullyGrow(0);
            result = true;
        }
        return result;
    }

    /**
     * The lookup is cached per storeId, including storeId 0; every storeId change must null
     * cachedVirtualItem.
     */
    public StoreCrop getStoreCrop() {
        if (this.cachedVirtualItem == null){
            StoreManager storeMgr = StoreManager.sharedManager();
            this.cachedVirtualItem =  (StoreCrop) storeMgr.getVirtualItem(KRanchObjectType.kRanchObjectCrop,
                    this.storeId);
        }
        return (StoreCrop) this.cachedVirtualItem;
    }

    /**
     * Apply a fertilizer on the crop
     * Conditions
     *  - the crop has been seeded, otherwise return a failure
     *  - the crop is not fully grown otherwise return a failure
     *  - the crop is not spoiled otherwise return a failure
     *
     * @return boolean
     */
    public boolean applyFertilizer(RanchFertilizer fertilizer,Message message) {
        // Starts as a failure, so every branch that returns false leaves a failure message.
        message.setType(KMessageType.kMessageFailure);
        message.setDescription("");

        // plural crop names ending with 's' use "are" in the messages
        String isAre = "is";
            
        // Rain fertilizers produce no descriptions and do not use up uses.
        if (!fertilizer.isRain() ) {
            if (storeId != 0 && getStoreCrop().getName().endsWith("s")) {
            isAre = "are";
            }
        }

        boolean result;
        if (this.storeId == 0) {
            //not seeded
            if (!fertilizer.isRain())
                message.setDescription("Sow patch before applying fertilizer");
            result = false;
        } else if (this.isSpoiled()) {
            if (!fertilizer.isRain())
                message.setDescription(getStoreCrop().getName() + " "+isAre+" spoiled");
            //crop is spoiled
            result = false;
        } else if (this.isFullyGrown()) {
            if (!fertilizer.isRain())
                message.setDescription(getStoreCrop().getName() + " "+isAre+" already grown");
            //crop is fully grown
            result = false;
        } else {
            int numberOfUnits = fertilizer.getUsesLeft();
            // No uses left fails with an empty description.
            if (numberOfUnits <= 0) {
                // user has no more uses left on this fertilizer product
                result = false;
            } else {
                result = true;
                //ok lets apply the fertilizer
                float totalTime = this.getTotalGrowthTime();
                float currentPercentage = this.getGrowthInPercentage(-1);
                float fertilizerPercentage = fertilizer.growthPercentage();

                //we have to validate that the add by fertilizer doesnt paass the 100%
                //  in that case we have to do a trim on the fertilizer
                //  to calculate the exact time to add
                float newPercentage = currentPercentage + fertilizer.growthPercentage();
                // Trims the boost so the crop stops at 100%. Example: 80% plus 30% is trimmed to
                // 20%; on a 600 s crop that adds 120 s.
                if (newPercentage > 100) {
                    fertilizerPercentage = (float) (fertilizerPercentage - (newPercentage - 100.0));
                }

                float timeToAdd = (float) (totalTime * fertilizerPercentage / 100.0);

                // now lets update the seed time
                float cPercentage = (float) Math.ceil(this.getGrowthInPercentage(-1));

                // Rounding up also rejects a crop within 1% of full growth, such as 99.4%, which
                // isFullyGrown still reports as growing.
                if (cPercentage >= 100) {
                    result = false;
                }else{
                    // Moving the seed time back advances the growth.
                    this.seedTime -= timeToAdd;

                    DatabaseInterface.sharedInterface().updateRanchCrop(this);

                    //now removing one use from the current fertilizer
                    if (!fertilizer.isRain())
                        fertilizer.setUsesLeft(fertilizer.getUsesLeft() - 1);
                    // craft message
                    message.setType(KMessageType.kMessageSuccess);
                }

            }
        }
        return result;

    }

    /**
     * Retrieves a readable string in seconds, minutes, hour, days etc
     * depending on the time left for the crop to grow
     * if the crop is fully grow or spoiled returns an empty string
     * @return
     */
    public String getTimeLeftString(){
        String result;
        if (this.isSpoiled()){
            result = "";
        }else {
            if (this.isFullyGrown()){
                result = "";
            }else {
                int totalGrowth = this.getTotalGrowthTime();
                // getGrowth can reset the seed time when it lies in the future.
                int growth = (int) this.getGrowth();
                result = this.getStoreCrop().getName() + ": " + Util.formatTime((totalGrowth - growth)) + " left";
            }
        }
        return result;
    }


    public boolean isInGreenhouse() {
        boolean result;
        if (this.greenhouseId == -1){
            result = false;
        }else {
            result = true;
        }
        return result;
    }

    /**
     * Fully Grown Condition
     * A crop becomes Fully grown at 100% grown while it is not spoiled
     * @return
     */
    public boolean isFullyGrown() {
        boolean result;
        // Spoiled takes precedence, so a spoiled crop is never reported as grown.
        if (this.isSpoiled()) {
            result = false;
        }else{
            float percentage = this.getGrowthInPercentage(-1);
            if (percentage >= 100) {
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }

    @Override
    public String getName() {
        String result;
        if (this.storeId == 0){
            result = "";
        }else {
            result = this.getStoreCrop().getName();
        }
        return result;
    }

    /**
     * Crop spoil condition
     * A crop bought with coins becomes spoiled once it reaches the max percentage of the growth time
     * and has grown longer than the min spoil time.
     *
     * If the crop was purchased by bucks it withers after the total growth time plus
     * CROPS_BYBUCKS_MIN_SPOIL_TIME
     *
     * @return boolean spoiled or not
     */
    public boolean isSpoiled() {
        return this.witheredAtTime(-1);
    }

    /**
     * Sees if a ranch object will wither at date
     * @param date
     * @return boolean
     */
    public boolean witheredAtTime(long date) {

        boolean isWithered = false;
        // Greenhouse crops never wither.
        if (this.greenhouseRef != null) {
            isWithered = false;
        }else{
            boolean tookCloud = false;

            User user = GameState.sharedState().getCurrentUser();
            Ranch ranch = user.getRanch();
            // While clouds remain, the check uses the creation time of cloud "0" instead of the
            // date argument.
            if (ranch.remaningTimeOfClouds() > 0){
                RanchCloud cloud = (RanchCloud) ranch.getRanchClouds().get("0");
                date = (long)cloud.created;
                tookCloud = true;
            }

            // first retrieve the crop
            //then check if it was bought with bucks
            boolean bucksCrop = false;
            StoreCrop cropData = this.getStoreCrop();
            if (cropData != null) {
                // Any nonzero bucks price marks a bucks crop; a missing store crop counts as a
                // coin crop.
                if (cropData.getRc() != 0){
                    bucksCrop = true;
                }else {
                    bucksCrop = false;
                }
            }

            float precentage = this.getGrowthInPercentage(date);
            long growth = this.getGrowth();

            if (tookCloud){
                // with clouds active the growth is measured up to the cloud creation time
                growth = (long)(date - this.seedTime);
                if (growth < 0){
                    growth = 0;
                }
            }
            if (bucksCrop){
                // With a 600 s total, a bucks crop withers after more than 87000 s of growth.
                if (growth > this.getTotalGrowthTime() + CROPS_BYBUCKS_MIN_SPOIL_TIME){
                    isWithered = true;
                }
            }else{
                // The equality test relies on the clamp to 400 in getGrowthInPercentage.
                if ((precentage == CROPS_MAX_SPOIL_PERCENTANGE) && (growth > CROPS_MIN_SPOIL_TIME)) {
                    isWithered = true;
                }
            }

            if (isWithered){
                // Crops are never withered while the current user is a neighbor.
                if (user.getIsNeighbor()){
                    isWithered = false;
                }
            }
        }
        return isWithered;

    }

    public double getSeedTime() {
        return seedTime;
    }

    public void setSeedTime(double seedTime) {
        this.seedTime = seedTime;
    }

    public boolean isPolinated() {
        return isPolinated;
    }

    /**
     * Unlike setIsPolinated, this ignores the storeId 1 rule and does not persist.
     */
    public void setPolinated(boolean isPolinated) {
        this.isPolinated = isPolinated;
    }

    public boolean isPlowed() {
        return isPlowed;
    }

    public void setPlowed(boolean isPlowed) {
        this.isPlowed = isPlowed;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public int getGreenhouseId() {
        return greenhouseId;
    }

    public void setGreenhouseId(int greenhouseId) {
        this.greenhouseId = greenhouseId;
    }

    public RanchGreenhouse getGreenhouseRef() {
        return greenhouseRef;
    }

    public void setGreenhouseRef(RanchGreenhouse greenhouseRef) {
        this.greenhouseRef = greenhouseRef;
    }

}
