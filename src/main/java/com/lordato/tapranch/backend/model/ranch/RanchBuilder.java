/*
 * Models a ranch building that turns barn items placed in numbered input boxes into output items
 * over server time, then hands those outputs to the barn or to ranch storage. Callers check a box
 * with canAddInput and fill it with addInput, which takes the required items from the current
 * user's barn and grants XP. calculateCurrentState, driven by server time, finishes the running
 * BuilderProcessor, moves its product into outputs, and starts the next one once every box holds
 * an input. collectOutput removes the newest output, and the inputChanged/outputChanged flags tell
 * pollers of getInputState and getOutputState when fresh state is returned. The
 * backgroundAutomation methods repeat adding, producing and collecting without timers or messages,
 * editing barn counts directly.
 */
package com.lordato.tapranch.backend.model.ranch;

import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.QuestManager;
import com.lordato.tapranch.backend.model.User;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.store.StoreBuilder;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.TRInput;
import com.lordato.tapranch.backend.model.virtualitem.TROutput;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.TRInventoryType;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRQuestOperationType;
import com.lordato.tapranch.global.TRSize;
import com.lordato.tapranch.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps a queue of at most three inputs per box, at most one running processor, and starts
 * production only while fewer than three finished outputs are waiting.
 */
public class RanchBuilder extends RanchObject 
{
    // Static members
    private static final int BUILDER_OUTPUT_NONE = -1;
    /**
     * Starting value of currentOutputIndex, selecting the first output the store builder defines.
     */
    private static final int BUILDER_OUTPUT_ID = 0;
    
    /**
     * Replaces the selected output's creation time whenever automationEnabled is set, both when a
     * processor is created and when getDisplayMessage shows the processing time.
     */
    public static final int BUILDER_AUTOMATION_CREATION_TIME = 2;

    // Data members
    public TROutput currentOutput;

    /**
     * Finished items waiting for collection; collectOutput and backgroundAutomationCollectOutput
     * always take the last element, so the newest output leaves first.
     */
    public List<BuilderOutput> outputs = new ArrayList<BuilderOutput>();
    /**
     * Per-box input queues keyed by input box id; addInput and addBuilderInput call methods on
     * inputs.get(box) directly, so initBuilderInputs must have created the list first. Entry 0 of
     * each list is the one the running processor consumes when it finishes.
     */
    public HashMap<Integer, List<BuilderInput>> inputs = new HashMap<Integer, List<BuilderInput>>();
    /**
     * Index into getStoreBuilder().getOutputs(); automatic input selection moves it temporarily
     * while scanning and always puts the previous value back.
     */
    public int currentOutputIndex = BUILDER_OUTPUT_ID;

    /**
     * Non-null only while an item is being made; calculateCurrentState sets it to null when the
     * item finishes and may create the next one in the same call.
     */
    public BuilderProcessor processor = null;

    /**
     * Both flags start true so the first getOutputState and getInputState polls return the state
     * instead of null.
     */
    public boolean outputChanged = true;
    public boolean inputChanged = true;
    /**
     * Number of input boxes the store builder defines; getInputState uses it to decide how many
     * polls see a change.
     */
    public int totalInputBoxes;
    /**
     * Counts getInputState calls since the last input change, reset to 0 whenever inputs are added
     * or consumed.
     */
    public int inputChangeCount;
    /**
     * Zero except inside processDBInputs, where it carries the end time of the previous item so
     * the next processor starts there instead of at the current server time.
     */
    public double lastProcessorTime = 0;
    /**
     * Set by a successful canAddInput; addInput clears it once addInputPendingCount has dropped to
     * zero or below.
     */
    public boolean addInputPending;
    public int addInputPendingCount;
    
    public boolean automationEnabled = false;
    
    //When set, the other outputs are tried if the input of the current output is missing from the barn
    public boolean automaticInputSelection = false;
    
    //Input boxes that are filled together as one set, null if there is none
    public List<Integer> combinedInputs = null;
    
    /**
     * Display text set by canAddInput: the item for the checked box, followed by the other
     * combined boxes' items joined as "A, B and C".
     */
    public String inputItemName;

    // Methods
    public StoreBuilder getStoreBuilder()
    {
        // Looks the store item up once by type and store id and keeps it in cachedVirtualItem for
        // later calls.
        if (cachedVirtualItem == null)
        {
            cachedVirtualItem = StoreManager.sharedManager().getVirtualItem(this.type, this.storeId);
        }

        // The cast holds only if the cached virtual item for this type is a StoreBuilder; a null
        // cache is returned as null.
        return (StoreBuilder)cachedVirtualItem;
    }
    
    /**
     * Creates an empty queue for each input box the store builder defines, keeping any queue that
     * already exists, and recounts totalInputBoxes. Must run before addInput, addBuilderInput or
     * calculateCurrentState rely on the queues.
     */
    public void initBuilderInputs() {
    	StoreBuilder b = getStoreBuilder();
    	totalInputBoxes = 0;
    	inputChangeCount = 0;
    	
    	// A builder without defined inputs still gets a queue for box 0, so every-box checks have
    	// one box to test, but totalInputBoxes stays 0.
    	if(b.getInputs() == null || b.getInputs().size() == 0)
    	{
    		int inputBoxId = 0;
        	List<BuilderInput> inputArray = inputs.get(inputBoxId);
        	if (inputArray == null){
        		inputArray = new ArrayList<BuilderInput>(3);
            	inputs.put(inputBoxId, inputArray);
        	}
    	}
    	else
    	{
    		for (int i = 0; i < b.getInputs().size(); i++)
    		{
    			TRInput inputBox = b.getInputs().get(i);
    			int inputBoxId = inputBox.getInputId();
    			List<BuilderInput> inputArray = inputs.get(inputBoxId);
            	if (inputArray == null)
            	{
            		inputArray = new ArrayList<BuilderInput>(3);
                	inputs.put(inputBoxId, inputArray);
            		
            	}
            	// Counted for each defined box, whether its queue was just created or already
            	// present.
            	totalInputBoxes++;
    		}
    	}
    }
    
    @Override
    public TRSize getSize()
	{
		StoreBuilder sb = this.getStoreBuilder();
		// A missing store builder yields a fresh TRSize instead of a null return.
		TRSize size = sb == null ? new TRSize() : sb.getSize();

		// cachedVirtualItem is still null only if the store lookup failed, so the object then
		// reports a zero footprint.
		if (cachedVirtualItem == null)
		{
			size.width = 0;
			size.height = 0;
		}

		return size;
	}

	/**
	 * Maps any box of the combined set to the set's first box so the whole set is treated as one
	 * slot. With combinedInputs [1, 2, 3], box 3 returns 1 and box 5 returns 5; without a set the
	 * id is returned unchanged.
	 */
	public int firstCombinedBoxId(int inputBoxId){
		int input = inputBoxId;
		if (combinedInputs == null)
			return input;
		
		// -2 marks "not found in the set"; box ids are compared against it only after the scan.
		int temp = -2;
		int count = combinedInputs.size();
		for (int i=0; i < count; i++){
			if (input == (combinedInputs.get(i))){
				temp = combinedInputs.get(0);
				break;
			}
		}
		if (temp == -2)
			return input;
		else
			return temp;
		
	}
    
    /**
     * Checks box 0, the default used by the no-argument addInput.
     */
    public boolean canAddInput(){
    	return canAddInput(0);
    }

    @Override
    public boolean canAddInput(int inputBoxId)
    {
    	// With automation on, each add costs an automation point, so a user with none left cannot
    	// add.
    	User currentUser = GameState.sharedState().getCurrentUser();
    	if (automationEnabled && currentUser.getAutomationPts() <= 0)
    		return false;
    	
    	// Checks happen on the set's first box, whose queue holds the set's count.
    	inputBoxId = firstCombinedBoxId(inputBoxId);
    	
    	StoreBuilder storeBuilder = getStoreBuilder();

    	// Assuming that output is mandatory
    	if (storeBuilder.getOutputs() == null) {
    		return false;
    	}
    	
    	// A box whose queue already holds three inputs is full; a box with no queue yet passes
    	// this check.
    	List<BuilderInput> inputArray = inputs.get(inputBoxId);
    	
    	if(inputArray != null && inputArray.size() >= 3)
    		return false;
    	
    	
        // Checking whether the BarnItem is availble or not.
        BarnItem nextOutput = null;
        int[] aQuantityArray = new int[1];
        aQuantityArray[0] = 0;
        
        // When the store builder defines no such box, the barn check is skipped and the add is
        // allowed; addInput then stores a dummy item for it.
        TRInput inputBox = storeBuilder.getInputById(inputBoxId);
    	if(inputBox != null) {
    		int prevOutputIndex = currentOutputIndex;
            // getBarnItemWithBoxId returns the item the current output needs in this box, and
            // aQuantityArray[0] read back after it is the amount compared against the barn count.
            nextOutput = currentOutput().getBarnItemWithBoxId((byte)inputBoxId, aQuantityArray, this);
            
            if(nextOutput == null) //invalid item added for input
            	return false;
            
            // The barn is keyed by barn id; a missing entry means the user holds none of that
            // item.
            BarnCollectedItem bcItem = (BarnCollectedItem) currentUser.getBarn().get(nextOutput.getBarnId());
        	if( bcItem == null || bcItem.getCount() < aQuantityArray[0] ) {
        		//Some issue with this output item, check for <> output items
        		if(automaticInputSelection)
        		{
        			//Loop will either break for available output or complete all outputs
        			int totalOutput = storeBuilder.getOutputs().size();
        			// The loop steps the currentOutputIndex field itself because currentOutput()
        			// reads it, skipping the output already tried; outputs with nothing for this
        			// box are passed over.
        			for(currentOutputIndex = 0; currentOutputIndex < totalOutput; currentOutputIndex++){
        				if(currentOutputIndex != prevOutputIndex){
        					nextOutput = currentOutput().getBarnItemWithBoxId((byte)inputBoxId, aQuantityArray, this);
        					if(nextOutput == null) //no item for this box in this output
        						continue;
        					bcItem = (BarnCollectedItem) currentUser.getBarn().get(nextOutput.getBarnId());
        					if( (bcItem != null) && bcItem.getCount() >= aQuantityArray[0]) {
        						break;
        					}	
        				}
        			}
        		}
        		//Compare if we got a valid output or not
        		currentOutputIndex = prevOutputIndex;
        		// bcItem and the quantity hold the values from the last output that had an item for
        		// this box. Either the loop broke on one that fits, or this rejects.
        		if(bcItem == null || bcItem.getCount() < aQuantityArray[0])
        			return false;
        	}
        	
        	// Reached only with an item in the barn in sufficient quantity, either for the current
        	// output or one found by automatic selection.
        	inputItemName = nextOutput.getName();   		
    	}
    	
    	// Boxes filled as a set must all be available at once, so every other set member is
    	// checked against the barn for the current output.
    	if (combinedInputs != null){
    		boolean isInSet = false;
    		int setSize = combinedInputs.size();
    		int index = -1;
        	for(int j=0; j < setSize; j++){
    			if (inputBoxId == combinedInputs.get(j)){
        			isInSet = true;
        			index = j;
        			break;
        		}
        	}
        	if (isInSet){
        		String tmpName = null;
        		//check all other box inputs
        		int totalIndex = combinedInputs.size();
                for(int i=0; i < totalIndex; i++){
                	
                	if(i != index){
                		int curBoxId = combinedInputs.get(i);
                		// The same quantity array is overwritten for each other box, so each check
                		// uses that box's own required amount.
                		BarnItem otherNextOutput = currentOutput().getBarnItemWithBoxId((byte)curBoxId, aQuantityArray, this);
                		if(otherNextOutput == null) //ignore if no output available
                			continue;

                		BarnCollectedItem barnCollectetedItem = (BarnCollectedItem) currentUser.getBarn().get(otherNextOutput.getBarnId());

                		// One missing or short member rejects the whole set.
                		if (barnCollectetedItem == null || barnCollectetedItem.getCount() < aQuantityArray[0]){
                			return false;
                		}
                		else{
							// The previous member's name is appended only once a later one
							// appears, so the last name can be joined with " and ". For set items
							// A, B, C this gives "A", then "A, B", then "A, B and C".
							if( tmpName != null) 
								inputItemName += ", " + tmpName;
							tmpName = otherNextOutput.getName();
						}
                	}
                	
                }

                if(tmpName != null)
					inputItemName += " and " + tmpName;
        	}
    	}

    	// Marks that an add is expected; addInput lowers addInputPendingCount and clears this
    	// flag.
    	addInputPending = true;
        return true;

    }
    
    /**
     * Returns true only if every queue holds at least three inputs; an empty map counts as full.
     */
    public boolean isAllInputsFull(){
    	List<List<BuilderInput>> arrayList = new ArrayList<List<BuilderInput>>(this.inputs.values());
    	
    	int size = arrayList.size();
    	for(int i=0; i < size; i++){
    		List<BuilderInput> inputArray = arrayList.get(i);
    		if (inputArray.size() < 3)
    			return false;
    	}
    	return true;
    }

    @Override
    public boolean addInput()
    {
    	// Fills box 0 and discards the message text.
    	Message m = new Message();
    	return addInput(0, m);
    }
    
    public boolean addInput(int inputBoxId, Message m)
    {
    	// Runs before any check, so a rejected add still uses up one pending count.
    	addInputPendingCount--;
    	if (addInputPendingCount <= 0){
    		addInputPending = false;
    	}
    	
    	StoreBuilder storeBuilder = getStoreBuilder();
    	// Starts as a failure with no text; only the final success path switches it to success.
    	m.setType(KMessageType.kMessageFailure);
    	m.setDescription(null);
    	if (storeBuilder.getOutputs() == null)
    		return false;
    	
    	int xp = 1;
    	inputBoxId = firstCombinedBoxId(inputBoxId);
    	
        List<BuilderInput> inputArray = inputs.get(inputBoxId);
    	// inputs must already hold a queue for the box. The "is full" text is set only when every
    	// box is full; a single full box fails silently.
    	if(inputArray.size() == 3) {
        	if(this.isAllInputsFull())
        	{
        		m.setDescription(new StringBuilder(String.valueOf(storeBuilder.getName())).append(" ").append("is full").toString());	
        	}
            return false;
        }
    	
    	//Inputs keep the negated output index as their image index
    	int outputIndex = currentOutputIndex;
         
        // Checking whether the BarnItem is availble or not.
        BarnItem nextOutput = null;
        int[] aQuantityArray = new int[1];
        aQuantityArray[0] = 0;
        
        TRInput inputBox = storeBuilder.getInputById(inputBoxId);
    	if(inputBox != null) {
    		// Same availability check as canAddInput, but here a successful automatic scan also
    		// records the found output in outputIndex.
    		int prevOutputIndex = currentOutputIndex;
            nextOutput = currentOutput().getBarnItemWithBoxId((byte)inputBoxId, aQuantityArray, this);
            
            if(nextOutput == null) //invalid item added for input
            	return false;
            
            User currentUser = GameState.sharedState().getCurrentUser();
            
            BarnCollectedItem bcItem = (BarnCollectedItem) currentUser.getBarn().get(nextOutput.getBarnId());
        	if( bcItem == null || bcItem.getCount() < aQuantityArray[0] ) {
        		//Some issue with this output item, check for <> output items
        		if(automaticInputSelection)
        		{
        			//Loop will either break for available output or complete all outputs
        			int totalOutput = storeBuilder.getOutputs().size();
        			for(currentOutputIndex = 0; currentOutputIndex < totalOutput; currentOutputIndex++){
        				if(currentOutputIndex != prevOutputIndex){
        					nextOutput = currentOutput().getBarnItemWithBoxId((byte)inputBoxId, aQuantityArray, this);
        					// Unlike canAddInput, another output with nothing for this box ends
        					// the add immediately.
        					if(nextOutput == null) //invalid item added for input
        						return false;
        					
        					bcItem = (BarnCollectedItem) currentUser.getBarn().get(nextOutput.getBarnId());
        					if( (bcItem != null) && bcItem.getCount() >= aQuantityArray[0]) {
        						outputIndex = currentOutputIndex;
        						break;
        					}	
        				}
        			}
        		}
        		//Compare if we got a valid output or not
        		currentOutputIndex = prevOutputIndex;
        		// Separates "some in the barn but not enough" (partialError) from "none in the
        		// barn", which changes the failure text.
        		boolean partialError = false;
        		if(bcItem == null || bcItem.getCount() < aQuantityArray[0])
        		{
        			m.setType(KMessageType.kMessageFailure);
        			if(bcItem != null && bcItem.getCount() < aQuantityArray[0])
        				partialError = true;
        			
        			// For a combined set, the failure text lists this box's item and every other
        			// member whose item is also missing or short.
        			if (combinedInputs != null){
                		StringBuilder msg = new StringBuilder(nextOutput.getName());
                		String setItem = null;
                		int setSize = combinedInputs.size();
            			for(int j=0; j < setSize; j++){
                			if(inputBoxId == combinedInputs.get(j))
                				continue;
                			int setBoxId = combinedInputs.get(j);
                			storeBuilder.getInputById(setBoxId);
                			
                			nextOutput = currentOutput().getBarnItemWithBoxId((byte)setBoxId, aQuantityArray, this);
                    		if(nextOutput == null) //ignore if no output available
                    			continue;

                    		bcItem = (BarnCollectedItem) currentUser.getBarn().get(nextOutput.getBarnId());

                    		// Only members that fail their own barn check are named; their names
                    		// are joined the same way as inputItemName, e.g. "Corn, Hay and Oats".
                    		if (bcItem == null || bcItem.getCount() < aQuantityArray[0]){
                    			if(setItem != null)
                    			{
                    				msg.append(", " );
                    				msg.append(setItem);
                    			}
                    			setItem = nextOutput.getName();
                    			
                    			if(bcItem != null)
                    				partialError = true;
                    		}
            			}	
                		if (setItem != null){
                			msg.append(" and ");
                			msg.append(setItem);
                		}
                		
                		// With only missing items the text reads "... not available in barn"; if
                		// any listed item is merely short it reads "Not enough ... in barn".
                		if(!partialError)
                		{
	                		String tmpStr = msg.toString();
	                		tmpStr += " ";
	            			tmpStr += "not available in barn";
	            			
                			m.setDescription(tmpStr);
                		}
                		else
                		{
                			m.setDescription("Not enough " + msg.toString() + " in barn");
                		}
                		
    					return false;
                	}
        			
        			// Single-box failure text: "X not available in barn" when the user has none,
        			// "Not enough X in barn" when the count is below the required quantity.
        			if(bcItem == null)
        			{
        				String tmpStr = nextOutput.getName();
                		tmpStr += " ";
            			tmpStr += "not available in barn";
            			
            			m.setDescription(tmpStr);
        			}
        			else
        			{
        				m.setDescription("Not enough " + nextOutput.getName() + " in barn");
        			}
        			
    				return false;
    			}
        	}
        	
        	// XP equals the number of items used; for a combined set each other member's quantity
        	// is added, so quantities 2 and 1 give +3 xp.
        	xp = aQuantityArray[0];
        	
        	if (combinedInputs != null){
        		boolean isInSet = false;
        		int setSize = combinedInputs.size();
        		int index = -1;
            	for(int j=0; j < setSize; j++){
        			if (inputBoxId == combinedInputs.get(j)){
            			isInSet = true;
            			index = j;
            			break;
            		}
            	}
            	if (isInSet){
            		boolean isInputFound = true;
            		boolean partialError = false;
            		String tmpName = null;
            		StringBuilder msgStr = null;
            		// Parallel lists holding item, box id and quantity for each set member, filled
            		// first and committed only after every member passes.
            		List<BarnItem> outputArray = new ArrayList<BarnItem>(5);
            		List<Integer> boxArray = new ArrayList<Integer>(5);
            		List<Integer> aCountArray = new ArrayList<Integer>(5);
            		
            		outputArray.add(nextOutput);
            		boxArray.add(inputBoxId);
            		aCountArray.add(aQuantityArray[0]);
            		
                	//check all other box inputs
            		int totalIndex = combinedInputs.size();
                    for(int i=0; i < totalIndex; i++){
                    	
                    	if(i != index){
                    		int curBoxId = combinedInputs.get(i);
                    		storeBuilder.getInputById(curBoxId);
                            
                            // Fetches the current output's item and quantity for another member of
                            // the set.
                            BarnItem otherNextOutput = currentOutput().getBarnItemWithBoxId((byte)curBoxId, aQuantityArray, this);
                            
                    		if(otherNextOutput != null) {

                            	BarnCollectedItem barnCollectetedItem = (BarnCollectedItem) currentUser.getBarn().get(otherNextOutput.getBarnId());

                            	// Added before the barn check; the total only matters on the
                            	// success path.
                            	xp += aQuantityArray[0];
                            	
                            	// Dummy items are never checked against the barn; any real member
                            	// that is missing or short marks the whole set as not found.
                            	if (!otherNextOutput.isDummy() && (barnCollectetedItem == null || barnCollectetedItem.getCount() < aQuantityArray[0])){
                            		isInputFound = false;
                            		if (barnCollectetedItem != null)
                            			partialError = true;
                            		// The first failing name starts the text; later ones are held
                            		// in tmpName and appended one step late so the last can be
                            		// joined with " and ".
                            		if ( msgStr == null) {
                            			msgStr = new StringBuilder(otherNextOutput.getName());
                            		}
                            		else{
                            			
                            			if(tmpName != null)
                            				msgStr.append(", ");
                            			
                            			if( tmpName != null) 
                            				msgStr.append(tmpName);
                            			tmpName = otherNextOutput.getName();
                            			
                            		}	
                            	}
                            	else{
                            		outputArray.add(otherNextOutput);
                            		boxArray.add(curBoxId);
                            		aCountArray.add(aQuantityArray[0]);
                            	}
                            	
                    		}
                            else{
                      	
                            	// A set member with no item for the current output still gets a
                            	// placeholder input so every box of the set grows together.
                            	outputArray.add(BarnItem.dummyItem());
                            	boxArray.add(curBoxId);
                            	aCountArray.add(aQuantityArray[0]);
                            }
                    	}
                    	
                    }
            		
                	// Every member passed, so each one is charged to the barn and queued in its
                	// own box.
                	if (isInputFound){
                		int oaCount = outputArray.size();
                		for(int x=0; x < oaCount; x++){
                			BarnItem tmpNextOutput = outputArray.get(x);
                			
                			bcItem = (BarnCollectedItem) currentUser.getBarn().get(tmpNextOutput.getBarnId());
                			int curCount = aCountArray.get(x);
                			
                			// Members with no barn entry, such as dummy placeholders, are queued
                			// without changing the barn.
                			if (bcItem != null)
                				bcItem.setItemCount(curCount * -1);
                			
                			int boxId = boxArray.get(x);
                			inputArray = inputs.get(boxId);
                			inputArray.add(new BuilderInput(this.objectId, boxId, -outputIndex, tmpNextOutput));
                			
                			//Every box filled after the first one uses up another pending input
                			if (x > 0) {
                				addInputPendingCount--;
                				if (addInputPendingCount <= 0){
                					addInputPending = false;
                				}
                			}
                		}
                	}
                	else {
                		if (tmpName != null){
                			msgStr.append(" and ");
                			msgStr.append(tmpName);
                		}
                		
                		if(partialError) //if items are there in set box but not enough in barn
                		{
                			m.setDescription("Not enough " + msgStr.toString() + " in barn");
                			return false;
                		}
                		else{
                			String tmpStr = msgStr.toString();
	                		tmpStr += " ";
	            			tmpStr += "not available in barn";
	            			m.setDescription(tmpStr);
	            			return false;
                		}
                	}
            		
            	}
            	else{
            		//not found in set, add it directly
            		bcItem.setItemCount(aQuantityArray[0] * -1);
                	inputArray.add(new BuilderInput(this.objectId, inputBoxId, -outputIndex, nextOutput));
            	}
            			
        	}
        	else{
        		// No combined set: the single item is charged to the barn and queued.
        		bcItem.setItemCount(aQuantityArray[0] * -1);
            	inputArray.add(new BuilderInput(this.objectId, inputBoxId, -outputIndex, nextOutput));	
        	}
    	}
    	else {
    		// A box the store builder does not define receives a placeholder input, and the
    		// default XP of 1 applies.
    		inputArray.add(new BuilderInput(this.objectId, inputBoxId, -outputIndex, BarnItem.dummyItem()));
    	}
    	
    	User currentUser = GameState.sharedState().getCurrentUser();
    	// Automation points are spent only when the store builder defines inputs.
    	if (automationEnabled && storeBuilder.getInputs() != null)
    		currentUser.decrementAutomationpoints();

        // Resets the change counter so getInputState reports the new queues on the next polls.
        inputChanged = true;
        inputChangeCount = 0;
        
        m.setType(KMessageType.kMessageSuccess);
        // The success text shows the XP that is added to the user just after.
        m.setDescription("+" + xp + " xp");
        currentUser.updateXPandLevel(xp);
        return true;
    }

    /**
     * Queues a ready-made input without checks, barn changes or XP; the box's queue must already
     * exist.
     */
    public void addBuilderInput(BuilderInput bInput)
    {
    	List<BuilderInput> inputArray = inputs.get(bInput.getInputBoxId());
    	inputArray.add(bInput);
    }

    public void addBuilderOutput(BuilderOutput bOutput)
    {
        // Null outputs are ignored; no limit on the number of outputs is applied here.
        if(bOutput != null) {
            outputs.add(bOutput);
        }
    }

    @Override
    public boolean collectOutput(Message message)
    {
    	// Starts as a failure with empty text so every early return reports failure.
    	message.setType(KMessageType.kMessageFailure);
    	message.setDescription("");
    	
        if (outputs.size() == 0) {
            return false;
        }
        
        User currentUser = GameState.sharedState().getCurrentUser();
        // With automation on, collecting costs a point, so nothing is collected once points run
        // out.
        if(automationEnabled && currentUser.getAutomationPts() <= 0) {
        	return false;
        }
        
        // The newest output is collected first.
        BuilderOutput bOutput = outputs.get(outputs.size() - 1);
        BarnItem b = bOutput.getBarnItem();
        
        // An item with a ranch object type and a non-zero store id becomes a ranch object in
        // storage; any other item is added to the barn.
        if (b.getType() != null && b.getStoreId() != 0) {
        	
        	// The object is created at point (0, 0) because it goes straight into storage, not
        	// onto the ranch.
        	RanchObject newRanchObject = currentUser.getRanch().createRanchObject(b.getType(), b.getStoreId(), TRPoint.tr_trp(0, 0));
        	
        	Message mp = new Message();
        	
        	VirtualItem vItem = newRanchObject.getVirtualItem();
        	// Giftable items go to giftable storage and others to ordinary storage; each checks
        	// its own capacity first and fails with a message when full.
        	if (vItem.isGiftable()){
        		if (currentUser.getRanch().isGiftableInventoryFull()) {
                	message.setDescription("Giftable storage is full");
                    return false;
                }
        		if(b.getType() == KRanchObjectType.kRanchObjectDecoration) {
            		// The id returned by the database replaces the new object's objectId before it
            		// is moved to storage.
            		newRanchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration((RanchDecoration)newRanchObject, 2);
                	
            	}
        		else if(b.getType() == KRanchObjectType.kRanchObjectBuilding) {
            		newRanchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding((RanchBuilding)newRanchObject, 2);
            		
            	}
        	}else{
        		if (currentUser.getRanch().isInventoryFull()) {
                	message.setDescription("Storage is full");
                    return false;
                }
        		if(b.getType() == KRanchObjectType.kRanchObjectDecoration) {
            		newRanchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration((RanchDecoration)newRanchObject, 1);
            		
            	}
        		else if(b.getType() == KRanchObjectType.kRanchObjectBuilding) {
            		newRanchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding((RanchBuilding)newRanchObject, 1);
            		
            	}
        	}
        	
        	
        	// The storage move reports into a separate message, so the caller only sees where the
        	// item went.
        	if (vItem.isGiftable()) {
        		currentUser.getRanch().moveToGiftableStorage(newRanchObject, mp, false);
        		message.setDescription("Moved to giftable storage");
        	}
        	else {
        		currentUser.getRanch().moveToStorage(newRanchObject, mp, false);
        		message.setDescription("Moved to storage");
        	}
        	
        	message.setType(KMessageType.kMessageSuccess);
        } 
        else {
            BarnCollectedItem bcItem = (BarnCollectedItem) currentUser.getBarn().get(b.getBarnId());
            
            // A first unit creates the barn entry with count 1; otherwise one unit is added to the
            // existing entry.
            if(bcItem == null) {
            	currentUser.getRanch().addBarnCollectedItem(b.getBarnId(), 1);
            } 
            else {
            	bcItem.setItemCount(1);
            }
            
            message.setType(KMessageType.kMessageSuccess);
            message.setDescription("Moved to barn");
        }

        // Update Quest operation cache
        TRQuestOperationType key = TRQuestOperationType.TR_QUEST_COLLECT_OPERATION;
        QuestManager qManager = QuestManager.getQuestManager();
        // Quest operations are cached under "operation type,barn id", so only quests tracking this
        // item's barn id get their count raised.
        Object obj = qManager.getQuestsOperationCache().get(key + "," + b.getBarnId());
        RanchQuestOperation collectOperation = (RanchQuestOperation) obj;

        if (collectOperation != null) {
        	collectOperation.addAmount(1);
        }
        
        // The output is removed from the database and then from the end of the list, matching the
        // element read above.
        bOutput.removeFromDb();
        outputs.remove(outputs.size() - 1);
        
        // The point is spent only after the collect succeeded.
        if (automationEnabled)
        	currentUser.decrementAutomationpoints();
        
        outputChanged = true;
        return true;
    }
    
    @Override
    public void calculateCurrentState()
    {
        // Without a running processor, the method goes straight to deciding whether a new item can
        // start.
        if(processor != null)
        {
            double curTime = GameState.sharedState().getServerTime();
            double timeDiff = curTime - processor.getStartTime();

            // A start time later than server time is pulled back: start 200 with server time 150
            // gives diff -50, and 200 + (-50) sets the start to 150.
            if(timeDiff < 0)
            {
                // Start time lies in the future, move it back to the current time
                double someTime = processor.getStartTime() + timeDiff;
                processor.setStartTime(someTime);
            }
            
            // Nothing else to do while the processor is still running
            if(!(timeDiff >= processor.getCreationTime()) || processor == null || processor.getBarnItem() == null)
            {
                return;
            }

            // Reached once elapsed time meets the creation time: start 100, creation 60 and server
            // time 165 give 65 ≥ 60, so the item is finished.
            processor.removeFromDb(); 

            BarnItem bItem = processor.getBarnItem();
            // The finished item becomes a waiting output tied to this builder's object id.
            outputs.add(new BuilderOutput(this.objectId, bItem.getBarnId(), bItem));
            
            // Update Quest operation cache
            GameState.sharedState().getCurrentUser();
            
            QuestManager qManager = QuestManager.getQuestManager();
            TRQuestOperationType key = TRQuestOperationType.TR_QUEST_MAKE_OPERATION;
            Object obj = qManager.getQuestsOperationCache().get(key + "," + bItem.getBarnId());
            RanchQuestOperation makeOperation = (RanchQuestOperation) obj;

            // Raises the make count of any quest cached for this item's barn id.
            if (makeOperation != null) {
            	makeOperation.addAmount(1);
            }
            
            outputChanged = true;
            // Cleared before the start check below, so a new item may begin in this same call.
            processor = null;

            // The finished item used up the first input of every box
            Set<Integer> keys = inputs.keySet();
            Iterator<Integer> iterator = keys.iterator();
            while( iterator.hasNext() )
            {
                List<BuilderInput> inputArray = inputs.get(iterator.next());
                // Empty queues are skipped; each non-empty one loses its head entry, both in the
                // database and in memory.
                if(inputArray.size() > 0)
                {
                    BuilderInput builderInput = inputArray.get(0);
                    builderInput.removeFromDb();
                    inputArray.remove(0);
                }
            }
            inputChanged = true;
            inputChangeCount = 0;
        }

        // A new item is only started when every input box holds an input
        boolean needNewItem = false;
        // Production pauses while three or more outputs wait; otherwise every box needs at least
        // one queued input.
        if(outputs.size() < 3)
        {
        	needNewItem = true;
        	Set<Integer> keys = inputs.keySet();
            Iterator<Integer> iterator = keys.iterator();
	        while( iterator.hasNext() ) {
	        	List<BuilderInput> inputArray = inputs.get(iterator.next());
	        	if(inputArray.size() < 1)
	        	{
	        		needNewItem = false;
	        		break;
	        	}
	        }
        }
        if(needNewItem)
        {
        	StoreBuilder sb = getStoreBuilder();
        	List<BarnItem> possibleBarnItems = new ArrayList<BarnItem>(5);
        	TROutput localCurrOutput = null;
        	Set<Integer> keys = inputs.keySet();
            Iterator<Integer> iterator = keys.iterator();
            boolean hasOneDummyInput = false;
            while( iterator.hasNext() )
            {
                // Gathers the head input of each box; these are the items the next product will
                // consume.
                List<BuilderInput> inputArray = inputs.get(iterator.next());
                if(inputArray.size() > 0)
                {
			        BuilderInput builderInput = inputArray.get(0);
                	
		            if( localCurrOutput == null )
		            {
	                    // addInput stores -outputIndex, so a negative image index names output 2
	                    // for -2. Output 0 is stored as 0, fails the < 0 test, and is chosen by
	                    // the search below instead.
	                    if(builderInput.getImageIndex()<0)
                        {
                        	int buildOutputIndex = -builderInput.getImageIndex();
                        	localCurrOutput = sb.getOutputs().get(buildOutputIndex);
                        }	
                        
		            }
		            
		            BarnItem bItem = builderInput.getBarnItem();
		            // Any placeholder among the head inputs disables the item-based search, and
		            // the first output is used instead.
		            if(bItem.isDummy()){
		            	hasOneDummyInput = true;
		            }
			            
		            possibleBarnItems.add(bItem);
			        
                }
	        }
	        
	        //If the output has all the required items which are currently in input
	        if( localCurrOutput != null && !localCurrOutput.hasAllItems(possibleBarnItems) ) {
                //The output cannot be manufactured using this set of inputs
                localCurrOutput = null;
            }
	        
	        //If the output is not generated using inputs, check for output that can be generated
	        if(localCurrOutput == null){
            	// Without placeholders, the store builder picks an output whose recipe matches the
            	// collected head items, which may be null.
            	if(!hasOneDummyInput)
	            {
	            	
	            	localCurrOutput = sb.outputWithBarnItems(possibleBarnItems);
	            }
	            else
	            {
	            	localCurrOutput = sb.getOutputs().get(0);
	            }
	        }

	        // A processor starts only for an output that exists and has a product item.
	        if( localCurrOutput != null && localCurrOutput.getOutputBarnItem() != null ) 
	        {
	            double processorStartTime;
                
	            // Inside processDBInputs this chains items end to end; at other times the new item
	            // starts at current server time.
	            if(lastProcessorTime != 0)
	                processorStartTime = lastProcessorTime;
	            else
	                processorStartTime = GameState.sharedState().getServerTime();
	            
	            // The output's creation time is truncated to an int, unless automation replaces it
	            // with the fixed automation time.
	            int creationTime = (int)localCurrOutput.getCreationTime();
	            if(automationEnabled)
	            	creationTime = BUILDER_AUTOMATION_CREATION_TIME;

	            // The processor carries the product item so it can become an output when the time
	            // has elapsed.
	            processor = new BuilderProcessor(this.objectId, processorStartTime, creationTime, localCurrOutput.getOutputBarnItem());
	        }
        	
        }
    }

    @Override
    public boolean isProcessingInput()
    {
        // True while an item is being made.
        return processor != null;
    }

    public int getProcessorTime()
    {
        if(processor != null) {
            // Returns the creation time of the item being made, or 0 when idle.
            return processor.getCreationTime();
        }
        return 0;
    }

    @Override
    public void setObjectPosition(final TRPoint position)
    {
        this.position = position;
        // The new position is written to the database along with the in-memory update.
        DatabaseInterface.sharedInterface().setBuilderPosition(this.objectId, this.position);
    }

    public int getTotalProcessTime()
    {
        // Reads the creation time of the currently selected output, not of the running processor.
        return (int)currentOutput().getCreationTime();
    }

    @Override
    public int getCurrentNumberOfInputs(int inputBoxId)
    {
    	List<BuilderInput> inputArray = inputs.get(inputBoxId);
    	// Boxes without a queue report zero inputs.
    	if(inputArray == null)
    		return 0;
		return inputArray.size();
    }

    @Override
    public int getCurrentNumberOfOutputs()
    {
        return outputs.size();
    }

    @Override
    public List<BuilderInput> getInputState(int inputBoxId)
    {
    	
        // After a change, the queue is returned for totalInputBoxes + 1 polls and null afterwards.
        // With two boxes, polls one and two raise the counter to 1 and 2, poll three clears the
        // flag and still returns, and poll four returns null.
        if(!inputChanged) 
        { 
            return null;
        }
        
        if(inputChangeCount < totalInputBoxes)
        {
        	inputChangeCount++;
        }
        else
        {
        	inputChanged = false;
        	inputChangeCount =0;
        }
        return inputs.get(inputBoxId);
    }

    @Override
    public List<BuilderOutput> getOutputState()
    {
        
        // Returns the output list once after each change; later polls return null until outputs
        // change again.
        if(!outputChanged)
        {
            return null;
        }
        outputChanged = false;

        return outputs;
    }
    
    @Override
    public int getOutputImage(final int outputIndex)
    {
    	// Returns the barn id of the output's item; the index must be valid for outputs.
    	BuilderOutput bItem = outputs.get(outputIndex);
    	
        return bItem.getBarnItem().getBarnId();
    }

    @Override
    public String getOutputItemName()
    {
    	BuilderOutput bo = null;
    	// The newest waiting output names the result; without one, the product of the selected
    	// output is used.
    	if (outputs.size() > 0) {
    		bo = outputs.get(outputs.size() - 1);
    	}
    	BarnItem b;
        if (bo != null) {
        	b = bo.getBarnItem();
        	return b.getName();
        }
       
        TROutput localCurrOutput = currentOutput();
        b = localCurrOutput.getOutputBarnItem();
        if(b != null)
            return b.getName();
        
        // Empty text when the selected output has no product item.
        return "";
    }
    
    @Override
    public String getInputItemName(int inputBoxId)
    {
    	String itemName = "";
    	
    	StoreBuilder b = getStoreBuilder();
    	// Empty text for a box the store builder does not define.
    	TRInput bInput = (TRInput)b.getInputById(inputBoxId);
    	if(bInput == null)
    		return  itemName;
    	
    	int[] aQuantityArray = new int[1];
    	
        // The quantity array is filled by the call but only the item's name is used here.
        BarnItem localCurrOutputInput = (BarnItem)currentOutput().getBarnItemWithBoxId((byte)inputBoxId, aQuantityArray, this);
        if(localCurrOutputInput == null)
            return itemName;
        else
            return localCurrOutputInput.getName();
	}

    /**
     * Catches up on elapsed production by treating each running item as finished at its end time.
     * With start 100 and creation 60, lastProcessorTime becomes 160 and the next item starts at
     * 160; at most three items are advanced per call.
     */
    public void processDBInputs()
    {
        int i = 3;
        while(processor != null && i > 0)
        {
            lastProcessorTime = processor.getStartTime() + processor.getCreationTime();
            calculateCurrentState();
            i--;
        }

        // Reset so later calls to calculateCurrentState start new items at current server time.
        lastProcessorTime = 0;
    }

    public boolean isBarnItemAdded(BarnItem bItem)
    {
    	int j;
    	// Compares BarnItem references, not ids, across all queues.
    	List<List<BuilderInput>> arrayList = new ArrayList<List<BuilderInput>>(this.inputs.values());
        int arrayListIndex;
        int arrayListSize = arrayList.size();
        for(arrayListIndex = 0; arrayListIndex < arrayListSize; arrayListIndex++)
        {
        	List<BuilderInput> inputArray = arrayList.get(arrayListIndex);
        	int startIndex;
        	// While a processor runs, each head entry is being consumed and is skipped, so only
        	// entries that are still waiting count.
        	if( processor == null )
        		startIndex = 0;
        	else 
        		startIndex = 1;
        	
        	int count = inputArray.size();
        	for(j=startIndex; j<count; ++j)
            {
        		BuilderInput bInput = inputArray.get(j);
        		if (bInput.getBarnItem() == bItem){
        			return true;
        		}
            }
        	
        }
		return false;
    }
    
    public boolean isBarnItemAdded(BarnItem bItem, List<Integer> boxesToSkip)
    {
    	int j;
        Set<Integer> keys = inputs.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while(iterator.hasNext()) {
			int curKey = iterator.next();
        	
        	List<BuilderInput> inputArray = inputs.get(curKey);
        	// Only the first id of boxesToSkip is skipped, so the list must hold at least one
        	// entry.
        	if (curKey == boxesToSkip.get(0))
        	{
        		continue;
        	}
        	else
        	{
        		int startIndex;
            	// Same head-skipping rule as the single-argument version.
            	if( processor == null )
            		startIndex = 0;
            	else 
            		startIndex = 1;
            	
            	int count = inputArray.size();
            	for(j=startIndex; j<count; ++j)
                {
            		BuilderInput bInput = inputArray.get(j);
            		if (bInput.getBarnItem() == bItem){
            			return true;
            		}
                }
        	}
            	
        }
		return false;
    }

	//Always allowed
    public boolean canGenerateOutput(TROutput localCurrOutput)
    {
    	// Accepts any output.
    	return true;
    }

    @Override
    public List<TROutput> getOutputItems()
    {
        return getStoreBuilder().getOutputs();
    }

    public int getProcessingOutputIndex()
    {
        // The barn id of the item being made, or -1 when idle.
        if(processor != null)
            return processor.getBarnItem().getBarnId();

        return -1;
    }

    public TROutput currentOutput()
    {
        // Uses currentOutputIndex as is; a negative or out-of-range value makes the list lookup
        // throw, unlike getCurrentOutput.
        return (TROutput)getStoreBuilder().getOutputs().get(currentOutputIndex);
    }
    
    public int currentOutputIndex()
    {
    	return currentOutputIndex;
    }
    
    public void setCurrentOutputIndex(int index) {
    	// Writes the index to the database only when it actually changes.
    	if (index != currentOutputIndex) {
    		currentOutputIndex = index;
    		DatabaseInterface.sharedInterface().setBuilderOutput(objectId, currentOutputIndex);
    	}
    }
    
    public boolean automationEnabled() {
    	return automationEnabled;
    }
    
    public void setAutomationEnabled(boolean automationOn) {
    	// Persists the flag only on a change.
    	if (automationEnabled != automationOn) {
    		automationEnabled = automationOn;
    		DatabaseInterface.sharedInterface().setBuilderAutomationEnabled(objectId, automationEnabled);
    	}	
    }
    
    /**
     * Sets the flag without a database write, unlike setAutomationEnabled.
     */
    public void initAutomationEnabled(boolean automationOn) {
    	automationEnabled = automationOn;
    }
    
    public void initOutputIndex(int index) {
    	// Sets the index without a database write, unlike setCurrentOutputIndex.
    	currentOutputIndex = index;
    }
    
    @Override
    public String getDisplayMessage()
    {
        String builderStr;
        if(processor != null)
        {
            double curTime = GameState.sharedState().getServerTime();
            // Progress is elapsed server time over creation time, clamped to 0–100: 30 elapsed of
            // 60 shows "Name: 50% Ready".
            double timeDiff = curTime - processor.getStartTime();
            if(timeDiff < 0)
                timeDiff = 0;

            double percentage = (100 * timeDiff) / processor.getCreationTime();
            int itemPercentage = (int)percentage;
            if(itemPercentage > 100)
                itemPercentage = 100;

            builderStr = new StringBuilder(String.valueOf(processor.getBarnItem().getName())).append(": ").append(itemPercentage).append("% Ready").toString();
        }
        else
        {
        	// The regex matches a literal backslash followed by n in the stored description and
        	// turns it into a real line break.
        	String desc = getStoreBuilder().getDescription().replaceAll("\\\\n", Util.newline);
        	
        	// The idle text ends with the selected output's creation time, or the automation time
        	// when automation is on, formatted by Util.formattedTime.
        	int procTime = (int)currentOutput().getCreationTime();
        	if(automationEnabled)
        		procTime = BUILDER_AUTOMATION_CREATION_TIME;
            builderStr = new StringBuilder(String.valueOf(getStoreBuilder().getName())).append(": ").append(desc).append(Util.formattedTime(procTime)).toString();
        }

        return builderStr;
    }

    @Override
    public String getName()
    {
        // Taken from the store builder, so all builders of the same store item share one name.
        return getStoreBuilder().getName();
    }
    
    /**
     * Adds an input without a message, changing barn counts directly with setCount instead of
     * setItemCount. Unlike addInput it does not touch the pending counters or the input change
     * flags, and it does not check automation points before adding.
     */
    public boolean backgroundAutomationAddInput(int inputBoxId)
    {
    	StoreBuilder storeBuilder = getStoreBuilder();

    	// Assuming that output is mandatory
    	if (storeBuilder.getOutputs() == null)
    		return false;
    	
    	int xp = 1;
    	
    	inputBoxId = firstCombinedBoxId(inputBoxId);
    	// The queue for the set's first box must already exist.
    	List<BuilderInput> inputArray = inputs.get(inputBoxId);
    	
    	if(inputArray.size() == 3) {
            return false;
        }
    	
    	int outputIndex = currentOutputIndex;
         
        // Checking whether the BarnItem is availble or not.
        BarnItem nextOutput = null;
        int[] aQuantityArray = new int[1];
        // Starts at 1 rather than 0; getBarnItemWithBoxId still sets the quantity that is actually
        // checked.
        aQuantityArray[0] = 1;
        
        User currentUser = GameState.sharedState().getCurrentUser();
        
        TRInput inputBox = storeBuilder.getInputById(inputBoxId);
    	if(inputBox != null) {
    		int prevOutputIndex = currentOutputIndex;
            nextOutput = currentOutput().getBarnItemWithBoxId((byte)inputBoxId, aQuantityArray, this);
            
            if(nextOutput == null) //invalid item added for input
            	return false;
            
            BarnCollectedItem bcItem = (BarnCollectedItem) currentUser.getBarn().get(nextOutput.getBarnId());
        	if( bcItem == null || bcItem.getCount() < aQuantityArray[0] ) {
        		//Some issue with this output item, check for <> output items
        		if(automaticInputSelection)
        		{
        			//Loop will either break for available output or complete all outputs
        			int totalOutput = storeBuilder.getOutputs().size();
        			// Same automatic scan as addInput; a found output is recorded in outputIndex
        			// and the field is restored afterwards.
        			for(currentOutputIndex = 0; currentOutputIndex < totalOutput; currentOutputIndex++){
        				if(currentOutputIndex != prevOutputIndex){
        					nextOutput = currentOutput().getBarnItemWithBoxId((byte)inputBoxId, aQuantityArray, this);
        					if(nextOutput == null) //invalid item added for input
        						return false;
        					
        					bcItem = (BarnCollectedItem) currentUser.getBarn().get(nextOutput.getBarnId());
        					if( (bcItem != null) && bcItem.getCount() >= aQuantityArray[0]) {
        						outputIndex = currentOutputIndex;
        						break;
        					}	
        				}
        			}
        		}
        		//Compare if we got a valid output or not
        		currentOutputIndex = prevOutputIndex;
        		if(bcItem == null || bcItem.getCount() < aQuantityArray[0])
        			return false;
        	}
        	
        	// XP counts the items used, as in addInput.
        	xp = aQuantityArray[0];
    	
	    	if (combinedInputs != null){
	    		boolean isInSet = false;
	    		int setSize = combinedInputs.size();
	    		int index = -1;
	        	for(int j=0; j < setSize; j++){
	    			if (inputBoxId == combinedInputs.get(j)){
	        			isInSet = true;
	        			index = j;
	        			break;
	        		}
	        	}
	        	
	        	if (isInSet){
	        		List<BarnItem> outputArray = new ArrayList<BarnItem>(5);
	        		List<Integer> boxArray = new ArrayList<Integer>(5);
	        		List<Integer> aCountArray = new ArrayList<Integer>(5);
	        		
	        		outputArray.add(nextOutput);
	        		boxArray.add(inputBoxId);
	        		aCountArray.add(aQuantityArray[0]);
	        		
	        		//check all other box inputs
	        		int totalIndex = combinedInputs.size();
	        		for(int x=0; x < totalIndex; x++){
	        			
	        			if(x != index){
	                		int curBoxId = combinedInputs.get(x);
	                		storeBuilder.getInputById(curBoxId);
	                		
	                		BarnItem otherNextOutput = currentOutput().getBarnItemWithBoxId((byte)curBoxId, aQuantityArray, this);
	                        
	                		if(otherNextOutput != null) {

	                        	BarnCollectedItem barnCollectetedItem = (BarnCollectedItem) currentUser.getBarn().get(otherNextOutput.getBarnId());

	                        	xp = xp + aQuantityArray[0];
	                        	// Any real set member that is missing or short stops the add
	                        	// before any barn count or queue changes.
	                        	if (!otherNextOutput.isDummy() && (barnCollectetedItem == null || barnCollectetedItem.getCount() < aQuantityArray[0]))
	                        		return false;
	                        	
	                        	outputArray.add(otherNextOutput);
	                    		boxArray.add(curBoxId);
	                    		aCountArray.add(aQuantityArray[0]);
	                        }
	                		else
	                		{
	                        	outputArray.add(BarnItem.dummyItem());
	                    		boxArray.add(curBoxId);
	                    		aCountArray.add(aQuantityArray[0]);
	                		}
	                	}
	                	
	            	}
	        		
	            	int oaCount = outputArray.size();
	        		for(int y=0; y < oaCount; y++){
	        			BarnItem tmpNextOutput = outputArray.get(y);
	        			int curCount = aCountArray.get(y);
	        			
	        			bcItem = (BarnCollectedItem) currentUser.getBarn().get(tmpNextOutput.getBarnId());
	        			// Each member's count is lowered only when enough is present; dummy
	        			// members without a barn entry are queued unchanged.
	        			if (bcItem != null && bcItem.getCount() >= curCount){
	        				bcItem.setCount((bcItem.getCount() - curCount));
	            			// The db status becomes 34 unless it is already 17.
	            			if (bcItem.getDbStatus() != 17)
	        				{
	        					bcItem.setDbStatus((byte)34);
	        				}
	        			}
	        			
	        			int boxId = boxArray.get(y);
	        			inputArray = inputs.get(boxId);
	        			// Inputs made in the background carry object id -1 instead of this
	        			// builder's objectId.
	        			inputArray.add(new BuilderInput(-1, boxId, -outputIndex, tmpNextOutput));
	        		}
	        			
	        	}
	        	else{
	        		//not found in set, add it directly
	        		if(bcItem.getCount() >= aQuantityArray[0]){
	        			bcItem.setCount((bcItem.getCount() - aQuantityArray[0]));
	        			if (bcItem.getDbStatus() != 17)
	    				{
	    					bcItem.setDbStatus((byte)34);
	    				}
					}
					
	            	inputArray.add(new BuilderInput(-1, inputBoxId, -outputIndex, nextOutput));
	        	}
	    	}
	    	else{
	    		if(bcItem.getCount() >= aQuantityArray[0]){
	    			bcItem.setCount((bcItem.getCount() - aQuantityArray[0]));
	    			if (bcItem.getDbStatus() != 17)
					{
						bcItem.setDbStatus((byte)34);
					}
	    		}
	    		inputArray.add(new BuilderInput(-1, inputBoxId, -outputIndex, nextOutput));
	    	}
    	}
    	else {
    		// Undefined boxes get a placeholder input, as in addInput.
    		inputArray.add(new BuilderInput(-1, inputBoxId, -outputIndex, BarnItem.dummyItem()));
    	}
    	
    	// Spends a point only if one is left, so the count never goes below zero here.
    	if (automationEnabled && storeBuilder.getInputs() != null){
    		if (currentUser.getAutomationPts() > 0)
    			currentUser.setAutomationPts((currentUser.getAutomationPts() - 1));
    	}

    	// XP goes through the background variant of the user's XP update.
    	currentUser.updateXPandLevelForBgAutomation(xp);
        return true;
    }
     
     /**
      * Makes a product at once when production may start, without waiting for a processor's time,
      * then collects the newest output like collectOutput but without messages.
      */
     public boolean backgroundAutomationCollectOutput()
     {
     	User currentUser = GameState.sharedState().getCurrentUser();
     	if (automationEnabled && currentUser.getAutomationPts() <= 0)
     		return false;
     	
     	// The same start conditions as calculateCurrentState: fewer than three waiting outputs and
     	// at least one input in every box.
     	if(outputs.size() < 3)
        {
        	Set<Integer> keys = inputs.keySet();
            Iterator<Integer> iterator = keys.iterator();
            boolean needNewItem = true;
	        while( iterator.hasNext() ) {
	        	List<BuilderInput> inputArray = inputs.get(iterator.next());
	        	if(inputArray.size() < 1)
	        	{
	        		needNewItem = false;
	        		break;
	        	}
	        }
	        
	        if(needNewItem)
	        {
	        	StoreBuilder sb = getStoreBuilder();
	        	List<BarnItem> possibleBarnItems = new ArrayList<BarnItem>(5);
	        	TROutput tmpCurrentOutput = null;
	        	Set<Integer> keyset = inputs.keySet();
	            iterator = keyset.iterator();
	            boolean hasOneDummyInput = false;
	            while( iterator.hasNext() )
	            {
	                List<BuilderInput> inputArray = inputs.get(iterator.next());
	                if(inputArray.size() > 0)
	                {
				        BuilderInput builderInput = inputArray.get(0);
	                	
			            if( tmpCurrentOutput == null )
			            {
		                    // Uses the same negated image index rule as calculateCurrentState, so
		                    // output 0 is found through the search below.
		                    if(builderInput.getImageIndex()<0)
	                        {
	                        	int buildOutputIndex = -builderInput.getImageIndex();
	                        	tmpCurrentOutput = sb.getOutputs().get(buildOutputIndex);
	                        }	
	                        
			            }
			            
			            BarnItem bItem = builderInput.getBarnItem();
			            if(bItem.isDummy()){
			            	hasOneDummyInput = true;
			            }
			            possibleBarnItems.add(bItem);
				        
	                }
		        }
		        
		        //The output chosen by the inputs cannot be manufactured using this set of inputs
		        if( tmpCurrentOutput != null && !tmpCurrentOutput.hasAllItems(possibleBarnItems) )
	            {
	                // Unlike calculateCurrentState, a mismatch between inputs and the output they
	                // name ends the call without collecting anything.
	                return false;
	            }
		        
		        //If the output is not generated using inputs, check for output that can be generated
		        if(tmpCurrentOutput == null) 
		        {
	                if(!hasOneDummyInput)
		            {
		            	
		            	tmpCurrentOutput = sb.outputWithBarnItems(possibleBarnItems);
		            }
		            else
		            {
		                tmpCurrentOutput = sb.getOutputs().get(0);
		            }
		        }
		        
		        // No output matches the head inputs, so nothing is made or collected.
		        if( tmpCurrentOutput == null )
		        {
		        	return false;
		        }
		        
		        //Added outputs to builder outputs
		        BarnItem bItem = tmpCurrentOutput.getOutputBarnItem();
		        // The new output gets object id -1, as background inputs do.
		        outputs.add(new BuilderOutput(-1, bItem.getBarnId(), bItem));
				
	            // Update Quest operation cache
				RanchQuestOperation makeOperation = (RanchQuestOperation)QuestManager.getQuestManager().getQuestsOperationCache().get(TRQuestOperationType.TR_QUEST_MAKE_OPERATION + "," +  bItem.getBarnId());

				if (makeOperation != null) {
	                makeOperation.addAmount(1);
	            }
					
				// Each box's head input is consumed, in the database and in memory, as when a
				// processor finishes.
				keyset = inputs.keySet();
                iterator = keyset.iterator();
                while( iterator.hasNext() )
                {
                    List<BuilderInput> inputArray = inputs.get(iterator.next());
    	            if(inputArray.size() > 0)
    	            {
				       	BuilderInput builderInput = inputArray.get(0);
				       	builderInput.removeFromDb();
                        inputArray.remove(0);
    	            }
				}
	        	
	        }
        	
        }
     	
		// Reached with no waiting output only when nothing could be made above.
		if (outputs.size() == 0)
            return false;
        
		BuilderOutput bOutput = outputs.get(outputs.size() - 1);
        BarnItem b = bOutput.getBarnItem();
        
        // Same ranch-object versus barn split as collectOutput, with a full storage ending the
        // call silently.
        if (b.getType() != null && b.getStoreId() != 0) {
        	RanchObject newRanchObject = currentUser.getRanch().createRanchObject(b.getType(), b.getStoreId(), TRPoint.tr_trp(0, 0));
        	
        	Message mp = new Message();
        	
        	VirtualItem vItem = newRanchObject.getVirtualItem();
        	if (vItem.isGiftable()){
        		if (currentUser.getRanch().isGiftableInventoryFull()) {
                    return false;
                }
        		if(b.getType() == KRanchObjectType.kRanchObjectDecoration) {
            		newRanchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration((RanchDecoration)newRanchObject, TRInventoryType.trInventoryTypeGiftsAble.value());
                	
            	}
        		else if(b.getType() == KRanchObjectType.kRanchObjectBuilding) {
            		newRanchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding((RanchBuilding)newRanchObject, TRInventoryType.trInventoryTypeGiftsAble.value());
            		
            	}
        	}else{
        		if (currentUser.getRanch().isInventoryFull()) {
                    return false;
                }
        		if(b.getType() == KRanchObjectType.kRanchObjectDecoration) {
            		newRanchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration((RanchDecoration)newRanchObject, TRInventoryType.trInventoryTypeSimple.value());
            		
            	}
        		else if(b.getType() == KRanchObjectType.kRanchObjectBuilding) {
            		newRanchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding((RanchBuilding)newRanchObject, TRInventoryType.trInventoryTypeSimple.value());
            		
            	}
        	}
        	
        	
        	if (vItem.isGiftable()) {
        		currentUser.getRanch().moveToGiftableStorage(newRanchObject, mp, false);
        	}
        	else {
        		currentUser.getRanch().moveToStorage(newRanchObject, mp, false);
        	}
        	
        } 
        else {
            BarnCollectedItem bcItem = (BarnCollectedItem) currentUser.getBarn().get(b.getBarnId());
            
            if(bcItem == null) {
            	// A first unit creates the barn entry without the database write used by
            	// collectOutput.
            	currentUser.getRanch().addBarnCollectedItemNoDb(b.getBarnId(), 1);
            } 
            else {
            	// Adds one unit and sets db status 34 unless it is already 17.
            	bcItem.setCount(bcItem.getCount() + 1);
                if (bcItem.getDbStatus() != 17)
                {
                	bcItem.setDbStatus((byte)34);
                }
            }
        }

        // Update Quest operation cache
        TRQuestOperationType key = TRQuestOperationType.TR_QUEST_COLLECT_OPERATION;
        QuestManager qManager = QuestManager.getQuestManager();
        Object obj = qManager.getQuestsOperationCache().get(key + "," + b.getBarnId());
        RanchQuestOperation collectOperation = (RanchQuestOperation) obj;

        if (collectOperation != null) {
        	collectOperation.addAmount(1);
        }
        
        bOutput.removeFromDb();
        if (outputs.size() > 0) {
        	outputs.remove(outputs.size() - 1);
        }
        
        // Spends a point only if one is left.
        if (automationEnabled && currentUser.getAutomationPts() > 0)
        	currentUser.setAutomationPts((currentUser.getAutomationPts() - 1));
        
        // Any running processor is dropped and removed from the database because its inputs may
        // have been consumed above.
        if (processor != null) {
        	processor.removeFromDb();
        	processor = null;
        }
        
        return true;
     }
     
     /**
      * Checks whether the newest output could be collected now, filling msg with the reason when
      * it cannot.
      */
     public boolean canCollect(Message msg)
     {
    	msg.setDescription("");
    	msg.setType(KMessageType.kMessageFailure);
		int total;
    	
    	if(outputs == null)
	    	return false;
    	
    	total = outputs.size();
    	if(total == 0)
    		return false;
    	
    	BuilderOutput bo = outputs.get(total-1);

        BarnItem b = bo.getBarnItem();
        
        msg.setType(KMessageType.kMessageSuccess);
        msg.setDescription("");
        
        // Barn items always pass; only ranch objects depend on the storage capacity.
        if (b.getType() != null && b.getStoreId() != 0) {
        	boolean inventoryFull = false;
        	String msgStr = null;
        	
        	User currentUser = GameState.sharedState().getCurrentUser();
        	// The capacity checked depends on the inventory type stored with the output; any other
        	// type never counts as full.
        	if ( bo.getInventoryType() ==  TRInventoryType.trInventoryTypeGiftsAble.value()) {
        		inventoryFull = currentUser.getRanch().isGiftableInventoryFull();
            	msgStr = "Giftable storage is full";
        	}else if(bo.getInventoryType() ==  TRInventoryType.trInventoryTypeSimple.value()){
        		inventoryFull = currentUser.getRanch().isInventoryFull();
        		msgStr = "Storage is full";
        	}
        	
        	
            if ( inventoryFull ) {
            	msg.setType(KMessageType.kMessageFailure);
                msg.setDescription(msgStr);
                return false;
            }
        }
        return true;
     }
     
     public TROutput getCurrentOutput()
     {
    	 	
     		// A negative index is clamped to 0 and stored back in the field before the lookup;
     		// indexes past the end are not clamped.
     		if(currentOutputIndex<0)
     		{
     			currentOutputIndex = 0;
     		}
		 	StoreBuilder s = getStoreBuilder();
		 	TROutput o = s.getOutputs().get(currentOutputIndex);
		 	return o;
		 	
     }
}
