/*
 * Shows a dialog that lists collected barn items, one row each, as "N units of name" beside an
 * icon loaded from the Barn directory. The constructor inflates the layout on the CCDirector
 * activity and wires up the buttons. Show then binds a fresh adapter and the title text and
 * displays the dialog. Every bitmap the rows load is kept in a shared list, and the dismiss
 * listener unregisters them from TextureManager and clears TRMenuPopup.isClicked. The visit-barn
 * and get-helpers buttons each open another popup and cancel this one.
 */
package com.lordato.tapranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.BarnUI.TRBarnPopUp;
import com.lordato.tapranch.backend.model.barn.BarnCollectedItem;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.global.KRanchObjectType;
import com.lordato.tapranch.global.Settings;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public class TRHelperSummaryPopup {
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private ListView listView = null;
	private TextView titleDescription = null;
	/**
	 * Set by whichever of the two buttons is tapped first, and not reset by the dismiss listener,
	 * which clears TRMenuPopup.isClicked instead. So at most one button acts per instance.
	 */
	private boolean isClicked = false;
	/**
	 * Holds only the bitmap most recently loaded by getView.
	 */
	Bitmap bitmap = null;
	/**
	 * Every non-null bitmap loaded by any row bind, kept so that dismissal can unregister them
	 * all.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public TRHelperSummaryPopup() {
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.helpersummarypopup, null);
		listView = (ListView) view.findViewById(R.id.summaryListView);
		optionMenuDialog = new Dialog(context, R.style.Transparent);
		optionMenuDialog.setContentView(view);
		// Instance field initializers run before this constructor body, so DissmisListener and
		// both click listeners are already set here even though they are declared below.
		optionMenuDialog.setOnDismissListener(DissmisListener);
		titleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
		Button visitBarnBtn = (Button) view.findViewById(R.id.visit_barn);
		Button getHelpersBtn = (Button) view.findViewById(R.id.get_more_helpers);
		visitBarnBtn.setOnClickListener(onVisitBarnClick);
		getHelpersBtn.setOnClickListener(onGetHelpersBtnClcik);
		Button closeBtn = (Button) view.findViewById(R.id.btnClose);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling also dismisses the dialog, so the dismiss listener runs and releases
				// the row bitmaps.
				optionMenuDialog.cancel();

			}
		});

	}

	/**
	 * objects and count are parallel lists. For example, [A, B] with [3, 5] gives the rows "3
	 * units of A" and "5 units of B". count needs at least as many entries as objects, or getDiff
	 * throws for the extra rows.
	 */
	public void Show(String time, ArrayList<BarnCollectedItem> objects, ArrayList<Integer> count) {
		listView.setAdapter(new SummaryAdapter(objects, count, context));
		titleDescription.setText(time);
		optionMenuDialog.show();
	}

	DialogInterface.OnDismissListener DissmisListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Lets the menu popup respond to clicks again once this dialog is gone.
			TRMenuPopup.isClicked = false;
			for (Bitmap b : bitmaps) {
				TextureManager.getInstance().unRegisterBitmap(b);
			}
			bitmaps.clear();
			bitmap = null;
		}
	};

	View.OnClickListener onVisitBarnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isClicked == false) {
				isClicked = true;
				TRBarnPopUp barnpopup = new TRBarnPopUp();
				barnpopup.show();
				// The barn popup is shown before cancelling, and the cancel triggers the bitmap
				// cleanup.
				optionMenuDialog.cancel();
			}
		}
	};
	View.OnClickListener onGetHelpersBtnClcik = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isClicked == false) {
				isClicked = true;
				TRMenuPopup menu = new TRMenuPopup();
				menu.showStore(KRanchObjectType.kRanchObjectHelper);
				optionMenuDialog.cancel();
			}
		}
	};

	class SummaryAdapter extends BaseAdapter {
		public ArrayList<BarnCollectedItem> barnItems = null;
		public ArrayList<Integer> count = null;
		Context context;

		public SummaryAdapter(ArrayList<BarnCollectedItem> objects, ArrayList<Integer> count, Context c) {
			context = c;
			barnItems = objects;
			this.count = count;
		}

		@Override
		public int getCount() {
			// A null item list yields an empty list rather than an exception.
			return barnItems == null ? 0 : barnItems.size();
		}

		/**
		 * Reads the count for this row by the same index as barnItems.
		 */
		public int getDiff(int position) {
			return count.get(position);
		}

		@Override
		public Object getItem(int position) {
			return barnItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CCDirector.sharedDirector().getActivity().getAssets();
			if (convertView == null) {
				// The row layout is resolved by name at runtime and inflated only when there is no
				// recycled view to reuse.
				convertView = (RelativeLayout) View.inflate(context,
						context.getResources().getIdentifier("helpersummarypopuprow", "layout", context.getPackageName()),
						null);
			}

			BarnCollectedItem barnCollectedItem = (BarnCollectedItem) getItem(position);
			BarnItem barnItem = barnCollectedItem.getBarnItem();

			TextView txtInput = (TextView) convertView.findViewById(R.id.txtDescription);
			txtInput.setText(getDiff(position) + " units of " + barnItem.getName());

//image creation
			RelativeLayout iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
			// A recycled row still holds the image view with id 1 from its previous bind. That
			// view is removed, and a fresh one is added so that the old bitmap does not linger.
			int imageViewId = 1;
			if (iconImageLayout.findViewById(imageViewId) != null) {
				ImageView iconImage = (ImageView) iconImageLayout.findViewById(imageViewId);
				iconImageLayout.removeView(iconImage);
			}
			ImageView iconImage = new ImageView(context);
			iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iconImage.setId(imageViewId);
			iconImage.bringToFront();
			iconImageLayout.addView(iconImage);

			// The spinner with id 2 is replaced the same way. It is added after the image, so it
			// sits on top of it.
			int progressBarId = 2;
			if (iconImageLayout.findViewById(progressBarId) != null) {
				ProgressBar iconSpinner = (ProgressBar) iconImageLayout.findViewById(progressBarId);
				iconImageLayout.removeView(iconSpinner);
			}
			ProgressBar iconSpinner = new ProgressBar(context);
			iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iconSpinner.setPadding(5, 5, 5, 5);
			iconSpinner.setId(progressBarId);
			iconSpinner.bringToFront();
			iconImageLayout.addView(iconSpinner);

			try {
				String fileName = Settings.getDirectory("Barn");
				// The path is the Barn directory plus the item name plus ".png", so "Milk" loads
				// directory + "Milk.png". Each bind loads a new uncached ARGB_4444 bitmap, so a
				// row scrolled back into view adds another entry to bitmaps.
				bitmap = TextureManager.getInstance().getNonCachedBitmapWithFormat(fileName + barnItem.getName() + ".png", Bitmap.Config.ARGB_4444, true);
				if (bitmap != null) {
					bitmaps.add(bitmap);
				}

				// A null or recycled bitmap leaves the spinner showing where the icon would be.
				if (bitmap != null && !bitmap.isRecycled()) {
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
				} else {
					iconSpinner.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// A failed load is only logged, and the row is still returned with its text set.
				Log.e(getClass().getName(), e);
			}
			return convertView;
		}
	}
}
