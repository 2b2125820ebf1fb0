/*
 * Player-side quest tied to a StoreQuest catalog entry by storeId. Each store operation gets a
 * RanchQuestOperation in currentOperations, also registered in QuestManager's operation cache
 * under its key, and setPreviousOperations links the operations that depend on another. update
 * saves the comma-joined amounts and the status to the database and, once every operation is
 * complete, marks the quest completed and flashes the control panel. Status moves from accepted to
 * completed to reward claimed through claimReward, or to dropped, and those paths remove the
 * operations' cache entries.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.backend.model.virtualitem.TRQuestOperation;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.flurry.FlurryHandler;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.TRQuestOperationType;
import com.lordato.tapranch.global.TRQuestStatus;

import java.util.ArrayList;
import java.util.List;

public class RanchQuest extends RanchObject{
 
	/**
	 * Set to accepted on construction, to completed by update, to reward claimed by claimReward
	 * and to dropped by dropQuest. Its value() is what gets saved with the operations.
	 */
	protected TRQuestStatus questStatus;
	/**
	 * Each element is a RanchQuestOperation, kept in store operation order; a dependentOp of n
	 * refers to index n-1 in this list.
	 */
	protected List<Object> currentOperations;

	/**
	 * Builds a full quest only to drop it. Construction inserts a database row and logs
	 * acceptance. The quest is then put into QuestManager's quests under the store id as a string,
	 * and dropping with false skips cache removal, since no operations were created.
	 */
	public static void dropQuestByStoreId(int storeId) {
		RanchQuest rq = new RanchQuest(storeId,false);
		QuestManager.getQuestManager().getRanchQuests().put(Integer.toString(storeId),rq);
		rq.dropQuest(false);
	}

	/**
	 * Drops first, which clears the cache entries and saves the dropped status, then deletes the
	 * row by objectId.
	 */
	public void deleteQuest() {
		this.dropQuest(true);
		DatabaseInterface.sharedInterface().deleteQuest(this.objectId);
	}

	public RanchQuest(){};
	
	public RanchQuest(int storeId, boolean isCacheEntry) {
		this.type = KRanchObjectType.kRanchObjectQuest;
		this.storeId = storeId;
		// type and storeId are set above this call because getVirtualItem uses both as its lookup
		// key and caches the result.
		StoreQuest storeQuest = (StoreQuest)this.getVirtualItem();
		this.questStatus = TRQuestStatus.TR_QUEST_ACCEPTED;
		this.objectId = DatabaseInterface.sharedInterface().addRanchQuest(this);
		this.currentOperations = new ArrayList<Object>();
		// Without a cache entry, the operation list stays empty and nothing enters the cache, as
		// in dropQuestByStoreId.
		if(isCacheEntry) {
			for(int i = 0; i < storeQuest.getOperations().size(); i++){
				RanchQuestOperation ranchQuestOperation = new RanchQuestOperation((TRQuestOperation)storeQuest.getOperations().get(i),this);
				QuestManager.getQuestManager().getQuestsOperationCache().put(ranchQuestOperation.getKey(),ranchQuestOperation);
				this.currentOperations.add(ranchQuestOperation);
			}
			this.setPreviousOperations();
		}
		FlurryHandler.logQuestEvent(storeQuest.getName(), TRQuestStatus.TR_QUEST_ACCEPTED);	
	}
	
	/**
	 * Restores saved progress. With four store operations, "3,,7" becomes amounts 3, 0, 7 and 0,
	 * because empty pieces and missing positions count as 0; a null string makes every amount 0,
	 * and a non-numeric piece throws NumberFormatException. storeId must already be set for the
	 * store lookup.
	 */
	public void initOperations(String opsString, Ranch ranch, boolean isCacheEntry) {
		String[] amountArray = null;
		if(opsString != null) {
			amountArray = opsString.split(",");
		}
		this.currentOperations = new ArrayList<Object>();
		type = KRanchObjectType.kRanchObjectQuest;
		StoreQuest storeQuest = (StoreQuest)getVirtualItem();
		for(int i=0; i < storeQuest.getOperations().size(); i++) {
			int amount;
			if(amountArray == null || amountArray.length <= i) {
				amount = 0;
			} else {
				String string= amountArray[i];
				if(string.equalsIgnoreCase("")) {
					amount = 0;
				}else {
					amount = Integer.parseInt(string);
				}
			}
			RanchQuestOperation ranchQuestOperation = new RanchQuestOperation((TRQuestOperation)storeQuest.getOperations().get(i), this);
			ranchQuestOperation.initCurrentAmount(amount);
			QuestManager.getQuestManager().getQuestsOperationCache().put(ranchQuestOperation.getKey(),ranchQuestOperation);
			this.currentOperations.add(ranchQuestOperation);
		}
		// Linking runs only after the whole list is built, because a dependency may point at any
		// index.
		this.setPreviousOperations();
	}

	/**
	 * dependentOp is 1-based, with 0 meaning none. A value of 2 links to the operation at index 1,
	 * and a value beyond the list size throws IndexOutOfBoundsException.
	 */
	public void setPreviousOperations() {
		if(this.currentOperations != null) {
			for(int i=0; i<this.currentOperations.size(); i++) {
				RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)this.currentOperations.get(i);
				int dependentOp = ranchQuestOperation.getOperation().getDependentOp();
				if(dependentOp != 0) {
					ranchQuestOperation.prevOperation = (RanchQuestOperation)this.currentOperations.get(dependentOp-1);
				}else {
					ranchQuestOperation.setPrevOperation(null);
				}
			}
		}
	}

	/**
	 * Saves on every call, whatever the outcome; amounts 3, 0 and 5 are stored as "3,0,5". An
	 * empty operation list leaves allDone true, so the quest becomes completed and an empty string
	 * is saved.
	 */
	public void update() {
		StringBuilder data = new StringBuilder();
		boolean allDone = true;
		for(int i = 0; i < this.currentOperations.size(); i++) {
			RanchQuestOperation op =(RanchQuestOperation)this.currentOperations.get(i);
			if(!op.isCompleted()) {
				allDone = false;
			}
			if(i == 0) {
				data.append(op.getCurrentAmount());
			}else{
				data.append(",");
				data.append(op.getCurrentAmount());
			}
		}
		if(allDone) {
			this.questStatus = TRQuestStatus.TR_QUEST_COMPLETED;
			StoreQuest storeQuest = (StoreQuest)this.getVirtualItem();
			// With no control panel, the glow is kept as a preference flag. When the current user
			// is a neighbor, the flag is set as well, even after flashing.
			if(storeQuest.isDisplayInStore()){
				if(TRUserLayer.sharedUserLayer().getControlPanel()!=null)
					TRUserLayer.sharedUserLayer().getControlPanel().flashQuest();
				else
					SharedPreferenceManager.putBoolean("isQuestGlowing", true);
				if(GameState.sharedState().getCurrentUser().getIsNeighbor())
					SharedPreferenceManager.putBoolean("isQuestGlowing", true);
			}
			
			if(storeQuest.isFeaturedQuest()){
				if(TRUserLayer.sharedUserLayer().getControlPanel()!=null)
					TRUserLayer.sharedUserLayer().getControlPanel().flashFeatureQuest(storeQuest.getObjectId());
			}
			FlurryHandler.logQuestEvent(storeQuest.getName(), TRQuestStatus.TR_QUEST_COMPLETED);	
		}
		
		DatabaseInterface.sharedInterface().updateQuestOperations(this.objectId, data.toString(),this.questStatus.value());
	}

	/**
	 * Only a completed quest pays; any other status gets a failure message with an empty
	 * description, and nothing else changes. On success, the cache entries are removed first, then
	 * the claimed status is saved with an empty amount string, then coins, ranch bucks and XP are
	 * added.
	 */
	public void claimReward(Message m) {
		if(this.questStatus != TRQuestStatus.TR_QUEST_COMPLETED) {
			m.setType(KMessageType.kMessageFailure);
			m.setDescription("");
		}else {
			if(this.currentOperations != null) {
				for(int i=0; i < this.currentOperations.size(); i++) {
					RanchQuestOperation op = (RanchQuestOperation)this.currentOperations.get(i);
					QuestManager.getQuestManager().getQuestsOperationCache().remove(op.getKey());
				}
			}
			
			StoreQuest storeQuest = (StoreQuest)getVirtualItem();
			this.questStatus = TRQuestStatus.TR_QUEST_REWARD_CLAIMED;
			DatabaseInterface.sharedInterface().updateQuestOperations(objectId, "", questStatus.value());
			if(storeQuest.getCoins() > 0) {
				GameState.sharedState().getCurrentUser().updateCoins(KOperationType.kOperationAddCoins,storeQuest.getCoins());
			}
			if(storeQuest.getRc() > 0) {
				GameState.sharedState().getCurrentUser().updateRanchCoins(KOperationType.kOperationAddBucks,storeQuest.getRc());
			}
			GameState.sharedState().getCurrentUser().updateXPandLevel(storeQuest.getXp());
			
			// The reward text follows the nonzero amounts: 100 coins gives "100 bonus coins", 1
			// buck gives "1 bonus ranch buck", and 50 coins with 2 bucks gives "50 bonus coins, 2
			// ranch bucks". XP is cast to int for the message.
			String text = "";
			if(storeQuest.getCoins() > 0 && storeQuest.getRc() == 0) {
				text = storeQuest.getCoins()+ " bonus coins"; 
			}else if(storeQuest.getRc() > 0 && storeQuest.getCoins() == 0) {
				text = storeQuest.getRc()+ " bonus " + (storeQuest.getRc() > 1 ? "ranch bucks" : "ranch buck") ;
			}else if(storeQuest.getCoins() > 0 && storeQuest.getRc() > 0) {
				text = storeQuest.getCoins()+ " bonus coins, "+(storeQuest.getRc()+" " )+(storeQuest.getRc() > 1 ? "ranch bucks" : "ranch buck");
			} 
			m.setType(KMessageType.kMessageSuccess);
			m.setDescription("You received " + text + " and " + (int) storeQuest.getXp() + " bonus XP");
			TRUserLayer.sharedUserLayer().updateTopPanel();
			FlurryHandler.logQuestEvent(storeQuest.getName(), TRQuestStatus.TR_QUEST_REWARD_CLAIMED);	
		}
	}

	/**
	 * Cache entries are removed only when isCacheEntry is true; the dropped status is always saved
	 * and logged.
	 */
	public void dropQuest(boolean isCacheEntry) {
		if(isCacheEntry){
		if(this.currentOperations != null) {
			for(int i=0; i < this.currentOperations.size(); i++) {
				RanchQuestOperation op = (RanchQuestOperation)this.currentOperations.get(i);
				QuestManager.getQuestManager().getQuestsOperationCache().remove(op.getKey());
			}
		}
		}
		this.questStatus = TRQuestStatus.TR_QUEST_DROPED;
		DatabaseInterface.sharedInterface().updateQuestOperations(this.objectId, "",this.questStatus.value());
		StoreQuest storeQuest = (StoreQuest)this.getVirtualItem();
		FlurryHandler.logQuestEvent(storeQuest.getName(), TRQuestStatus.TR_QUEST_DROPED);
	}

	public int currentAmountAtIndex(int index) {
		if(this.currentOperations != null) {
			if(index < 0 || index >= this.currentOperations.size()) {
				return -1;
			}else {
				return ((RanchQuestOperation)this.currentOperations.get(index)).getCurrentAmount();
			}
		}else {
			return -1;
		}
	}

	/**
	 * With dependent operations, only the last operation is shown, as in "Name: 3/10". Otherwise
	 * each operation adds a segment and a space. A coin goal shows coins minus progress plus
	 * amount, so 500 coins, 200 progress and a 1000 target read "Reach coins balance of
	 * 1300coins". Barn goals clamp the shown count to 0..total, so -2 of 10 reads "Name: 0/10". An
	 * unknown barn id shows just "3/10", and a null or empty list returns null.
	 */
	public String getDisplayString() {
		String s = null;
		if(this.currentOperations != null && this.currentOperations.size() != 0) {
			StringBuilder str = new StringBuilder();
			if(this.isDependentOperations()) {
				RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)this.currentOperations.get(this.currentOperations.size()-1);
				TRQuestOperation op = ranchQuestOperation.getOperation();
				BarnItem b = StoreManager.sharedManager().getBarnItem(op.getBarnId());
				if(b != null) {
					str.append(b.getName());
					str.append(": ");
					str.append(ranchQuestOperation.getCurrentAmount());
					str.append("/");
					str.append(ranchQuestOperation.totalAmount());
				} else {
					str.append(ranchQuestOperation.getCurrentAmount());
					str.append("/");
					str.append(ranchQuestOperation.totalAmount());
				}
			}else {
				for(int i=0; i < this.currentOperations.size(); i++) {
					RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)this.currentOperations.get(i);
					TRQuestOperation op = ranchQuestOperation.getOperation();
					if(op.getTrOprationType() == TRQuestOperationType.TR_QUEST_COIN_OPERATION) {
						long total = GameState.sharedState().getCurrentUser().getCoins() - ranchQuestOperation.getCurrentAmount();
						total += op.getAmount();
						str.append("Reach coins balance of ");
						str.append(total);
						str.append("coins");
					}else {
						BarnItem b = StoreManager.sharedManager().getBarnItem(op.getBarnId());
						if(b != null) {
							if(ranchQuestOperation.getCurrentAmount() < 0){
								str.append(b.getName());
								str.append(": 0");
								str.append("/");
								str.append(ranchQuestOperation.totalAmount());
							}else if(ranchQuestOperation.getCurrentAmount() > ranchQuestOperation.totalAmount()){
								str.append(b.getName());
								str.append(": ");
								str.append(ranchQuestOperation.totalAmount());
								str.append("/");
								str.append(ranchQuestOperation.totalAmount());
							}else{
								str.append(b.getName());
								str.append(": ");
								str.append(ranchQuestOperation.getCurrentAmount());
								str.append("/");
								str.append(ranchQuestOperation.totalAmount());
							}
						} else {
							str.append(ranchQuestOperation.getCurrentAmount());
							str.append("/");
							str.append(ranchQuestOperation.totalAmount());
						}
					}
					str.append(" ");
				}
			}
			s = str.toString();
		} else {
			s = null;
		}
		return s;
	}

	/**
	 * True when any operation has a previous link, so the result depends on setPreviousOperations
	 * having run.
	 */
	public boolean isDependentOperations() {
		if(this.currentOperations != null) {
			for(int i=0; i < this.currentOperations.size(); i++) {
				RanchQuestOperation ranchQuestOperation = (RanchQuestOperation)this.currentOperations.get(i);
				if(ranchQuestOperation.getPrevOperation() != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first operation holding the smallest amount: amounts 4, 2, 2 give index 1. An
	 * empty list throws IndexOutOfBoundsException.
	 */
	public RanchQuestOperation getMinimumValueOperation() {
		int min = ((RanchQuestOperation)this.currentOperations.get(0)).getCurrentAmount();
		int index = 0;
		for(int i = 1; i < this.currentOperations.size(); i++) {
			int currentAmount = ((RanchQuestOperation)this.currentOperations.get(i)).getCurrentAmount();
			if(min > currentAmount) {
				min = currentAmount;
				index = i;
			}
		}
	return (RanchQuestOperation)this.currentOperations.get(index);
	}
	
	/**
	 * Only offers whose limited type is "time", in any letter case, can expire, and they expire
	 * once isLimitedOfferValid is false.
	 */
	public boolean isQuestExpired(){
		StoreQuest storeQuest = (StoreQuest)this.getVirtualItem();
		if(storeQuest.getLimitedOfferType().equalsIgnoreCase("time")) {
			if(storeQuest.isLimitedOfferValid()) {
				return false;
			}else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Removes the cache entries, the QuestManager quests entry keyed by the store id string, and
	 * the database row; questStatus in memory is left unchanged.
	 */
	public void deleteQuestWithOperations() {
		if(this.currentOperations != null) {
			for(int i=0; i < this.currentOperations.size(); i++) {
				RanchQuestOperation op = (RanchQuestOperation)this.currentOperations.get(i);
				QuestManager.getQuestManager().getQuestsOperationCache().remove(op.getKey());
			}
		}
		QuestManager.getQuestManager().getRanchQuests().remove(Integer.toString(storeId));
		DatabaseInterface.sharedInterface().deleteQuest(this.objectId);
	}

	public TRQuestStatus getQuestStatus() {
		return questStatus;
	}

	public void setQuestStatus(TRQuestStatus questStatus) {
		this.questStatus = questStatus;
	}

	public List<Object> getCurrentOperations() {
		return currentOperations;
	}

	public void setCurrentOperations(List<Object> currentOperations) {
		this.currentOperations = currentOperations;
	}

}
