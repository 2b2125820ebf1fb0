/*
 * Shows a dialog for one virtual item, titled with its name. Each row covers one of the item's
 * outputs and shows that output's barn item name, sell price, an Input or Inputs label with the
 * dependent item names, and an icon. Show builds a new InfoAdapter from the item each time.
 * Bitmaps loaded by rows collect in loadedBitmaps, and the dismiss listener unregisters them and
 * clears TRMenuPopup.isClicked.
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
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.virtualitem.TROutput;
import com.lordato.tapranch.backend.model.virtualitem.VirtualItem;
import com.lordato.tapranch.global.Settings;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public class TRInfoPopup {
	private Context context = null;
	private View view = null;
	private Dialog optionMenuDialog = null;
	private LayoutInflater layoutInflater = null;
	private ListView listView = null;
	private TextView title = null;
	/**
	 * Only the last bitmap loaded by getView.
	 */
	Bitmap bitmap = null;
	private ArrayList<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();

	public TRInfoPopup() {
		context = CCDirector.sharedDirector().getActivity();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.infopopup, null);
		listView = (ListView) view.findViewById(R.id.infoListView);
		optionMenuDialog = new Dialog(context, R.style.Transparent);
		optionMenuDialog.setContentView(view);
		// DissmisListener is already initialized here, because field initializers run before the
		// constructor body.
		optionMenuDialog.setOnDismissListener(DissmisListener);
		title = (TextView) view.findViewById(R.id.txtTitle);

		Button closeBtn = (Button) view.findViewById(R.id.btnClose);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionMenuDialog.cancel();
			}
		});

	}

	/**
	 * virItem must be non-null, since its outputs and name are read directly.
	 */
	public void Show(VirtualItem virItem) {
		listView.setAdapter(new InfoAdapter(virItem, context));
		title.setText(virItem.getName());
		optionMenuDialog.show();
	}

	DialogInterface.OnDismissListener DissmisListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			TRMenuPopup.isClicked = false;
			for (Bitmap loaded : loadedBitmaps)
				TextureManager.getInstance().unRegisterBitmap(loaded);
			loadedBitmaps.clear();
			bitmap = null;
		}
	};

	class InfoAdapter extends BaseAdapter {
		VirtualItem vItem = null;
		BarnItem barnItem = null;

		public InfoAdapter(VirtualItem v, Context c) {
			vItem = v;
			// This assigns the adapter's own context field declared below, which shadows the
			// popup's context.
			context = c;
			// The outputs are copied, so later changes to the item's list do not change the rows.
			if (vItem.getOutputs().size() > 0)
				output = new ArrayList<TROutput>(vItem.getOutputs());
		}

		/**
		 * Field initializers run before the constructor body, so this null is set first and the
		 * copy made in the constructor is kept.
		 */
		ArrayList<TROutput> output = null;
		Context context;

		@Override
		public int getCount() {
			// output stays null when the item has no outputs
			return output == null ? 0 : output.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read output directly, so no item object is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CCDirector.sharedDirector().getActivity().getAssets();
			if (convertView == null) {
				convertView = (RelativeLayout) View.inflate(context,
						context.getResources().getIdentifier("infopopuprow", "layout", context.getPackageName()), null);
			}
			// Hides the row instead of throwing when the position falls past the copied outputs.
			if (position >= output.size()) {
				convertView.setVisibility(View.GONE);
				return convertView;
			}
			barnItem = output.get(position).getOutputBarnItem();
			// An output with no barn item still takes a list slot, but its row is hidden.
			if (barnItem == null) {
				convertView.setVisibility(View.GONE);
				return convertView;
			}
			// A recycled view may have been hidden by an earlier bind, so it is made visible
			// again.
			convertView.setVisibility(View.VISIBLE);

			TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
			if (null != txtName)
				txtName.setText(barnItem.getName());

			TextView txtsellPrice = (TextView) convertView.findViewById(R.id.descriptionText);
			if (null != txtsellPrice)
				txtsellPrice.setText("Sell for " + barnItem.getUnitPrice() + " coins");

			TextView txtInput = (TextView) convertView.findViewById(R.id.txtCount);
			// Two or more dependent items give "Inputs:", and one or none gives "Input:".
			if (output.get(position).getDependentItems().size() > 1)
				txtInput.setText("Inputs:");
			else
				txtInput.setText("Input:");

			TextView txtInputItems = (TextView) convertView.findViewById(R.id.inputDescription);
			txtInputItems.setText(output.get(position).getDependentItemNames());

//image creation
			RelativeLayout iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
			// The old image view with id 1 from a reused row is swapped for a new one before the
			// icon is set.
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

			// The spinner with id 2 is recreated the same way and drawn above the image.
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
				// Loads Barn directory + name + ".png" uncached at ARGB_4444 on every bind, and
				// each result is tracked for release on dismiss.
				bitmap = TextureManager.getInstance().getNonCachedBitmapWithFormat(fileName + barnItem.getName() + ".png", Bitmap.Config.ARGB_4444, true);
				if (bitmap != null)
					loadedBitmaps.add(bitmap);

				if (bitmap != null && !bitmap.isRecycled()) {
					iconSpinner.setVisibility(View.GONE);
					iconImage.setVisibility(View.VISIBLE);
					iconImage.setImageBitmap(bitmap);
				} else {
					iconSpinner.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Errors are logged, and the row is returned with its text filled in.
				Log.e(getClass().getName(), e);
			}
			return convertView;
		}
	}
}
