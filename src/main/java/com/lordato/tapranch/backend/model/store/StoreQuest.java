/*
 * Builds a quest entry from a store item model by reading reward attributes, flags and a JSON list
 * of operations in its constructor, then serves them through getters and setters. Reward coins and
 * bucks go through the inherited setters, while the bonus item id, bonus type, surprise flag and
 * drop flag are kept here. A featured quest can register itself with the shared StoreManager
 * during construction. getBarnId reads the last parsed operation, and getVirtualItem resolves the
 * type and storeId pair, which callers set afterwards, through StoreManager.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.TRQuestOperation;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.TRQuestOperationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreQuest extends VirtualItem {

	/**
	 * updateInfreeFlist decides whether a featured quest registers itself with StoreManager. Each
	 * numeric attribute is parsed only when present and non-empty, and text that does not parse
	 * throws NumberFormatException out of the constructor.
	 */
	public StoreQuest(IStoreItemModel iStoreItemModel, boolean isfromCatalog, boolean updateInfreeFlist) {
		super(iStoreItemModel);
		if (iStoreItemModel.getAttribute("_quest_bonus_bucks") != null && !"".equals(iStoreItemModel.getAttribute("_quest_bonus_bucks"))) {
			// Bucks are parsed as a short, so a value outside -32768 to 32767, such as "40000",
			// throws rather than wrapping.
			setRc(Short.parseShort(iStoreItemModel.getAttribute("_quest_bonus_bucks")));
		}
		if (iStoreItemModel.getAttribute("_quest_bonus_coins") != null && !"".equals(iStoreItemModel.getAttribute("_quest_bonus_coins"))) {
			setCoins(Integer.parseInt(iStoreItemModel.getAttribute("_quest_bonus_coins")));
		}
		if (iStoreItemModel.getAttribute("_quest_bonus_storeid") != null && !"".equals(iStoreItemModel.getAttribute("_quest_bonus_storeid"))) {
			bonusItemStoreId = Integer.parseInt(iStoreItemModel.getAttribute("_quest_bonus_storeid"));
		}
		// Only the exact value 1 sets the flag, so "0" or "2" leave it false.
		if (iStoreItemModel.getAttribute("_quest_bonus_surprise") != null && !"".equals(iStoreItemModel.getAttribute("_quest_bonus_surprise")) && Integer.parseInt(iStoreItemModel.getAttribute("_quest_bonus_surprise")) == 1) {
			surpriseGift = true;
		}
		if (iStoreItemModel.getAttribute("_quest_bonus_type") != null && !"".equals(iStoreItemModel.getAttribute("_quest_bonus_type"))) {
			// Parsed as a byte, so the type must lie in -128 to 127.
			bonusItemType = Byte.parseByte(iStoreItemModel.getAttribute("_quest_bonus_type"));
		}
		if (iStoreItemModel.getAttribute("_dropable") != null && !"".equals(iStoreItemModel.getAttribute("_dropable")) && Integer.parseInt(iStoreItemModel.getAttribute("_dropable")) == 1) {
			disableDropButton = true;
		}
		if (iStoreItemModel.getAttribute("_featuredquest") != null && !"".equals(iStoreItemModel.getAttribute("_featuredquest")) && Integer.parseInt(iStoreItemModel.getAttribute("_featuredquest")) == 1) {
			isFeaturedQuest = true;
		}

		// Registration happens here, before the operations below are parsed, and only during
		// construction.
		if (isFeaturedQuest && updateInfreeFlist) {
			StoreManager.sharedManager().setFeaturedQuest(this);
		}

		// Expects a JSON array of objects, each with id, amount, barnid, dependantop and name
		// keys. A null or empty string leaves operations null.
		String str = iStoreItemModel.getAttribute("_quests_operations");
		if (str != null && str.length() > 0) {
			try {
				JSONArray array = new JSONArray(str);
				// Operations are collected in a local list and stored only after every element
				// parses, so a JSONException partway through keeps operations at its prior value,
				// null here, rather than a partial list.
				List<TRQuestOperation> operations = new ArrayList<TRQuestOperation>(array.length());
				for (int currentOperation = 0; currentOperation < array.length(); currentOperation++) {
					JSONObject dictionary = array.getJSONObject(currentOperation);
					TRQuestOperation paramOperation = new TRQuestOperation();
					// getInt and getString throw JSONException when a key is missing or its value
					// cannot be converted, which ends the whole parse.
					paramOperation.setOpId(dictionary.getInt("id"));
					paramOperation.setAmount(dictionary.getInt("amount"));
					paramOperation.setBarnId(dictionary.getInt("barnid"));
					String dOp = dictionary.getString("dependantop");
					// An empty dependantop means no dependency and leaves it unset. Non-numeric
					// text throws NumberFormatException, which the JSONException handler does not
					// catch.
					if (!dOp.equalsIgnoreCase("")) {
						paramOperation.setDependentOp(Integer.parseInt(dOp));
					}
					String name = dictionary.getString("name");
					// Names match case-insensitively, so "Harvest" and "harvest" both map to the
					// harvest type. A name not in this chain still adds the operation but sets no
					// type on it.
					if (name.equalsIgnoreCase("make")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_MAKE_OPERATION);
					} else if (name.equalsIgnoreCase("collect")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_COLLECT_OPERATION);
					} else if (name.equalsIgnoreCase("harvest")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_HARVEST_OPERATION);
					} else if (name.equalsIgnoreCase("sell")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_SELL_OPERATION);
					} else if (name.equalsIgnoreCase("rain")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_RAIN_OPERATION);
					} else if (name.equalsIgnoreCase("helperuse")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_HELPER_USE_OPERATION);
					} else if (name.equalsIgnoreCase("makecoins")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_COIN_OPERATION);
					} else if (name.equalsIgnoreCase("plow")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_PLOW_OPERATION);
					} else if (name.equalsIgnoreCase("fertilizer")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_FERTILIZER_OPERATION);
					} else if (name.equalsIgnoreCase("invite")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_INVITE_OPERATION);
					} else if (name.equalsIgnoreCase("giftfriend")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_SEND_GIFT_TO_FRIEND_OPERATION);
					} else if (name.equalsIgnoreCase("giftneighbor")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_SEND_GIFT_TO_NEIGHBOR_OPERATION);
					} else if (name.equalsIgnoreCase("earnofferbucks")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_EARN_OFFER_BUCKS_OPERATION);
					} else if (name.equalsIgnoreCase("earnoffercoins")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_EARN_OFFER_COINS_OPERATION);
					} else if (name.equalsIgnoreCase("visitfriend")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_VISIT_FRIEND_OPERATION);
					} else if (name.equalsIgnoreCase("visitneighbor")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_VISIT_NEIGHBOR_OPERATION);
					} else if (name.equalsIgnoreCase("buy")) {
						paramOperation.setTrOprationType(TRQuestOperationType.TR_QUEST_BUY_OPERATION);
					}
					operations.add(paramOperation);
				}
				this.operations = operations;
			} catch (JSONException e) {
				// On a parse failure the error is logged and the quest keeps the fields already
				// set above.
				Log.e(VirtualItem.class.getName(), e);
			}
		}

	}

	/**
	 * Returns the barn id of the last operation, so for operations with barn ids 3 then 7 the
	 * result is 7. With no operations, null or empty, it returns 0.
	 */
	public int getBarnId() {
		int barnId = 0;
		if (operations != null && operations.size() != 0) {
			TRQuestOperation lastOprations = operations.get(operations.size() - 1);
			barnId = lastOprations.getBarnId();
		}
		return barnId;
	}

	public VirtualItem getVirtualItem() {
		// Neither field is filled by the constructor; both come from setStoreId and setType. Null
		// is returned only when both are zero or unset.
		if (storeId == 0 && (type == null || type.value() == 0)) {
			return null;
		} else {
			// Every other case goes to the shared StoreManager lookup with type and storeId as
			// they stand.
			return StoreManager.sharedManager().getVirtualItem(type, storeId);
		}
	}

	/**
	 * @return the bonusItemStoreId
	 */
	public int getBonusItemStoreId() {
		return bonusItemStoreId;
	}

	/**
	 * @param bonusItemStoreId
	 *            the bonusItemStoreId to set
	 */
	public void setBonusItemStoreId(int bonusItemStoreId) {
		this.bonusItemStoreId = bonusItemStoreId;
	}

	/**
	 * @return the bonusItemType
	 */
	public byte getBonusItemType() {
		return bonusItemType;
	}

	/**
	 * @param bonusItemType
	 *            the bonusItemType to set
	 */
	public void setBonusItemType(byte bonusItemType) {
		this.bonusItemType = bonusItemType;
	}

	/**
	 * @return the surpriseGift
	 */
	public boolean isSurpriseGift() {
		return surpriseGift;
	}

	/**
	 * @param surpriseGift
	 *            the surpriseGift to set
	 */
	public void setSurpriseGift(boolean surpriseGift) {
		this.surpriseGift = surpriseGift;
	}

	/**
	 * @return the type
	 */
	public KRanchObjectType getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(KRanchObjectType type) {
		// Set together with setStoreId before getVirtualItem, which reads both.
		this.type = type;
	}

	/**
	 * @return the storeId
	 */
	public int getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId
	 *            the storeId to set
	 */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the operations
	 */
	public List<TRQuestOperation> getOperations() {
		// Returns the stored list itself, not a copy, so changes made through it are seen by
		// getBarnId.
		return operations;
	}

	/**
	 * @param trQuestOperations
	 *            the operations to set
	 */
	public void setOperations(List<TRQuestOperation> trQuestOperations) {
		// Replaces the parsed list, and getBarnId then reads the last element of the new one.
		this.operations = trQuestOperations;
	}

	/**
	 * @return the isFeaturedQuest
	 */
	public boolean isFeaturedQuest() {
		return isFeaturedQuest;
	}

	/**
	 * @param isFeaturedQuest
	 *            the isFeaturedQuest to set
	 */
	public void setFeaturedQuest(boolean isFeaturedQuest) {
		// Changes only the flag, and unlike the constructor it does not register the quest with
		// StoreManager.
		this.isFeaturedQuest = isFeaturedQuest;
	}

	/**
	 * @return the disableDropButton
	 */
	public boolean isDisableDropButton() {
		return disableDropButton;
	}

	/**
	 * @param disableDropButton
	 *            the disableDropButton to set
	 */
	public void setDisableDropButton(boolean disableDropButton) {
		this.disableDropButton = disableDropButton;
	}

	/**
	 * store id of bonus item store id
	 */
	private int bonusItemStoreId;

	/**
	 * type of bonus item type
	 */
	private byte bonusItemType;

	/**
	 * true if bonus item is in suprise gift
	 */
	private boolean surpriseGift;

	/**
	 * object type used with storeId to look up the virtual item
	 */
	private KRanchObjectType type;

	/**
	 * store id used with type to look up the virtual item
	 */
	private int storeId;

	/**
	 * operation list to complete quests.
	 */
	private List<TRQuestOperation> operations;

	/**
	 * true if quest is featured quest.
	 */
	private boolean isFeaturedQuest;

	/**
	 * true if the drop button is disabled for this quest.
	 */
	private boolean disableDropButton;

}
