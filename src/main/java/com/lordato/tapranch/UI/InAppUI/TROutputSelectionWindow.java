/*
 * Builds and runs a modal Android dialog in which the player picks which output a ranch object,
 * cast to RanchBuilder, will produce. The constructor pauses the cocos2d director, inflates the
 * layout, fills a horizontal strip with one image button per output, and fills the details panel
 * from the current output. show() then posts dialog creation to the main looper. Tapping an image
 * refills the details panel and arms the select button, which stores the chosen output on the
 * builder and in the database. Every exit ends in cancel(), whose dismiss listener resumes the
 * director and releases the bitmaps this window collected.
 */
package com.lordato.tapranch.UI.InAppUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.texture.TextureManager;
import com.lordato.tapranch.R;
import com.lordato.tapranch.UI.TRSoundPopUp;
import com.lordato.tapranch.UI.TRUserLayer;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.backend.GameState.GameState;
import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.ranch.RanchBuilder;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.backend.model.virtualitem.TROutput;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class TROutputSelectionWindow {
	private TRUIObject uiObject;
	private Button selectButton = null;
	private ImageView bacakgrndImage = null;
	private HorizontalScrollView scrollView = null;
	private Dialog selectionWindowDialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	private Context context = null;

	private ProgressBar outputPanelBar = null;
	private TextView outputName = null;
	private TextView outputSellMessage = null;
	private TextView inputName = null;
	private TextView mainHeading = null;
	private ImageButton outputImage = null;
	private ProgressBar outputSpinner = null;
	private ProgressBar outputInnerSpinner = null;
	private LinearLayout linear = null;

	AssetManager manager = null;

	private Button closeBtn = null;
	private TRUIObject obj = null;

	/**
	 * Set true only by an image tap. Until then the select button just closes the window without
	 * changing the builder's output.
	 */
	boolean isSelected = false;
	private Bitmap backGroundBitmap = null;

	/**
	 * Holds bitmaps decoded for strip thumbnails or fetched as icons, keyed by asset path or
	 * download path, so onDismiss can recycle them. After dismissal it is null, so late icon
	 * callbacks skip storing.
	 */
	private HashMap<String, Bitmap> bitmapsHashMap = null;

	/**
	 * The argument must be a CCNode whose user data is a TRUIObject, and that object's ranch
	 * object must be a RanchBuilder, or the casts here and below throw.
	 */
	public TROutputSelectionWindow(Object object) {
		manager = CCDirector.sharedDirector().getActivity().getAssets();
		context = CCDirector.sharedDirector().getActivity();

		obj = (TRUIObject) ((CCNode) object).getUserData();

		// onDismiss resumes the director, so the game scene stays paused until this window's
		// dialog is dismissed.
		CCDirector.sharedDirector().pause();

		if (TRSoundPopUp.isTickSoundON()) {
			TRSoundPopUp.stopTickSounds();
		}

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.troutputselectedwindow, null);

		RelativeLayout backGroundLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);

		// This background bitmap is loaded outside the texture cache, and onDismiss unregisters it
		// with TextureManager.
		backGroundBitmap = TextureManager.getInstance()
				.getNonCachedBitmap("outputselectionbg.png");

		Drawable d = new BitmapDrawable(backGroundBitmap);
		backGroundLayout.setBackgroundDrawable(d);

		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView1);

		linear = (LinearLayout) view.findViewById(R.id.linearLayout1);

		mainHeading = (TextView) view.findViewById(R.id.mainheading);
		mainHeading.setText(String.format("Select the product for %s", obj
				.getRanchObj().getName()));

		closeBtn = (Button) view.findViewById(R.id.button1);
		closeBtn.setOnClickListener(closeOnClick);

		selectButton = (Button) view.findViewById(R.id.button2);

		// When the current user is flagged as a neighbor, the select button is disabled and
		// greyed, so only browsing the outputs works.
		if(GameState.sharedState().getCurrentUser().getIsNeighbor()){
			selectButton.setEnabled(false);
			selectButton.setTextColor(Color.parseColor("#999999"));
		}
		else{
			selectButton.setEnabled(true);
		}

		// The list needs at least one entry, because the fallback after the loop reads index 0.
		// Each output adds an ImageButton and then a spinner to linear, in list order.
		List<TROutput> outputsList = obj.getRanchObj().getOutputItems();

		int size = outputsList.size();
		bitmapsHashMap = new HashMap<String, Bitmap>(size);

		for (int i = 0; i < size; i++) {

			TROutput output = outputsList.get(i);

			BarnItem barnItem = null;
			// For an object named Pie Maker (any case), the thumbnail shows the first dependent
			// item rather than the output's own barn item.
			if (obj.getRanchObj().getName()
					.equalsIgnoreCase("Pie Maker")) {
				barnItem = StoreManager.sharedManager().getBarnItem(
						((BarnItem) output.getDependentItems().get(0)).getBarnId());
			} else {
				barnItem = StoreManager.sharedManager().getBarnItem(
						output.getBarnItemId());
			}
			// These fields are overwritten on each pass, so after the loop they point at the last
			// output's views. Each fetch listener captures its own pair.
			outputSpinner = new ProgressBar(context);
			outputImage = new ImageButton(context);
			outputImage.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			outputSpinner.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			outputSpinner.setPadding(5, 5, 5, 5);

			outputSpinner.bringToFront();
			outputSpinner.setVisibility(View.VISIBLE);
			outputImage.setTag(output);

			// Each pass overwrites this tag, so after the loop it holds the last output.
			// selectOnClick only reads it after an image tap has set it again, because it checks
			// isSelected first.
			selectButton.setTag(output);

			outputImage.setOnClickListener(onImageClick);

			linear.addView(outputImage);
			linear.addView(outputSpinner);

			// Server items are downloaded asynchronously into a folder named by the image key, and
			// FetchIconListener hides the spinner once a bitmap arrives. Local items are decoded
			// from assets right away.
			if (barnItem.isServerItem()) {
				String key = barnItem.getServerImageItem().getKey();
				ConnectResponse response = GameLoader.getResponseObject();

				String url = response.getStoreServer() + "image?key="
						+ barnItem.getServerImageItem().getKey();

				IconLoader iconLoader = IconLoader.getInstance(1, 0);
				WebDownloadRequest request = new WebDownloadRequest(url, null,
						"data/data/com.lordato.tapranch/" + barnItem.getServerImageItem()
								.getKey() + "/", "store.png");

				iconLoader.fetchIcon(
						request,
						new FetchIconListener(outputImage, outputSpinner,
								barnItem.getServerImageItem().getKey(), false));

			} else {
				String dir = Settings.getDirectory("Barn");

				try {
					BitmapFactory.Options maskOpts = new BitmapFactory.Options();
					// ARGB_4444 uses two bytes per pixel instead of four for ARGB_8888, trading
					// colour depth for memory.
					maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;

					InputStream in = manager.open(dir + barnItem.getName() + ".png");
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in, null, maskOpts);
					} finally {
						in.close();
					}

					// If decoding yields no usable bitmap, the spinner stays visible in place of
					// the image.
					if (bitmap != null && !bitmap.isRecycled()) {
						outputSpinner.setVisibility(View.GONE);
						outputImage.setVisibility(View.VISIBLE);

						if (bitmapsHashMap != null) {
							bitmapsHashMap.put(dir + barnItem.getName()
									+ ".png", bitmap);
						}

						outputImage.setImageBitmap(bitmap);
						outputImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
						outputImage.setAdjustViewBounds(false);
					} else {
						outputSpinner.setVisibility(View.VISIBLE);
					}

				} catch (IOException e) {
					// A missing or unreadable asset is only logged, and that output's spinner
					// keeps showing.
					Log.e(getClass().getName(), e);
				}
			}

		}

		// The details panel opens on the builder's current output, or on the first output when
		// none is set. currentOutputIndex is then recomputed from that choice.
		TROutput output = ((RanchBuilder) obj.getRanchObj())
				.getCurrentOutput();

		if (output == null) {
			output = outputsList.get(0);
		}
		
		((RanchBuilder) obj.getRanchObj()).currentOutputIndex=getOutputIndex(obj, output);

		// The details panel always uses the output's own barn item, with no Pie Maker special
		// case.
		BarnItem barnItem = StoreManager.sharedManager().getBarnItem(
				output.getBarnItemId());

		outputName = (TextView) view.findViewById(R.id.outputname);
		outputName.setText(output.getOutputBarnItem().getName());

		outputSellMessage = (TextView) view.findViewById(R.id.sellmessage);

		outputSellMessage.setText(String.format("Sell %s for %d coins.",
				barnItem.getName(), barnItem.getUnitPrice()));

		inputName = (TextView) view.findViewById(R.id.inputname);

		List<BarnItem> inputlist = output.getDependentItems();
		ProgressBar pbar = (ProgressBar) view.findViewById(R.id.progressBar1);

		ImageView imgView = (ImageView) view.findViewById(R.id.imageView1);

		int length = inputlist.size();

		// Several inputs are joined with commas, and the trailing comma becomes a period, so
		// inputs A and B display as "A,B.". A single input is shown as is, and an empty list would
		// throw at get(0).
		if (length > 1) {
			StringBuilder inputNames = new StringBuilder();
			for (int j = 0; j < length; j++) {

				inputNames.append(inputlist.get(j).getName());
				inputNames.append(",");

			}

			inputName.setText(inputNames
					.replace(inputNames.length() - 1, inputNames.length(), ".")
					.toString());

		} else {
			inputName.setText(inputlist.get(0).getName());
		}

		// The large image fills imageView1, with progressBar1 as its spinner, by the same
		// server-or-asset choice used for the thumbnails.
		if (barnItem.isServerItem()) {

			ConnectResponse response = GameLoader.getResponseObject();

			String url = response.getStoreServer() + "image?key=" + barnItem.getServerImageItem().getKey();

			IconLoader iconLoader = IconLoader.getInstance(1, 0);
			WebDownloadRequest request = new WebDownloadRequest(url, null,
					"data/data/com.lordato.tapranch/" + barnItem.getServerImageItem().getKey() + "/",
					"store.png");

			iconLoader.fetchIcon(
					request,
					new FetchIconListener(imgView, pbar, barnItem
							.getServerImageItem().getKey(), false));

		} else {

			String dir = Settings.getDirectory("Barn");

			try {
				BitmapFactory.Options maskOpts = new BitmapFactory.Options();
				maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;

				InputStream in = manager.open(dir + barnItem.getName() + ".png");
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in, null, maskOpts);
				} finally {
					in.close();
				}

				// Bitmaps decoded for the details panel are not put into bitmapsHashMap, so
				// onDismiss does not recycle them.
				if (bitmap != null && !bitmap.isRecycled()) {
					pbar.setVisibility(View.GONE);
					imgView.setVisibility(View.VISIBLE);
					imgView.setImageBitmap(bitmap);
				} else {
					pbar.setVisibility(View.VISIBLE);
				}

			} catch (IOException e) {
				Log.e(getClass().getName(), e);
			}

		}

		selectButton.setOnClickListener(selectOnClick);

	}

	/**
	 * Nothing happens while another menu is showing. The flag is set before the post, so a second
	 * call made before the dialog appears is ignored. The dialog is built later on the main
	 * thread, and its dismiss listener is attached after show().
	 */
	public void show() {
		if (!TRUserLayer.sharedUserLayer().isMenuShowing) {
			TRUserLayer.sharedUserLayer().isMenuShowing = true;

			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					selectionWindowDialog = new Dialog(context,
							R.style.Transparent);

					if (view != null) {
						selectionWindowDialog.setContentView(view);
						selectionWindowDialog.setOnKeyListener(dialogOnKeyListener);
						selectionWindowDialog.show();
						selectionWindowDialog.setOnDismissListener(onDismiss);
					}
				}
			});
		}
	}

	/**
	 * Back closes the panel. The volume keys return false so the system still handles them. Every
	 * other key, including back, is reported as consumed.
	 */
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(final DialogInterface dialog, int keyCode,
				final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closePanel();
			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return false;
			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			}

			return true;
		}
	};

	/**
	 * cancel() from either closePanel or selectOnClick leads here, so this is where paused state
	 * and bitmaps are released for every exit.
	 */
	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			TRUserLayer.sharedUserLayer().isMenuShowing = false;

			if (!TRUserLayer.isUserLayerNull()) {
				if (TRUserLayer.sharedUserLayer().isRaining()) {
					TRUserLayer.sharedUserLayer().playRainSound();
				}
			}

			CCDirector.sharedDirector().resume();

			// The values are copied into a list before recycling, then the map is cleared and set
			// to null so no later callback stores into it.
			if (bitmapsHashMap != null) {

				ArrayList<Bitmap> catBitmaps = new ArrayList<Bitmap>(
						bitmapsHashMap.values());

				for (int i = 0; i < catBitmaps.size(); i++) {
					Bitmap tempBitmap = catBitmaps.get(i);
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						tempBitmap.recycle();
					}
				}

				bitmapsHashMap.clear();
				bitmapsHashMap = null;
			}

			// Clearing view means a later show() on this instance sets no content.
			view = null;
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;
		}
	};

	/**
	 * Receives the asynchronous result for one image and spinner pair. The spinner stays visible
	 * until a usable bitmap arrives.
	 */
	private class FetchIconListener implements IconListener {

		ImageView iconImage = null;
		ProgressBar iconSpinner = null;
		// A failed icon is fetched again at most this many times, so an icon server that is down
		// is not asked forever.
		int refetchesLeft = 3;

		public FetchIconListener(ImageView img, ProgressBar pb, String key,
				boolean isCategory) {
			this.iconImage = img;
			this.iconSpinner = pb;
		}

		/**
		 * Deletes any file left at the download path so a retry starts fresh, then queues the same
		 * request with this listener again. The counter is shared with onSuccess and
		 * post-decremented: it fetches at 3, 2 and 1 and stops once it reaches 0.
		 */
		@Override
		public void onError(WebDownloadRequest request) {

			File f = new File(request.getDownloadPath() + request.getFileName());

			if (f.exists()) {
				f.delete();
			}

			IconLoader iconLoader = IconLoader.getInstance(3, 0);

			if (refetchesLeft-- > 0) {
				iconLoader.fetchIcon(request, this);
			}

		}

		@Override
		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {

			if (iconImage != null) {
				// A null or recycled bitmap is handled like a download error: the file is removed
				// and a refetch is tried while the counter allows.
				if (bitmap == null || bitmap.isRecycled()) {
					File f = new File(request.getDownloadPath()
							+ request.getFileName());

					if (f.exists()) {
						f.delete();
					}

					IconLoader iconLoader = IconLoader.getInstance(3, 0);

					if (refetchesLeft-- > 0) {
						iconLoader.fetchIcon(request, this);
					}

					return;
				}

				// The bitmap is stored for recycling only while the window is open. Once onDismiss
				// has nulled the map, it is just set on the view.
				if (bitmapsHashMap != null) {
					bitmapsHashMap.put(request.getDownloadPath()
							+ request.getFileName(), bitmap);
				}

				iconImage.setImageBitmap(bitmap);
				iconImage.setVisibility(View.VISIBLE);
			}

			if (iconSpinner != null) {
				iconSpinner.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Refills the details panel for the tapped output with the same steps as the constructor and
	 * retags the select button with that output. The builder itself is only changed when select is
	 * pressed.
	 */
	View.OnClickListener onImageClick = new View.OnClickListener() {
		public void onClick(final View v) {

			isSelected = true;

			TROutput output = (TROutput) v.getTag();

			BarnItem barnItem = StoreManager.sharedManager().getBarnItem(
					output.getBarnItemId());

			outputName = (TextView) view.findViewById(R.id.outputname);
			outputName.setText(output.getOutputBarnItem().getName());

			outputSellMessage = (TextView) view.findViewById(R.id.sellmessage);

			outputSellMessage.setText(String.format(
					"Sell %s for %d coins.", barnItem.getName(),
					barnItem.getUnitPrice()));

			inputName = (TextView) view.findViewById(R.id.inputname);

			List<BarnItem> inputlist = output.getDependentItems();

			ProgressBar pbar = (ProgressBar) view
					.findViewById(R.id.progressBar1);

			ImageView imgView = (ImageView) view
					.findViewById(R.id.imageView1);

			selectButton.setTag(output);

			int size = inputlist.size();

			if (size > 1) {
				StringBuilder inputNames = new StringBuilder();
				for (int i = 0; i < size; i++) {

					inputNames.append(inputlist.get(i).getName());
					inputNames.append(",");

				}

				inputName.setText(inputNames.replace(inputNames.length() - 1,
						inputNames.length(), ".").toString());

			} else {
				inputName.setText(inputlist.get(0).getName());
			}

			if (barnItem.isServerItem()) {
				String key = barnItem.getServerImageItem().getKey();

				ConnectResponse response = GameLoader
						.getResponseObject();

				String url = response.getStoreServer() + "image?key="
						+ barnItem.getServerImageItem().getKey();

				IconLoader iconLoader = IconLoader.getInstance(1, 0);
				WebDownloadRequest request = new WebDownloadRequest(url, null,
						"data/data/com.lordato.tapranch/" + key + "/",
						"store.png");

				iconLoader.fetchIcon(
						request,
						new FetchIconListener(imgView, pbar, barnItem
								.getServerImageItem().getKey(), false));

			} else {
				String dir = Settings.getDirectory("Barn");

				try {
					BitmapFactory.Options maskOpts = new BitmapFactory.Options();
					maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;

					InputStream in = manager.open(dir + barnItem.getName() + ".png");
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in, null, maskOpts);
					} finally {
						in.close();
					}

					if (bitmap != null && !bitmap.isRecycled()) {
						pbar.setVisibility(View.GONE);
						imgView.setVisibility(View.VISIBLE);
						imgView.setImageBitmap(bitmap);
					} else {
						pbar.setVisibility(View.VISIBLE);
					}

				} catch (IOException e) {
					Log.e(getClass().getName(), e);
				}
			}

		}

	};

	/**
	 * Without a prior image tap the builder is left unchanged. After a tap, the tagged output
	 * becomes currentOutput, its list position is saved with setBuilderOutput, currentOutputIndex
	 * is recomputed, and the object's select-output button image is refreshed.
	 */
	View.OnClickListener selectOnClick = new View.OnClickListener() {
		public void onClick(final View v) {

			if (isSelected) {

				TROutput ouput = (TROutput) v.getTag();
				((RanchBuilder) obj.getRanchObj()).currentOutput = ouput;

				// indexOf compares with equals and gives -1 when the output is absent, whereas
				// getOutputIndex compares references and gives 0.
				int outputIndex = obj.getRanchObj()
						.getOutputItems().indexOf(ouput);
				DatabaseInterface.sharedInterface().setBuilderOutput(
						((RanchBuilder) obj.getRanchObj()).getObjectId(),
						outputIndex);
				
				((RanchBuilder) obj.getRanchObj()).currentOutputIndex=getOutputIndex(obj, ouput);
				Util.changeSelectOutputButtonImageOfTRUIObject(obj);
			}

			// cancel() fires onDismiss, which performs the cleanup and resumes the game.
			selectionWindowDialog.cancel();

		}
	};

	/**
	 * Matches by reference identity, not equals. An output missing from the list yields 0, the
	 * same as the first entry.
	 */
	int getOutputIndex(TRUIObject object, TROutput output) {

		List<TROutput> list = object.getRanchObj().getOutputItems();
		
		for (int i = 0; i < list.size(); i++) {
			if ((TROutput) list.get(i) == output) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Clears isMenuShowing directly as well as through onDismiss, which cancel() triggers.
	 */
	void closePanel() {
		selectionWindowDialog.cancel();
		TRUserLayer.sharedUserLayer().isMenuShowing = false;
	}

	View.OnClickListener closeOnClick = new View.OnClickListener() {
		public void onClick(final View v) {
			closePanel();
		}
	};

}
