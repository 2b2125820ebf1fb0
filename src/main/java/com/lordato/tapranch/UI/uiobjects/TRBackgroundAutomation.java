package com.lordato.tapranch.UI.uiobjects;

import android.content.SharedPreferences;

import com.seltalix.gapi.core.logger.Log;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class TRBackgroundAutomation extends CCLayer
{
	/**
	 * The user is read once, when this layer is created, so a later change of current user is not
	 * seen here.
	 */
	User ranchUser = GameState.sharedState().getCurrentUser();
	
	public void performAutomation() 
	{
		// in case the user is neighbor or we are in offline mode, do nothing
		if (this.ranchUser.getIsNeighbor() || this.ranchUser.getIsOfflineMode())
			return;		
		
		// in case the user doesn't have any automation to play with, do nothing 
		if (this.ranchUser.getAutomationPts() <= 0)
			return;
		
		Ranch ranch = ranchUser.getRanch();
		
		// get the last time the user visited his ranch
		SharedPreferences prefs = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);
		long lastVisitTime = prefs.getLong("user_last_visited_time", 0);
		
		long serverTime = GameState.sharedState().getServerTime();
		// Elapsed real time since the last visit; the simulation below never runs its own clock
		// past this.
		long timeDiff = serverTime - lastVisitTime;
		
		// in case the user is visiting his ranch for the first time don't make background automation
		// also if the time diff is less than 0 do nothing (correction)
		if (lastVisitTime == 0 || timeDiff <= 0)
			return;
				
		// loop trough each ranch object and see when did it last get collected. If it was not collected then start automation for that ranch object
		double currentTime = 0, previousCurrentTime = 0;
		int kBreakCount = 4, breakCount = 0;
		
		// simulated time spent on each collect or input action
		double progressBarTime = 0.5;
		
		// Either map may be null; it then counts as zero builders.
		HashMap<Integer, RanchBuilder> animalBuildings = ranch.getRanchAnimals();
		HashMap<Integer, RanchBuilder> makerBuildings = ranch.getRanchMakers();
		List<RanchCrop> clovers = ranch.getFullyGrownClovers(lastVisitTime);
		
		List<RanchBuilder> animalList = null;
		List<RanchBuilder> makerList = null;
		
		if (animalBuildings != null)
			animalList = new ArrayList<RanchBuilder>(animalBuildings.values());
		
		if (makerBuildings != null)
			makerList = new ArrayList<RanchBuilder>(makerBuildings.values());
		
		// Snapshot taken before any automation so the summary can report only what was gained.
		HashMap<Integer, Object> barnCopy = Util.copyBarnAndInventoryDictionary(ranchUser.getBarn());
		
		int animalCount = 0, makerCount = 0;
		
		if (animalList != null) animalCount = animalList.size();
		if (makerList != null) makerCount = makerList.size();
		
		// One slot per builder, animals first and then makers, matching the index split used when
		// picking the builder.
		int[] inputTime = new int[animalCount + makerCount];
		
		for (int i = 0; i < animalCount + makerCount; i ++)
			inputTime[i] = 0;
		
		// Stops once simulated time reaches the elapsed time, points run out, or kBreakCount
		// rounds in a row add no simulated time.
		while (currentTime < timeDiff && ranchUser.getAutomationPts() > 0 && breakCount < kBreakCount) 
		{
		    for (int i = 0; i < animalCount + makerCount; i++) 
		    {
		    	// A builder waits until at least 2 seconds past its recorded time before it is
		    	// handled again.
		    	if (inputTime[i] + 2 > currentTime)
		    		continue;
		        
		        // get the ranchBuilder
		        RanchBuilder r = null;
		        
		        if (i < animalCount && animalList != null)
		        	r = animalList.get(i);
		        else if (makerList != null)
		        	r = makerList.get(i - animalCount);
		        
		        // check if this builder necessitates automation
		        if (r.automationEnabled()) 
		        {
		        	// if there are any outputs that are ready, add them to the users collection
		        	// collect all the outputs until there aren't any left that are ready to be collected
		        	while (r.backgroundAutomationCollectOutput() == true) 
		        		currentTime += progressBarTime;
		        	
		        	// if animal, feed it clover if there is any and there are any left on the ranch
		        	if (r.type == KRanchObjectType.kRanchObjectAnimal && (r.getStoreId() == 3 || r.getStoreId() == 4)) 
		        	{
		        		// no more clovers, cannot continue
		        		if (clovers.size() == 0) continue; 
		        		// remove the first clover from the array
		        		RanchCrop crop = clovers.get(0);
		        		// Removed so each grown clover feeds at most one animal.
		        		clovers.remove(0);
		        		
		        		// polinate it
		        		crop.setIsPolinated(true);
		        
		        		// Twice the scaled distance over 210, plus 5. Example: 7 tiles apart on x
		        		// gives 210 pixels, so 2 * 1 + 3 + 2 = 7 seconds.
		        		float timeToClover = 2.0f * (CGPoint.ccpDistance(CGPoint.ccp(crop.getPosition().x * 30, crop.getPosition().y * 15), CGPoint.ccp(r.getPosition().x * 30, r.getPosition().y * 15)) / 210.0f) + 3.0f + 2.0f;
		        		
		        		// set the new inputTime 
		        		inputTime[i] = (int)(timeToClover + currentTime);
		        
		        		// set the new break count
		        		int tempBreakCount = 4 + ((int)timeToClover / 2);
		        
		        		// Raising kBreakCount lets idle 2-second rounds run long enough to reach
		        		// this input time. With 7 seconds, 4 + 3 = 7 replaces the default 4.
		        		if (tempBreakCount > 0 && tempBreakCount > kBreakCount) 
		        		{
		        			// cap the break count and the input time accordingly
		        			if (tempBreakCount > 50)
		        			{
		        				tempBreakCount = 50;
		        				// With the cap of 50, the input time becomes current time + 92,
		        				// which is 46 idle rounds of 2 seconds.
		        				inputTime[i] = (int)currentTime + 2 * (tempBreakCount - 4);
		        			}
		        			
		        			kBreakCount = tempBreakCount;
		        		}
		        
		        		// Feeding counts as progress, so the idle streak restarts.
		        		breakCount = 0;
		        	}
		        
		        	// add inputs to the builder if all of the inputs can be added to the maker
		        	boolean canAdd = true;
		        	// First pass only counts; nothing is added unless every empty input can be
		        	// filled and the points cover all of those.
		        	int requiredAutomationPts = 0;
		        	
		        	Set<Integer> inputs = r.inputs.keySet();
		        	Object[] keys = inputs.toArray();
		        	
		        	for (int j = 0; j < inputs.size(); j++)
		        	{
		        		// Keys are read back through their string form.
		        		int key = Integer.parseInt(keys[j].toString());
		        		
		        		if (r.getCurrentNumberOfInputs(key) > 0)
		        			continue;
		        		else if (r.canAddInput(key))
		        			requiredAutomationPts++;
		        		else 
		        		{
		        			canAdd = false;
			                break;
		        		}
		        		
		        	}
		        	
		        	// checking if the automation points awarded to the user are enough to cover all of the required inputs
		        	if (requiredAutomationPts > ranchUser.getAutomationPts())
		        		canAdd = false;
		        	
		        	// add all inputs
		        	if (canAdd) 
		        	{
		        		for (int j = 0; j < inputs.size(); j++) 
		        		{
		        			int key = Integer.parseInt(keys[j].toString());
		        			if (r.getCurrentNumberOfInputs(key) <= 0 && r.canAddInput(key)) 
		        			{
		            			r.backgroundAutomationAddInput(key);
		                		currentTime += progressBarTime;
		        			}
		        		}
		        	}
		        	
		        	// remember when this builder was last handled (clover eaters keep their flight time)
		           if (r.type != KRanchObjectType.kRanchObjectAnimal || (r.getStoreId() != 3 && r.getStoreId() != 4)) 
		              inputTime[i] = (int)currentTime;
		        
		           // Ends this round's scan of builders; the outer condition then ends the
		           // simulation.
		           if (currentTime >= timeDiff || ranchUser.getAutomationPts() <= 0) 
		        	   break;
		        }
		    }
		    
		    // advance the time and increase the breakcount if nothing has changed
		    if (previousCurrentTime == currentTime)
		    {
		        // No builder advanced the clock, so time is moved on by hand and the idle streak
		        // grows.
		        currentTime += 2.0;
		        breakCount++;
		    }
		    else
		        breakCount = 0;
		    previousCurrentTime = currentTime;
		}

		// build the summary of what was produced while the user was away
		calculateHelperSummary(barnCopy);
		
		// make a database update
		{
			// Barn, points and user state are written together in one transaction.
			DatabaseInterface.sharedInterface().beginTransaction();
			ranchUser.syncBarn();	
			DatabaseInterface.sharedInterface().updateUserAutomationPoints(ranchUser.getAutomationPts());
			DatabaseInterface.sharedInterface().updateUserState(ranchUser.getCoins(), ranchUser.getXp(), ranchUser.getRc(), ranchUser.getLevel());
			DatabaseInterface.sharedInterface().endTransaction();
		}
		
	}
	
	// compares the barn with the copy taken before automation and stores the produced items for the helper summary
	public void calculateHelperSummary(HashMap<Integer, Object> copyDictionary) 
	{
		SharedPreferences prefs = CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", 0);
		// Recomputes the same interval that performAutomation used, so the message matches the
		// simulated span.
		long lastVisitTime = prefs.getLong("user_last_visited_time", 0);
		long serverTime = GameState.sharedState().getServerTime();
		long timeDiff = serverTime - lastVisitTime;
		
		String time = Util.formattedTime(timeDiff);
		
		time = String.format("In the last %s while you were away your ranch produced:", time);
		
		Log.i("INFO", time);
		
		// Cleared first; it is set again only if some item count went up.
		TRUserLayer.sharedUserLayer().isHelperSummary = false;
		
		ArrayList<BarnCollectedItem> objects = new ArrayList<BarnCollectedItem>();
		ArrayList<Integer> counts = new ArrayList<Integer>();
		
		// Assumes the copy holds the barn items under the barn item type value.
		HashMap<Integer, BarnCollectedItem> barnCopy = (HashMap<Integer, BarnCollectedItem>) copyDictionary.get(KRanchObjectType.kRanchObjectBarnItem.value());
		
		Set<?> keys = ranchUser.getBarn().keySet();
		for (Object key : keys)
		{
			BarnCollectedItem collectedItem = (BarnCollectedItem) ranchUser.getBarn().get(key);
			if (collectedItem == null || collectedItem.getCount() == 0) continue;
			
			int count = 0;
			BarnCollectedItem c = barnCopy.get(Integer.parseInt(key.toString()));
			
			// Items that were absent or at zero in the copy count in full.
			if (c != null && c.getCount() > 0)
				count = collectedItem.getCount() - c.getCount();
			else
				count = collectedItem.getCount();
			
			if (count > 0) 
			{
				TRUserLayer.sharedUserLayer().isHelperSummary = true;
				objects.add(collectedItem);
				counts.add(count);
				
			}
		}
		
		if (TRUserLayer.sharedUserLayer().isHelperSummary) 
		{
			TRUserLayer.sharedUserLayer().helperSummaryObjects = objects;
			TRUserLayer.sharedUserLayer().helperSummaryCounts = counts;
			TRUserLayer.sharedUserLayer().helperSummaryMsg = time;
		}
	}
	
}
