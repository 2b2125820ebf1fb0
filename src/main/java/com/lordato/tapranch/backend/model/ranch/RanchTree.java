/*
 * Models a planted tree whose growth is the server time elapsed since lastHarvestTime, measured
 * against the creation time of its store definition's first output. Growth percentage, spoilage
 * and readiness are all derived from that timestamp. Harvesting, reviving and fertilizing work by
 * moving it and saving the tree through the database interface. A grown harvest adds one unit of
 * the output's barn item for the current user and credits any cached harvest quest operation for
 * that item.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreTree;
import com.lordato.tapranch.backend.model.virtualitem.TROutput;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRQuestOperationType;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.util.Util;

public class RanchTree extends RanchObject 
{

	/**
	 * Index of the store output whose creation time sets growth time and whose barn item a harvest
	 * yields.
	 */
	private  static final int TREE_OUTPUT_ID = 0; 
	
	/**
	 * Growth percentage is clamped to this value, and a tree whose getRc is zero can only spoil
	 * once it reaches it.
	 */
	private static final int TREE_MAX_SPOIL_PERCENTANGE = 400;
	/**
	 * Minimum elapsed time for a capped tree with zero getRc to count as spoiled; it only matters
	 * when four growth periods are shorter than this.
	 */
	private static final int TREE_MIN_SPOIL_TIME = 3600;
	/**
	 * A tree with nonzero getRc spoils once elapsed time exceeds its growth time plus this.
	 */
	private static final int TREE_BYBUCKS_MIN_SPOIL_TIME = 86400;
	private static final int TREE_PRODUCTION_UNIT = 1;
	
	/**
	 * Server time growth is measured from; moving it back makes the tree look further grown.
	 */
	private double lastHarvestTime;




	
	
	/**
	 * The store definition is fetched once and then served from cachedVirtualItem.
	 */
	public StoreTree getStoreTree()
	{
		if(this.cachedVirtualItem == null)
		{
			this.cachedVirtualItem = (StoreTree) StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectTree,this.storeId);
		}
		
		return (StoreTree)this.cachedVirtualItem;
	}
	
	
	
	@Override
	public TRSize getSize()
	{
		TRSize size;
		
		// Falls back to 4 by 4 when there is no store definition or it has no size.
		if(this.getStoreTree() == null){
			
			size = TRSize.make(4, 4);
			
		}
		else{
			size = this.getStoreTree().getSize();
			
			if(this.cachedVirtualItem == null || size == null){

				size = new TRSize();
				size.width = 4;
				size.height = 4;
			}
		}
		
		return size;
	}
	
	
	/**
	 * Elapsed time since the last harvest, truncated to whole units, and zero when storeId is 0.
	 * If lastHarvestTime lies ahead of server time, it is reset to now and saved.
	 */
	public long getGrowth()
	{
		long diff;
		if(storeId == 0)
			diff = 0;
		else
		{
			double now = GameState.sharedState().getServerTime();
			double diffDbl = now - lastHarvestTime;
			if(diffDbl < 0) 
			{
				lastHarvestTime = now;
				DatabaseInterface.sharedInterface().updateRanchTree(this);
				diff = 0;
			}
			else
				diff = (long)diffDbl;
			
		}
		return diff;
	}
	
	
	public float getGrowthInPercentage()
	{
		return getGrowthInPercentage(-1);
	}
	
	
	/**
	 * Passing -1 uses the current server time. Example: 1800 elapsed of a 3600 growth time gives
	 * 50, and results are clamped to 0 through 400.
	 */
	public float getGrowthInPercentage(double now)
{
		float percentage;
		if(storeId == 0)
			percentage = 0;
		else
		{
			int totalTime = getTotalGrowthTime();
			if(now == -1)
				now = GameState.sharedState().getServerTime();
			double diff = now - lastHarvestTime;
			percentage = (float)(((double)diff/totalTime)*100);
			if(percentage >= TREE_MAX_SPOIL_PERCENTANGE)
				percentage = TREE_MAX_SPOIL_PERCENTANGE;
			if(percentage <= 0)
				percentage = 0;
		}
		return percentage;
	}
	
	
	
	/**
	 * Zero when the store tree has no outputs.
	 */
	public int getTotalGrowthTime()
	{
		int totalTime;
		StoreTree t = this.getStoreTree();
		if(t.getOutputs() != null)
		{
			TROutput output = t.getOutputs().get(TREE_OUTPUT_ID);
			totalTime = (int)output.getCreationTime();
		}
		else
			totalTime = 0;
			
		return totalTime;
	}
	
	
	
	/**
	 * Fails unless the tree is spoiled or fully grown. A spoiled harvest yields nothing, while a
	 * grown one stores the item and credits the quest. Either way lastHarvestTime becomes now,
	 * which restarts growth.
	 */
	public boolean harvestWithMessage(Message m)
	{
		boolean success = true;
				
		boolean spoiled = isSpoiled();
		if(!spoiled && !isFullyGrown())
		{
			success = false;
			m.setType(KMessageType.kMessageFailure);
			m.setDescription("");
		}
		else
		{
			m.setType(KMessageType.kMessageSuccess);
			User currentUser = GameState.sharedState().getCurrentUser();
			if(spoiled)
				m.setDescription("");
			else
			{
				m.setDescription("Moving to barn");
				StoreTree t = this.getStoreTree();
				TROutput output = t.getOutputs().get(TREE_OUTPUT_ID);
				
				BarnItem b = output.getOutputBarnItem();
				BarnCollectedItem collectedItem  = currentUser.getBarn().get(b.getBarnId());
				
				
				// With no barn entry for this item yet, the ranch creates one holding one unit.
				if(collectedItem == null)
				{
					Ranch r = currentUser.getRanch();
					r.addBarnCollectedItem(b.getBarnId(), TREE_PRODUCTION_UNIT);
				}
				else
				{
					collectedItem.setItemCount((TREE_PRODUCTION_UNIT));
				}
				
 				// The key is the harvest operation type and the barn id joined by a comma; a null
 				// result means no cached operation to credit.
 				RanchQuestOperation operation = QuestManager.getQuestManager().getQuestsOperationCache().get(TRQuestOperationType.TR_QUEST_HARVEST_OPERATION+","+b.getBarnId());

 				if(operation != null)
 					operation.addAmount(TREE_PRODUCTION_UNIT);
 				
			}
			lastHarvestTime = GameState.sharedState().getServerTime();
			
			DatabaseInterface.sharedInterface().updateRanchTree(this);
		}
		return success;
	}


	/**
	 * While clouds remain, time is frozen at the creation time of cloud "0", so spoilage is judged
	 * as of that moment. Example: with a growth time of 3600, an elapsed time of 90000 exceeds
	 * 3600 plus 86400, so a tree with nonzero getRc is spoiled. Spoilage is always false when
	 * getIsNeighbor is true.
	 */
	public boolean isSpoiled()
	{
		boolean clouds = false;
		double now = -1;
		
		boolean bybucks;
		User currentUser = GameState.sharedState().getCurrentUser();
		if(currentUser.getRanch().remaningTimeOfClouds() >0){
			RanchCloud ranchCloud =	currentUser.getRanch().getRanchClouds().get("0");
			clouds= true;
			now = ranchCloud.created;
		}
		
		StoreTree t = this.getStoreTree();
		if(t.getRc() != 0)
			bybucks = true;
		else
			bybucks = false;
		float growth =  getGrowthInPercentage(now);
		
		
		// getGrowth may reset and save lastHarvestTime if it lies ahead of server time.
		long diff = getGrowth();
		
		if(clouds)
		{
			 diff = (long) (now - this.lastHarvestTime);
			 if(diff<0) diff =0;
				
		}
		
		boolean spoiled = false;

		if(bybucks)
		{
			if(diff > getTotalGrowthTime()+TREE_BYBUCKS_MIN_SPOIL_TIME)
				spoiled = true;
			
		}
		else
		if(growth == TREE_MAX_SPOIL_PERCENTANGE	&& diff > TREE_MIN_SPOIL_TIME)
			spoiled = true;
		
		if(spoiled && currentUser.getIsNeighbor())
			spoiled = false;
		
		
		return spoiled;
	}
	
	
	/**
	 * Fully grown means not spoiled and at least 100 percent.
	 */
	public boolean isFullyGrown()
	{
		if(isSpoiled())
			return false;
		float percentage = getGrowthInPercentage();
		
		return (percentage >= 100);
	}
	
	
	/**
	 * Image index: 0 up to 40 percent, then 1, 2 and 3 in bands below 100, 4 from 100 to the cap,
	 * and 5 when spoiled. A tree with zero created and zero lastHarvestTime is first made fully
	 * grown.
	 */
	public int getCurrentStateImage()
	{
		if(this.created == 0 && this.lastHarvestTime == 0)
			fullyGrow();
		
		float growth = getGrowthInPercentage();
		
		int image;
		if(isSpoiled())
			image = 5;
		else if(growth <= 40)
			image = 0;
		else if(growth <= 60)
			image = 1;
		else if(growth <= 80)
			image = 2;
		else if(growth < 100)
			image = 3;
		else if(growth <= 400)
			image = 4;
		else
			image = -1;
		
		return image;
			
		
	}

	
	
	/**
	 * Puts lastHarvestTime exactly one growth period back, so growth reads 100 percent now.
	 */
	public void fullyGrow()
	{
		int seedInc = getTotalGrowthTime();
		double now = GameState.sharedState().getServerTime();
		this.lastHarvestTime = now - seedInc;
		
		DatabaseInterface.sharedInterface().updateRanchTree(this);
	}
	

	/**
	 * Only a spoiled tree is revived, and it comes back fully grown.
	 */
	public boolean revive()
	{
		boolean success = true;
		if(!isSpoiled())
		{
			success = false;
		}
		else
			fullyGrow();
		
		return success;
	}
	
	
	/**
	 * The new position is saved to the database straight away.
	 */
	@Override
	public void setObjectPosition(TRPoint position)
	{
		this.position = position;
		DatabaseInterface.sharedInterface().setTreePosition(this.objectId, position);
	}
	
	

	/**
	 * Moves lastHarvestTime back by the fertilizer's share of growth time, trimmed so growth stops
	 * at 100. Example: with a growth time of 1000, at 90 percent with a 20 percent fertilizer,
	 * perc trims to 10 and the timestamp moves back 100. For rain, no spoiled or grown text is
	 * set.
	 */
	public boolean applyFertilizer(RanchFertilizer fertilizer, Message m) {
		boolean success = true;
		m.setType(KMessageType.kMessageFailure);
		m.setDescription("");

		if(isSpoiled())
		{
			success = false;
			if(!fertilizer.isRain())
				m.setDescription(this.getStoreTree().getName() + " is spoiled");
		}
		else if(isFullyGrown())
		{
			success = false;
			if(!fertilizer.isRain())
				m.setDescription(this.getStoreTree().getName() + " is already grown");
		}
		else
		{
			if(fertilizer.getUsesLeft() <= 0) 
				success = false;
			else
			{
				float growthPercentageNow = getGrowthInPercentage();
				
				float growthPercentageTotalNow = (float)(growthPercentageNow + fertilizer.growthPercentage());
				float perc = fertilizer.growthPercentage();
				if(growthPercentageTotalNow > 100)
					perc -= (growthPercentageTotalNow - 100.0);
				
				float inc = (float)(getTotalGrowthTime()*perc/100.0);
				
				int currentPercentage = (int)Math.ceil(getGrowthInPercentage());

				if(currentPercentage >= 100)
				{
					success = false;
				}
				else
				{
					lastHarvestTime -= inc;
					DatabaseInterface.sharedInterface().updateRanchTree(this);

					if(!fertilizer.isRain()) // For rain we did not reduce uses
						fertilizer.setUsesLeft(fertilizer.getUsesLeft()-1);
				}
			}
			
		}
		return success;
	}
	
	
	/**
	 * Empty once spoiled or grown; otherwise growth time minus elapsed time, e.g. 3600 minus 1000
	 * formats 2600.
	 */
	public String getTimeLeftString()
	{
		String timeStr = "";
			if(!isSpoiled() && !isFullyGrown()){
				int total = getTotalGrowthTime();
				int now = (int)getGrowth();
				int toGo = total - now;
				timeStr = this.getStoreTree().getName() + ": " + Util.formatTime(toGo)+" left";
			}
		return timeStr;
	}
	
	
	@Override
	public String getName()
	{
		return getStoreTree().getName();
	}



	public double getLastHarvestTime() {
		return lastHarvestTime;
	}


	public void setLastHarvestTime(double lastHarvestTime) {
		this.lastHarvestTime = lastHarvestTime;
	}

}
