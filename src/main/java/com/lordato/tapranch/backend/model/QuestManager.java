/*
 * A lazily created singleton that holds the quest map and the quest-operation cache. ranchQuests
 * starts null and the cache starts as an empty map. GameState reads both before switching
 * databases and sets them back afterwards, so the setters replace whole maps rather than merging
 * entries.
 */
package com.lordato.tapranch.backend.model;

import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.backend.model.ranch.RanchQuestOperation;

import java.util.HashMap;

public class QuestManager {
	private static QuestManager questManager;
	private HashMap<String, RanchQuest> ranchQuests;
	private HashMap<String, RanchQuestOperation> questsOperationCache = new HashMap<String, RanchQuestOperation>();
	
	private QuestManager() {
		
	}
	
	public static QuestManager getQuestManager() {
		if (questManager == null) {
			questManager = new QuestManager();
		}
		return questManager;
	}

	public HashMap<String, RanchQuest> getRanchQuests() {
		return ranchQuests;
	}

	public void setRanchQuests(HashMap<String, RanchQuest> ranchQuests) {
		this.ranchQuests = ranchQuests;
	}

	public HashMap<String, RanchQuestOperation> getQuestsOperationCache() {
		return questsOperationCache;
	}

	public void setQuestsOperationCache(
			HashMap<String, RanchQuestOperation> questsOperationCache) {
		this.questsOperationCache = questsOperationCache;
	}


	
}
