/*
 * Holds one player's balances, XP, level, helper (automation) points, barn contents, ranch and
 * featured-quest list, and applies the game rules that change them. Coin and second-currency
 * changes go through updateCoins and updateRanchCoins, which advance the matching quest-operation
 * counter from QuestManager's cache and then persist coins, xp, rc and level through
 * DatabaseInterface. updateXPandLevel calls updateLevel, which raises the level one step at a time
 * while progress reaches 100 percent and pays each level's rewards; it then builds a level-up
 * summary and posts a dialog on the main thread. Purchase checks read prices from StoreManager,
 * where a positive sale price replaces whichever currency the item is priced in. Several methods
 * reach the current user through GameState instead of using this instance.
 */
package com.lordato.tapranch.backend.model;

import android.os.Handler;
import android.os.Looper;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRDialogManager;
import com.lordato.tapranch.UI.TRDialogNotificationListener;
import com.lordato.tapranch.UI.TRGameLayer;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.GameState.Level;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.ranch.Ranch;
import com.lordato.tapranch.backend.model.ranch.RanchBuilding;
import com.lordato.tapranch.backend.model.ranch.RanchCrop;
import com.lordato.tapranch.backend.model.ranch.RanchGreenhouse;
import com.lordato.tapranch.backend.model.ranch.RanchPetQuestOperation;
import com.lordato.tapranch.backend.model.ranch.RanchQuest;
import com.lordato.tapranch.backend.model.ranch.RanchQuestOperation;
import com.lordato.tapranch.backend.model.ranch.RanchTree;
import com.lordato.tapranch.backend.model.store.StoreAutomation;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.store.StoreQuest;
import com.lordato.tapranch.backend.model.store.StoreReadyProduct;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.backend.sharedpreferences.SharedPreferenceManager;
import com.lordato.tapranch.flurry.FlurryHandler;
import com.lordato.tapranch.global.KMessageType;
import com.lordato.tapranch.global.KOperationType;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Message;
import com.lordato.tapranch.global.TRQuestOperationType;
import com.lordato.tapranch.global.TRQuestStatus;
import com.lordato.tapranch.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.cocos2d.nodes.CCDirector;

public class User {

	/**
	 * Barn contents by integer key; the field is public and getBarn returns the same map, so
	 * callers share it.
	 */
	public HashMap<Integer, BarnCollectedItem> barn;
	/**
	 * automationPts changes through setAutomationPts, which feeds helper quest counters, or
	 * through initAutomationPts, which does not.
	 */
	private int gridSize, level, automationPts;
	/**
	 * rc is the second currency, changed by updateRanchCoins with the bucks operation types and
	 * shown as "rb" in purchase messages.
	 */
	private long coins, rc, xp, offerCoins, offerRc, purchasedCoins;
	private long purchasedRc, deductedCoins, deductedBucks;
	private String name = null, email = null;
	private boolean isNeighbor, isOfflineMode, isSuperUser, isQAUser;
	/**
	 * Key for the automation toggle; the flag is stored in SharedPreferenceManager, not in this
	 * object.
	 */
	private static final String TR_AUTOMATION_ENABLED_KEY = "TR_AutomationEnabled";
	/**
	 * Read by getDailyBonusCoins as milliseconds through new Date(long).
	 */
	private double lastLogin;
	private Ranch ranch;
	/**
	 * Pruned in place by removeCompletedQuestsFromList and searched by getFeaturedQuestForStoreId.
	 */
	private ArrayList<StoreQuest> featureQuest;
	private int uid;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getCoins() {
		return coins;
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}

	public long getRc() {
		return rc;
	}

	public void setRc(long rc) {
		this.rc = rc;
	}

	public long getXp() {
		return xp;
	}

	public void setXp(long xp) {
		this.xp = xp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getOfferCoins() {
		return offerCoins;
	}

	public void setOfferCoins(long offerCoins) {
		this.offerCoins = offerCoins;
	}

	public long getOfferRc() {
		return offerRc;
	}

	public void setOfferRc(long offerRc) {
		this.offerRc = offerRc;
	}

	public long getPurchasedCoins() {
		return purchasedCoins;
	}

	public void setPurchasedCoins(long purchasedCoins) {
		this.purchasedCoins = purchasedCoins;
	}

	public long getPurchasedRc() {
		return purchasedRc;
	}

	public void setPurchasedRc(long purchasedRc) {
		this.purchasedRc = purchasedRc;
	}

	public long getDeductedCoins() {
		return deductedCoins;
	}

	public void setDeductedCoins(long deductedCoins) {
		this.deductedCoins = deductedCoins;
	}

	public long getDeductedBucks() {
		return deductedBucks;
	}

	public void setDeductedBucks(long deductedBucks) {
		this.deductedBucks = deductedBucks;
	}

	public int getGridSize() {
		return gridSize;
	}

	public HashMap<Integer, BarnCollectedItem> getBarn() {
		return barn;
	}

	public void setBarn(HashMap<Integer, BarnCollectedItem> barn) {
		this.barn = barn;
	}

	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
	}

	public double getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(double lastLogin) {
		this.lastLogin = lastLogin;
	}

	public boolean getIsNeighbor() {
		return isNeighbor;
	}

	public void setIsNeighbor(boolean isNeighbor) {
		this.isNeighbor = isNeighbor;
	}

	public boolean getIsOfflineMode() {
		return isOfflineMode;
	}

	public void setIsOfflineMode(boolean isOfflineMode) {
		this.isOfflineMode = isOfflineMode;
	}

	public boolean getIsSuperUser() {
		return isSuperUser;
	}

	public void setIsSuperUser(boolean isSuperUser) {
		this.isSuperUser = isSuperUser;
	}
	
	public boolean getIsQAUser() {
		return isQAUser;
	}

	public void setIsQAUser(boolean isQAUser) {
		this.isQAUser = isQAUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getAutomationPts() {
		return automationPts;
	}

	/**
	 * Looks the item up by type and id. A missing item or one with object id 0 is priced at a
	 * fixed 15 coins and 0 rc. A positive sale price replaces the coin price when the coin price
	 * is above zero, and the rc price otherwise. For example, coins 0, rc 10 and sale 6 require 6
	 * rc. Only the balances are compared.
	 */
	public boolean isValidPurchase(int objectId, KRanchObjectType type) {

		int coins = 0, rc = 0, levelRequired = 0;
		StoreManager sManager = StoreManager.sharedManager();
		VirtualItem v = sManager.getVirtualItem(type, objectId);

		if (v != null) {
			coins = v.getCoins();
			rc = v.getRc();
			levelRequired = v.getLevelRequired();
		}

		if (v == null || v.getObjectId() == 0) {
			coins = 15;
			rc = 0;
		} else if (v.getSalePrice() > 0) {
			if (coins > 0)
				coins = v.getSalePrice();
			else
				rc = v.getSalePrice();
		}

		boolean result = this.coins >= coins && this.rc >= rc;
		return result;
	}

	/**
	 * Like isValidPurchase, but the prices are multiplied by count and the level is also compared.
	 * The fallback of 15 coins is not multiplied, and a missing item leaves levelRequired at 0.
	 * For example, coins 20, sale 15 and count 3 require 45 coins.
	 */
	public boolean isValidPurchaseAndType(int objectId, KRanchObjectType type,
			int count) {

		int coins = 0, rc = 0, levelRequired = 0;
		StoreManager sManager = StoreManager.sharedManager();
		VirtualItem v = sManager.getVirtualItem(type, objectId);

		if (v != null) {
			coins = v.getCoins() * count;
			rc = v.getRc() * count;
			levelRequired = v.getLevelRequired();
		}

		if (v == null || v.getObjectId() == 0) {
			coins = 15;
			rc = 0;
		} else if (v.getSalePrice() > 0) {
			if (coins > 0)
				coins = v.getSalePrice() * count;
			else
				rc = v.getSalePrice() * count;
		}

		boolean result = this.coins >= coins && this.rc >= rc
				&& this.level >= levelRequired;
		return result;
	}

	/**
	 * Prices the given item directly, with no fallback, so virtualItem must not be null. The sale
	 * price is applied as in the other overloads.
	 */
	public boolean isValidPurchase(VirtualItem virtualItem) {

		int coins = virtualItem.getCoins();
		int rc = virtualItem.getRc();

		if (virtualItem.getSalePrice() > 0) {
			if (coins > 0)
				coins = virtualItem.getSalePrice();
			else
				rc = virtualItem.getSalePrice();
		}

		boolean result = this.coins >= coins && this.rc >= rc;

		return result;

	}

	boolean isValidSellAndType(int objectId, KRanchObjectType type) {

		return false;
	}

	/**
	 * No lower bound is enforced, so subtracting more than the balance leaves coins negative. The
	 * quest counter under the coin operation type joined with ",0" receives the signed change,
	 * cast to int.
	 */
	public void updateCoins(KOperationType type, long c) {

		if (KOperationType.kOperationAddCoins == type) {
			coins += c;
			RanchQuestOperation questOp = (RanchQuestOperation) QuestManager
					.getQuestManager()
					.getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_COIN_OPERATION + ","
							+ "0");

			if (questOp != null) {
				questOp.addAmount((int) c);
			}

		} else if (KOperationType.kOperationSubtractCoins == type) {
			coins -= c;
			RanchQuestOperation questOp = (RanchQuestOperation) QuestManager
					.getQuestManager()
					.getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_COIN_OPERATION + ","
							+ "0");

			if (questOp != null) {
				questOp.addAmount((int) -c);
			}
		}
		// Runs for every operation type, including types that changed nothing, so the stored state
		// is always rewritten.
		DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc,
				level);
	}

	/**
	 * Same as updateCoins, but for rc and the bucks operation types and the buck quest counter.
	 */
	public void updateRanchCoins(KOperationType type, long b) {

		if (KOperationType.kOperationAddBucks == type) {
			rc += b;
			RanchQuestOperation questOp = (RanchQuestOperation) QuestManager
					.getQuestManager()
					.getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_BUCK_OPERATION + ","
							+ "0");

			if (questOp != null) {
				questOp.addAmount((int) b);
			}

		} else if (KOperationType.kOperationSubtractBucks == type) {
			rc -= b;
			RanchQuestOperation questOp = (RanchQuestOperation) QuestManager
					.getQuestManager()
					.getQuestsOperationCache()
					.get(TRQuestOperationType.TR_QUEST_BUCK_OPERATION + ","
							+ "0");

			if (questOp != null) {
				questOp.addAmount((int) -b);
			}
		}
		DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc,
				level);
	}

	public void updateXPandLevel(int amount) {

		// Any exception here is logged by the catch and skips the remaining steps, including the
		// database writes and the automation-bar refresh.
		try {
			int temp = (int) (xp + amount);
			int tempLevel = level;
			int operations = 0;
			// updateLevel runs before xp is added and receives the new total; it raises level and
			// pays the per-level coin and buck rewards itself.
			updateLevel(temp);
			xp += amount;

			if (tempLevel != level) {

				// Helper operations are 20 per level gained at level 5 or above. This line counts
				// the final level, and the loop adds earlier ones: going from 4 to 6 gives 20 here
				// plus 20 for level 5, so 40.
				if (level >= 5) {
					operations = 20;
				}
				// Scans the first quest category for a quest whose required level lies in (old
				// level, new level] and whose limited offer, if any, has time left; a match
				// flashes the quest button.
				boolean questUnlocked = false;
				StoreManager manager = StoreManager.sharedManager();
				int index = manager
						.getStoreIndexByType(KRanchObjectType.kRanchObjectQuest);
				if (index != -1) {
					ArrayList<StoreCategoryModel> categoryList = manager.stores
							.get(index).getCategoryList();
					if (categoryList != null && categoryList.size() > 0) {
						StoreCategoryModel dict = manager.stores.get(index)
								.getCategoryList().get(0);
						if (dict != null) {
							ArrayList<IStoreItemModel> items = dict.items;
							for (int i = 0; i < items.size(); i++) {
								StoreQuest quest = (StoreQuest) manager
										.getVirtualItem(
												KRanchObjectType.kRanchObjectQuest,
												items.get(i).getVisible_id());
								boolean questIsValid = true;
								if (quest.isLimitedOfferValid()) {
									if (quest.remainingOfferTime() < 1) {
										questIsValid = false;
									}

								}
								if (quest.getLevelRequired() > tempLevel
										&& quest.getLevelRequired() <= level
										&& questIsValid) {
									questUnlocked = true;
									break;
								}
							}
						}
					}
				}

				// l is the shared Level entry for the new level. Its name is cleared and later
				// reused to carry the unlock text shown in the dialog.
				Level l = GameState.sharedState().levelsInfo.get(level);
				l.setName("");

				String levelUpText = "";
				// For each gained level except the final one, that level's rewards are added onto
				// l, so the dialog shows totals; this writes into the Level object kept in
				// levelsInfo. Unlock strings are capitalised by initCap and joined with ", ".
				for (int i = tempLevel + 1; i <= level; i++) {
					Level tl = GameState.sharedState().levelsInfo.get(i);
					if (tl != l) {
						l.setRewardBucks((short) (l.getRewardBucks() + tl
								.getRewardBucks()));
						l.setRewardCoins((short) (l.getRewardCoins() + tl
								.getRewardCoins()));
						if (i >= 5) {
							operations += 20;
						}
					}
					String levelUpData1 = (String) GameState.levelUpStrings().get(
							Integer.toString(i));
					levelUpData1 = initCap(levelUpData1);
					if (levelUpData1 != null && levelUpData1.length() != 0) {
						if ((i == level && level - tempLevel == 1)
								|| i == tempLevel + 1
								|| levelUpText.length() == 0) {
							levelUpText += levelUpData1;
						} else if (i == level && (level - tempLevel) > 1) {
							levelUpText += ", " + levelUpData1;
						} else {
							levelUpText += ", " + levelUpData1;
						}
					}

				}
				StringBuilder levelUpData = new StringBuilder(levelUpText);
				if (levelUpData != null && levelUpData.length() != 0) {
					// Entries are split on ", ". An "expand ranch" entry is dropped when the
					// number taken from the first two characters after its last "x", times 4, is
					// at most gridSize. For example, "...x12" gives 12, and 48 <= gridSize skips
					// it.
					String[] arr = levelUpData.toString().split(", ");
					StringBuilder newStr = new StringBuilder("");
					int appendIndex = 0;
					// Skip "expand ranch" entries the ranch grid already exceeds
					for (int i = 0; i < arr.length; i++) {
						String tempStr = arr[i].toString();
						if (tempStr.toLowerCase().indexOf("expand ranch") != -1) {
							String[] parts = tempStr.toLowerCase().split("x");
							int number = Integer.parseInt(parts[parts.length - 1]
									.substring(0, 2).trim());
							if ((number * 4) <= gridSize)
								continue;
						}
						if (appendIndex == 0) {
							newStr.append(tempStr);
						} else {
							newStr.append(new StringBuilder(", ")
									.append(tempStr).toString());
						}
						appendIndex++;
					}
					// Replace the last separator, ", " or the bare "," of one level's items, with " and "
					if (newStr.lastIndexOf(",") > 0) {
						// Example: "Corn, Wheat, Pig" becomes "Corn, Wheat-Pig", then "Corn, Wheat
						// and -Pig", then "Corn, Wheat and Pig".
						int comma = newStr.lastIndexOf(",");
						newStr = newStr.replace(comma,
								newStr.indexOf(", ", comma) == comma ? comma + 2 : comma + 1, "-");
						newStr = newStr.insert(newStr.lastIndexOf("-"), " and ");
						newStr = newStr.replace(newStr.lastIndexOf("-"),
								newStr.lastIndexOf("-") + 1, "");
					}
					levelUpText = newStr.toString();
				}

				l.setName(levelUpText);
				// The operation count is stored on l for levelUp's message, and is also added to
				// automationPts below.
				l.setRewardOperations((short) operations);
				levelUp(l);

				if (questUnlocked) {
					TRUserLayer.sharedUserLayer().getControlPanel()
							.flashQuest();
				}
			}
			// Outside the level-change branch; operations is 0 when the level did not change.
			automationPts += operations;

			DatabaseInterface.sharedInterface().updateUserState(coins, xp, rc,
					level);

			DatabaseInterface.sharedInterface().updateUserAutomationPoints(
					automationPts);
			TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();
	
		} catch (Exception e) {
			Log.e(User.class.getName(), e);
		}
	}

	/**
	 * Two passes. The first capitalises each space-separated word and lowercases the rest of it.
	 * The second capitalises the first character after each comma. For example, "NEW barn,pig pen"
	 * becomes "New Barn,pig Pen" and then "New Barn,Pig Pen". A null input returns "".
	 */
	String initCap(String inputString){
		if(inputString!=null){
			StringBuilder ff = new StringBuilder();
			for (String f : inputString.split(" ")) {
				if (ff.length() > 0) {
					ff.append(" ");
				}
				ff.append(f.substring(0, 1).toUpperCase()).append(
		                f.substring(1, f.length()).toLowerCase());
			}
			inputString = ff.toString();
			ff = new StringBuilder();
			for (String f : inputString.split(",")) {
				if (ff.length() > 0) {
					ff.append(",");
				}
				ff.append(f.substring(0, 1).toUpperCase()).append(
		                f.substring(1, f.length()));
			}
			String outputString = ff.toString();

			return outputString;	
		}
		return "";
		
	}

	/**
	 * Applies XP and level only: there is no summary, dialog, helper points or database write
	 * here, although updateLevel still pays rewards.
	 */
	void updateXPandLevelTest(int amount) {
		int temp = (int) (xp + amount);
		updateLevel(temp);
		xp += amount;
	}

	/**
	 * Background path with no dialog and no persistence here. It grants 20 points per gained level
	 * only when the final level is 5 or more; for example, 3 to 6 gives 60.
	 */
	public void updateXPandLevelForBgAutomation(int amount) {

		int temp = (int) (xp + amount);
		int tempLevel = level;
		updateLevel(temp);

		xp += amount;
		if (level >= 5) {
			automationPts += ((level - tempLevel) * 20);
		}
	}

	/**
	 * Shown only when the user layer exists and this is not a neighbour. With coins 50, bucks 2
	 * and operations 20, the message reads "You have earned 50 coin(s), 2 buck(s) and 20 helper
	 * operation(s)."
	 */
	void levelUp(final Level l) {

		final StringBuilder completeMsg = new StringBuilder();
		if (TRGameLayer.sharedGameLayer().userLayerExists() && !isNeighbor) {

			if (l.getRewardCoins() > 0) {
				completeMsg.append("You have earned " + l.getRewardCoins()
						+ " coin(s)");
			}
			if (l.getRewardBucks() > 0) {
				if (l.getRewardCoins() > 0) {
					completeMsg.append(", ");
				}
				completeMsg.append(l.getRewardBucks());
				completeMsg.append(" buck(s)");
			}
			if (l.getRewardOperations() > 0) {
				if (l.getRewardBucks() > 0 || l.getRewardCoins() > 0)
					completeMsg.append(" and ");
				completeMsg.append(l.getRewardOperations());
				completeMsg.append(" helper operation(s).");
			}

			// The dialog is an Android view, so it is built on the main Looper instead of the
			// calling thread.
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {

					TRDialogManager trDial = new TRDialogManager(
							CCDirector.sharedDirector().getActivity(),
							R.layout.levelupmessage);
					trDial.setlevelUpLabels();
					// An empty unlock text passes false as the final argument of showLevelUpMsg.
					boolean levelup = true;
					if (l.getName() != null && l.getName().equals(""))
						levelup = false;
					trDial.showLevelUpMsg("You are now at level " + level + "!",
							completeMsg.toString(), "You can now buy", l
									.getName(),
							new TRDialogNotificationListener() {

								@Override
								public void onOk() {

								}

								@Override
								public void onDismiss() {

									// Dismissal sets the static flag on TRDialogManager to 1.
									TRDialogManager.flagShowLevelUpMsg = 1;

								}

								@Override
								public void onCancel() {

								}
							}, levelup);
				}
			});
		}
	}

	/**
	 * Recursive: each call that finds progress of at least 100 adds one level, pays that level's
	 * coin and buck rewards (persisted and fed to quests by the update methods), logs them, and
	 * then re-checks with the same XP. Example with thresholds 100, 250 and 450: at level 3 with
	 * xp 500, progress is 266 so the level becomes 4; then progress is 125 so it becomes 5. The
	 * recursion stops when the next entry is missing, because progress is then 0.
	 */
	void updateLevel(int _xp) {

		int _level = level;
		float cur = getLevelProgress(_level, _xp);

		if ((cur >= 100)) {
			level = level + 1;
			Level l = GameState.sharedState().levelsInfo.get(level);
			if (l.getRewardCoins() > 0) {
				updateCoins(KOperationType.kOperationAddCoins,
						(l.getRewardCoins()));
				FlurryHandler.logOffers("2", "coins", l.getRewardCoins() + "",
						"", "");
			}
			if (l.getRewardBucks() > 0) {
				updateRanchCoins(KOperationType.kOperationAddBucks,
						(l.getRewardBucks()));
				FlurryHandler.logOffers("2", "bucks", l.getRewardBucks() + "",
						"", "");

			}
			updateLevel(_xp);
		}
	}

	/**
	 * Gives the percentage of the way from this level's required XP to the next level's. The
	 * result can exceed 100 or be negative. For example, with 100 and 250, xp 175 gives 50. It is
	 * 0 when the table is empty or either entry is null.
	 */
	public float getLevelProgress(int tempLevel, int xp) {
		float progress = 0;
		int levelCount = GameState.sharedState().levelsInfo.size();
		if (levelCount == 0) {
			progress = 0;
		} else {
			Level s1 = GameState.sharedState().levelsInfo.get(tempLevel);
			Level s2 = GameState.sharedState().levelsInfo.get(tempLevel + 1);

			if (s1 != null && s2 != null) {
				double difference = xp - s1.getRequiredXP();
				progress = (float) (difference / (s2.getRequiredXP() - s1
						.getRequiredXP()))
						* 100;
			} else
				progress = 0;
		}

		return progress;
	}

	/**
	 * Server time is in seconds and is scaled to milliseconds. The dates are compared with Date's
	 * local calendar fields.
	 */
	public int getDailyBonusCoins() {
		int result;

		Date lastLoginDate = new Date((long) lastLogin);
		Date curDate = new Date(
				GameState.sharedState().getServerTime() * 1000L);

		// Bonus only once per calendar day
		if ((lastLoginDate.getDate() == curDate.getDate()
				&& lastLoginDate.getMonth() == curDate.getMonth() && lastLoginDate
				.getYear() == curDate.getYear())) {
			result = 0;
		} else {
			// Computes a random value % 301 + 200, so a non-negative random value yields 200 to
			// 500. The stored login time is updated before the coins are credited through the
			// current user.
			result = (Util.arc4random() % (501 - 200)) + 200;
			lastLogin = curDate.getTime();
			DatabaseInterface.sharedInterface().updateUserState(lastLogin);
			GameState.sharedState().getCurrentUser()
					.updateCoins(KOperationType.kOperationAddCoins, (result));
		}
		return result;
	}

	/**
	 * Requires ranch to be set; a null crop map counts as 0.
	 */
	public int getTotalSpoiledCrops() {
		int count = 0;
		if (ranch.getRanchCrops() != null) {
			Object[] crops = ranch.getRanchCrops().values().toArray();

			for (int i = 0; i < crops.length; i++) {
				RanchCrop rc = (RanchCrop) crops[i];
				if (rc.isSpoiled()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Same count as getTotalSpoiledCrops, over trees.
	 */
	public int getTotalSpoiledTrees() {
		int count = 0;
		if (ranch.getRanchTrees() != null) {
			Object[] trees = ranch.getRanchTrees().values().toArray();

			for (int i = 0; i < trees.length; i++) {
				RanchTree rc = (RanchTree) trees[i];
				if (rc.isSpoiled()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Returns true at the first fully grown crop or tree; otherwise returns false. All three maps
	 * must be non-null.
	 */
	public boolean canHarvestAll() {

		Object[] crops = ranch.getRanchCrops().values().toArray();
		Object[] trees = ranch.getRanchTrees().values().toArray();
		Object[] buildings = ranch.getRanchBuildings().values().toArray();

		for (int i = 0; i < crops.length; i++) {
			RanchCrop rc = (RanchCrop) crops[i];
			if (rc.isFullyGrown()) {
				return true;
			}
		}

		for (int i = 0; i < trees.length; i++) {
			RanchTree rc = (RanchTree) trees[i];
			if (rc.isFullyGrown()) {
				return true;
			}
		}

		for (int i = 0; i < buildings.length; i++) {
			RanchBuilding building = (RanchBuilding) buildings[i];
		}

		return false;
	}

	/**
	 * Needs at least 1 rc. It revives every spoiled crop, greenhouse crop and tree while the
	 * director is paused. Exactly 1 rc is charged in total if anything was revived, however many
	 * items were revived. It returns whether anything was revived.
	 */
	public boolean reviveAll() {
		boolean result;
		if (this.rc >= 1) {
			CCDirector.sharedDirector().pause();
			boolean revived = false;
			// Crops and trees are copied into lists, so the loops run over snapshots of the maps'
			// values.
			ArrayList<RanchCrop> crops = new ArrayList<RanchCrop>(ranch
					.getRanchCrops().values());
			ArrayList<RanchTree> trees = new ArrayList<RanchTree>(ranch
					.getRanchTrees().values());
			for (int i = 0; i < crops.size(); i++) {
				RanchCrop rc = crops.get(i);
				if (rc.isSpoiled()) {
					rc.revive();
					revived = true;
				}
			}

			HashMap<Integer, RanchBuilding> ranchBuildings = ranch
					.getRanchBuildings();

			Iterator<Integer> it = ranchBuildings.keySet().iterator();
			while (it.hasNext()) {

				RanchBuilding obj = ranchBuildings.get(it.next());
				// Only garden buildings are cast to RanchGreenhouse, and their own crop maps are
				// revived too.
				if (obj.type == KRanchObjectType.kRanchObjectGarden) {
					for (RanchCrop temp : ((RanchGreenhouse) obj).getCrops()
							.values()) {

						if (temp.isSpoiled()) {
							temp.revive();
							revived = true;
						}
					}
				}
			}

			for (int i = 0; i < trees.size(); i++) {
				RanchTree rc = trees.get(i);
				if (rc.isSpoiled()) {
					rc.revive();
					revived = true;
				}
			}

			if (revived) {
				// Here rc is the field, because the loop variables named rc are out of scope.
				rc = rc - 1;
				DatabaseInterface.sharedInterface().updateUserState(coins, xp,
						rc, level);
			}
			CCDirector.sharedDirector().resume();
			result = revived;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Effective price follows the sale-price rule. On success, XP is applied first, which may
	 * level up and pay rewards, before the currency is charged. The charged currency is coins when
	 * the coin price exceeds the rc price, and rc otherwise. For example, coins 0, rc 5 and sale 3
	 * charge 3 rc with "-3 rb, +N xp". The purchase is logged to FlurryHandler only in the rc
	 * branch.
	 */
	public boolean buyAutomationPointsandMessage(StoreAutomation storeAutomation,
			Message m) {
		int coins = storeAutomation.getCoins();
		int rc = storeAutomation.getRc();
		int xp = storeAutomation.getXp();
		if (storeAutomation.getSalePrice() > 0) {
			if (coins > 0)
				coins = storeAutomation.getSalePrice();
			else
				rc = storeAutomation.getSalePrice();
		}

		boolean result;
		if (GameState.sharedState().getCurrentUser()
				.isValidPurchase(storeAutomation)) {
			GameState.sharedState().getCurrentUser().updateXPandLevel(xp);
			m.setType(KMessageType.kMessageSuccess);
			if (coins > rc) {
				m.setDescription(String.format("-%d coins, +%d xp", coins, xp));
				GameState.sharedState()
						.getCurrentUser()
						.updateCoins(KOperationType.kOperationSubtractCoins,
								coins);
			} else {
				m.setDescription(String.format("-%d %s, +%d xp", rc, "rb", xp));
				GameState
						.sharedState()
						.getCurrentUser()
						.updateRanchCoins(KOperationType.kOperationSubtractBucks,
								rc);
				FlurryHandler.logItemPurchased(storeAutomation, KRanchObjectType.kRanchObjectHelper);
			}
			// Goes through setAutomationPts, so the increase counts toward the helper-buy quest
			// counter before it is persisted.
			GameState.sharedState().getCurrentUser().setAutomationPts(
					GameState.sharedState().getCurrentUser().automationPts
							+ storeAutomation.getAutomationPoints());
			DatabaseInterface.sharedInterface().updateUserAutomationPoints(
					GameState.sharedState().getCurrentUser().automationPts);

			result = true;
		} else {
			m.setType(KMessageType.kMessageFailure);
			// The failure text uses the same comparison as the charge to name the missing
			// currency.
			if (coins > rc) {
				m.setDescription("Not enough coins");
			} else {
				m.setDescription("Not enough rb");
			}

			result = false;
		}
		return result;
	}

	/**
	 * Never goes below 0. A decrement counts as one helper use through setAutomationPts, and
	 * nothing is persisted here.
	 */
	public void decrementAutomationpoints() {
		if (automationPts > 0) {
			setAutomationPts(automationPts - 1);
		}
	}

	/**
	 * Defaults to false when the key was never written.
	 */
	public boolean automationEnabled() {
		return SharedPreferenceManager.getBoolean(TR_AUTOMATION_ENABLED_KEY,
				false);
	}

	public void setAutomationEnabled(boolean enabled) {
		SharedPreferenceManager.putBoolean(TR_AUTOMATION_ENABLED_KEY, enabled);
	}

	/**
	 * Keys are copied into an array first, and each item's syncDbState is then called over that
	 * snapshot. barn must be non-null.
	 */
	public void syncBarn() {
		Set<Integer> ks = barn.keySet();
		int[] key = new int[barn.size()];
		Iterator<Integer> it = ks.iterator();
		int i = 0;
		while (it.hasNext()) {
			key[i] = it.next();
			i++;
		}
		for (int j = 0; j < i; j++) {
			BarnCollectedItem bc = barn.get(key[j]);
			bc.syncDbState();
		}
	}

	/**
	 * Sets the value without touching quest counters, unlike setAutomationPts.
	 */
	public void initAutomationPts(int automationPoints) {
		automationPts = automationPoints;
	}

	public int automationPts() {
		return automationPts;
	}

	/**
	 * A drop adds the difference to the helper-use quest counter, and a rise adds it to the
	 * helper-buy counter. Equal values add 0 to the buy counter. For example, 10 to 7 adds 3 to
	 * helper use.
	 */
	public void setAutomationPts(int automationPoints) {
		if (automationPoints < automationPts) {

			int amount = automationPts - automationPoints;
			TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_HELPER_USE_OPERATION;
			RanchQuestOperation questOp = (RanchQuestOperation) QuestManager
					.getQuestManager()
					.getQuestsOperationCache()
					.get(operationType + "," + "0");

			if (questOp != null) {
				questOp.addAmount(amount);
			}
		} else {
			int amount = automationPoints - automationPts;
			TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_HELPER_BUY_OPERATION;
			RanchQuestOperation questOp = (RanchQuestOperation) QuestManager
					.getQuestManager()
					.getQuestsOperationCache()
					.get(operationType + "," + "0");

			if (questOp != null) {
				questOp.addAmount(amount);
			}
		}
		automationPts = automationPoints;

	}

	/**
	 * In the shown code, only the collect quest counter keyed by the collect type and barn id is
	 * advanced by count; no balance changes. v must be a StoreReadyProduct, or the cast throws.
	 */
	public void buyReadyProductAndCountAndMessage(VirtualItem v, int count,
			android.os.Message mp) {
		int coins = v.getCoins() * count;
		int rc = v.getRc() * count;
		int xp = v.getXp() * count;

		int pCoins = 0, pRc = 0;
		if (v.getSalePrice() > 0) {
			if (coins > 0) {
				pCoins = v.getSalePrice() * count;
			} else {
				pRc = v.getSalePrice() * count;
			}
		}

		BarnCollectedItem barnItem = null;

		if (barnItem != null) {
			barnItem.setItemCount(count);
		}

		int i = count;
		TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_COLLECT_OPERATION;
		RanchQuestOperation questOp = (RanchQuestOperation) QuestManager
				.getQuestManager()
				.getQuestsOperationCache()
				.get(operationType
						+ ","
						+ ((StoreReadyProduct) v).getBarnId());

		if (questOp != null) {
			questOp.addAmount(i);
		}

		String key = String.format("%s,%s,%d", operationType.toString(),
				KRanchObjectType.kRanchObjectBarnItem.toString(),
				((StoreReadyProduct) v).getBarnId());

		RanchPetQuestOperation petQuestOp = null;
		if (petQuestOp != null) {
			petQuestOp.addAmount(i);
		}
	}

	/**
	 * A null name is stored as "".
	 */
	public void setUserName(String uName) {
		if (uName != null) {
			name = uName;
		} else {
			name = "";
		}
	}

	/**
	 * Assigns the name as given, null included, unlike setUserName.
	 */
	void setUserNamewriteInDatabase(String uName, boolean value) {
		name = uName;
	}

	public void updateFreeItems() {
	}

	public Ranch getRanch() {
		return ranch;
	}

	public void setRanch(Ranch ranch) {
		this.ranch = ranch;
	}

	/**
	 * Filters featureQuest in place. It removes quests not displayed in the store, time-limited
	 * quests whose offer is no longer valid, and quests whose ranch quest was dropped or had its
	 * reward claimed. Ranch quests are looked up through GameState's current user.
	 */
	public void removeCompletedQuestsFromList() {
		if (featureQuest != null) {
			ArrayList<StoreQuest> arrayOne = featureQuest;

			for (int i = 0; i < arrayOne.size(); i++) {
				StoreQuest quest = arrayOne.get(i);
				if (!quest.isDisplayInStore()) {
					// remove shifts the next quest into index i, so i is stepped back to check it.
					arrayOne.remove(i);
					i--;
				} else if (quest.getLimitedOfferType().equalsIgnoreCase("time")) {
					if (!quest.isLimitedOfferValid()) {
						arrayOne.remove(i);
						i--;
					} else {
						RanchQuest rq = GameState.sharedState()
								.getCurrentUser().getRanch()
								.getRanchQuestByStoreId(quest.getObjectId());
						if (rq != null) {
							if (rq.getQuestStatus() == TRQuestStatus.TR_QUEST_DROPED
									|| rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED) {
								arrayOne.remove(i);
								i--;
							}
						}
					}
				} else {
					RanchQuest rq = GameState.sharedState().getCurrentUser()
							.getRanch()
							.getRanchQuestByStoreId(quest.getObjectId());
					if (rq != null) {
						if (rq.getQuestStatus() == TRQuestStatus.TR_QUEST_DROPED
								|| rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED) {
							arrayOne.remove(i);
							i--;
						}
					}
				}
			}
			// Stores the same, now filtered, list back.
			setFeatureQuest(arrayOne);
		}
	}

	/**
	 * Linear search returning the first quest with a matching object id; returns null when the
	 * list is null or has no match.
	 */
	public StoreQuest getFeaturedQuestForStoreId(int storeId) {
		if (featureQuest != null) {
			int count = featureQuest.size();
			for (int i = 0; i < count; i++) {
				StoreQuest fQuest = featureQuest.get(i);
				if (fQuest.getObjectId() == storeId) {
					return fQuest;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * Keeps the caller's list reference, so later changes by either side are shared.
	 */
	public void setFeatureQuest(ArrayList<StoreQuest> array) {
		if (featureQuest != null) {
			featureQuest = null;
		}
		featureQuest = array;
	}

	public ArrayList<StoreQuest> getFeatureQuest() {
		return featureQuest;
	}
}
