/*
 * Parses a spin-jackpot item's active window and reward list from its store attributes once, in
 * the constructor; the getters only return those results. Parse errors are logged, and any field
 * not reached stays null.
 */
package com.lordato.tapranch.backend.model.store;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.lordato.tapranch.backend.model.virtualitem.SpinnerItem;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A daily spin jackpot collection. It is current between _startdate and _enddate ("yyyy-MM-dd
 * HH:mm:ss", GMT), or always when either is missing. _itemcollection is a JSON array of objects
 * with storeid, type, collectiontype and probability.
 */
public class StoreSpinnerItem extends VirtualItem {

	private Date startDate;
	private Date endDate;
	private List<SpinnerItem> itemCollection;

	public StoreSpinnerItem(IStoreItemModel iStoreItemModel) {
		super(iStoreItemModel);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Reading in GMT makes the same attribute text give the same instant on every device,
		// whatever its local time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// A single try covers all three parses, so the first failure stops the rest. For example,
		// a bad _enddate leaves startDate set but endDate and itemCollection null.
		try {
			if (iStoreItemModel.getAttribute("_startdate") != null && !"".equals(iStoreItemModel.getAttribute("_startdate"))) {
				startDate = sdf.parse(iStoreItemModel.getAttribute("_startdate"));
			}
			if (iStoreItemModel.getAttribute("_enddate") != null && !"".equals(iStoreItemModel.getAttribute("_enddate"))) {
				endDate = sdf.parse(iStoreItemModel.getAttribute("_enddate"));
			}
			String str = iStoreItemModel.getAttribute("_itemcollection");
			if (str != null && str.length() > 0) {
				JSONArray array = new JSONArray(str);
				// Entries are collected in a local list and assigned only after the loop. An entry
				// missing a key makes getInt throw, which leaves itemCollection null rather than
				// partly filled.
				List<SpinnerItem> items = new ArrayList<SpinnerItem>(array.length());
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					items.add(new SpinnerItem(o.getInt("storeid"), o.getInt("type"), o.getInt("collectiontype"), o.getInt("probability")));
				}
				itemCollection = items;
			}
		} catch (Exception e) {
			Log.e(VirtualItem.class.getName(), e);
		}
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Null when _itemcollection is missing, empty or fails to parse; otherwise the entries are in
	 * array order.
	 */
	public List<SpinnerItem> getItemCollection() {
		return itemCollection;
	}
}
