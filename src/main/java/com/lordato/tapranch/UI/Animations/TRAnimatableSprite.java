/*
 * Plays frame-by-frame animation on a cocos2d sprite. Callers register lists of image file names
 * under a sub-key and then start one; the cocos2d scheduler calls animationSchedular by name on
 * each interval, and that tick swaps in the next texture. Sub-keys are stored as
 * TRAnimationKey.toString(), or as the decimal string of an int id that maps to no key. A play
 * call resets timing and frame counters, and schedules the tick only when the sprite is not
 * already animating. After each full pass the tick either stops, once the duration has run out, or
 * waits out the delay through startSchedular before resuming; stopAnimation restores the texture
 * captured at construction.
 */
package com.lordato.tapranch.UI.Animations;

import com.seltalix.gapi.modules.sound.SoundHandler;
import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.global.Settings;
import com.lordato.tapranch.global.TRAnimationKey;
import com.lordato.tapranch.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class TRAnimatableSprite extends CCSprite {

	/**
	 * Direction of travel through the frame list for reversible animations: RIGHT moves the index
	 * forward, LEFT moves it back.
	 */
	public static final boolean TR_DIRECTION_LEFT = false;
	public static final boolean TR_DIRECTION_RIGHT = true;

	public short imageSubPath;

	public boolean soundPlayed;

	/**
	 * Index, in the current sub-key's image list, of the frame the next tick shows.
	 */
	short currentTexture;
	/**
	 * Seconds added up by ticks since the last play call, including the initial wait; paused ticks
	 * add nothing.
	 */
	float currentDuration;
	/**
	 * A duration of -1 runs until stopped; delay is the pause between passes; interval is the tick
	 * period.
	 */
	float duration, delay, interval;
	float waitBeforeStart;

	TRAnimationKey key;
	public boolean direction;
	float defaultDuration, defaultInterval, defaultDelay, defaultWait;
	boolean isReversible;
	/**
	 * Result of the last parent check: 1 when the parent is a TRUIObject, 0 otherwise, -1 before
	 * any tick has drawn.
	 */
	int isParentTRUIObject = -1;

	/**
	 * Ticks taken in the current pass, -1 until the first play; setFrameIndex reuses it as the
	 * index on show.
	 */
	short frameCount;

	/**
	 * Image file names for each sub-key string.
	 */
	HashMap<String, String[]> animationsMap;
	/**
	 * Sound id for each sub-key string; addSoundWithSubKey creates the map on first use.
	 */
	HashMap<String, Integer> soundsMap;

	ArrayList<TRAnimationKey> randomAnimationSubkeys;

	String baseDirectory = null;
	/**
	 * Non-empty only while playing a sub-key that was registered by an int id with no matching
	 * TRAnimationKey; while set, it takes precedence over currentSubKey.
	 */
	String currentStringSubKey = "";
	/**
	 * -1 makes frames resolve under a plain directory rather than a per-object directory.
	 */
	int objectType;
	/**
	 * Set once the duration has elapsed; the stop then happens at the end of the pass in progress,
	 * so the last pass runs to completion.
	 */
	boolean pullOverFlag;
	/**
	 * Texture loaded at construction; stopAnimation restores it.
	 */
	CCTexture2D defaultTexture;
	TRAnimationKey currentSubKey;
	boolean isAnimating;

	public boolean isServerItem;

	public boolean paused;
	public boolean hideWhenStopped;
	public boolean removeWhenStopped;

	public TRAnimationKey getKey() {
		return key;
	}

	public void setKey(TRAnimationKey key) {
		this.key = key;
	}

	public boolean isAnimating() {
		return isAnimating;
	}

	public void setAnimating(boolean isAnimating) {
		this.isAnimating = isAnimating;
	}

	public boolean isReversible() {
		return isReversible;
	}

	public void setReversible(boolean isReversible) {
		this.isReversible = isReversible;
	}

	public boolean isServerItem() {
		return isServerItem;
	}

	public void setServerItem(boolean isServerItem) {
		this.isServerItem = isServerItem;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isHideWhenStopped() {
		return hideWhenStopped;
	}

	public void setHideWhenStopped(boolean hideWhenStopped) {
		this.hideWhenStopped = hideWhenStopped;
	}

	public boolean isRemoveWhenStopped() {
		return removeWhenStopped;
	}

	public void setRemoveWhenStopped(boolean removeWhenStopped) {
		this.removeWhenStopped = removeWhenStopped;
	}

	public short getImageSubPath() {
		return imageSubPath;
	}

	public void setImageSubPath(short imageSubPath) {
		this.imageSubPath = imageSubPath;
	}

	/**
	 * Loads filename exactly as given; with objectType -1 and no base directory, animation frames
	 * are later loaded by bare file name as well.
	 */
	public TRAnimatableSprite(TRAnimationKey k, String filename) {
		super(CCTextureCache.sharedTextureCache().addImage(
				filename));
		objectType = -1;
		baseDirectory = null;
		defaultTexture = getTexture();
		key = k;
		currentSubKey = TRAnimationKey.TRUI_ANIMATION_NONE;
		animationsMap = new HashMap<String, String[]>();
		randomAnimationSubkeys = new ArrayList<TRAnimationKey>();

		isAnimating = false;
		direction = TR_DIRECTION_RIGHT;
		isReversible = false;
		waitBeforeStart = 0;
		frameCount = -1;
		paused = false;
		hideWhenStopped = false;
		removeWhenStopped = false;
	}

	/**
	 * Picks the initial image from four directory variants: server or local, each either a plain
	 * directory (type -1) or a per-object directory built from type, key and subPath.
	 */
	public TRAnimatableSprite(TRAnimationKey k, String filename, int type,
			boolean reverseAnimation, String subPath, boolean isServerItem) {
		super(CCTextureCache.sharedTextureCache().addImage(
				isServerItem ? (type == -1) ? Settings
						.getServerDirectory(subPath) + filename
						: Settings.getServerObjectDirectory(type, k,
								subPath) + filename
						: (type == -1) ? Settings.getDirectory(subPath)
								+ filename : Settings.getObjectDirectory(type,
								k, subPath) + filename));

		this.isServerItem = isServerItem;
		objectType = type;
		baseDirectory = subPath;
		defaultTexture = getTexture();
		key = k;
		currentSubKey = TRAnimationKey.TRUI_ANIMATION_NONE;
		animationsMap = new HashMap<String, String[]>();
		randomAnimationSubkeys = new ArrayList<TRAnimationKey>();

		isAnimating = false;
		direction = TR_DIRECTION_RIGHT;
		isReversible = reverseAnimation;
		waitBeforeStart = 0;
		frameCount = -1;
		paused = false;
		hideWhenStopped = false;
		removeWhenStopped = false;
	}

	protected TRAnimatableSprite(CCTexture2D texture) {
		super(texture);

	}

	/**
	 * Values used by the playAnimationWithSubKey overloads that take no timing arguments.
	 */
	public void setDefaults(float dD, float dI, float dDe, float dW) {
		defaultDuration = dD;
		defaultInterval = dI;
		defaultDelay = dDe;
		defaultWait = dW;
	}

	/**
	 * An existing list is overwritten in place, unless the new one is longer, in which case it is
	 * replaced.
	 */
	public void addAnimationWithSubKey(TRAnimationKey subP, String[] titles) {
		String[] subAnimation = animationsMap.get(subP.toString());
		if (subAnimation == null || subAnimation.length < titles.length) {
			subAnimation = new String[titles.length];
			animationsMap.put(subP.toString(), subAnimation);
		}

		for (int i = 0; i < titles.length; i++) {
			subAnimation[i] = titles[i];
		}
	}

	/**
	 * Same as the public variant but keyed by a raw string; used for int ids that map to no
	 * TRAnimationKey.
	 */
	private void addAnimationWithSubKey(String subP, String[] titles) {
		String[] subAnimation = animationsMap.get(subP);
		if (subAnimation == null || subAnimation.length < titles.length) {
			subAnimation = new String[titles.length];
			animationsMap.put(subP, subAnimation);
		}
		for (int i = 0; i < titles.length; i++)
			subAnimation[i] = titles[i];
	}

	/**
	 * An id with a known TRAnimationKey is stored under that key's string; otherwise it is stored
	 * under its decimal form, e.g. 57 becomes "57".
	 */
	public void addAnimationWithSubKey(int subP, String[] titles) {
		TRAnimationKey key = TRAnimationKey.getAnimationKey(subP);
		if (key != null) {
			addAnimationWithSubKey(key, titles);
		} else {
			String tempKey = "" + subP;
			addAnimationWithSubKey(tempKey, titles);
		}
	}

	/**
	 * Registers a sound only when frames already exist for the sub-key, so frames must be added
	 * first; the sound plays once per play call, on the first tick after the wait.
	 */
	public void addSoundWithSubKey(TRAnimationKey subP, int soundID) {
		String[] subAnimation = animationsMap.get(subP.toString());
		if (subAnimation != null) {
			if (soundsMap == null) {
				soundsMap = new HashMap<String, Integer>();
			}
			soundsMap.put(subP.toString(), soundID);
		}
	}

	void stopSoundWithSubKey(TRAnimationKey key) {
	}

	private void stopSoundWithSubKey(String key) {
	}

	public boolean hasRandomAnimations() {
		return randomAnimationSubkeys.size() != 0;
	}

	/**
	 * When b is true the sub-key also joins the pool used by playRandomAnimationwithDuration;
	 * adding it twice gives it two entries in that pool.
	 */
	public void addAnimationWithSubKey(TRAnimationKey subP, String[] titles,
			boolean b) {
		if (b) {
			randomAnimationSubkeys.add(subP);
		}
		addAnimationWithSubKey(subP, titles);
	}

	public void playRandomAnimationwithDuration(float d, float interval,
			float alternateLastFrameDuration, float waitTime) {
		if (randomAnimationSubkeys == null
				|| randomAnimationSubkeys.size() == 0)
			return;
		// The index is the random value modulo the pool size, e.g. 10 % 3 picks entry 1;
		// alternateLastFrameDuration is passed on as the delay between passes.
		int rand = Util.arc4random() % randomAnimationSubkeys.size();
		TRAnimationKey randAnimationSubKey = randomAnimationSubkeys.get(rand);
		playAnimationWithSubKey(randAnimationSubKey, d, interval,
				alternateLastFrameDuration, waitTime);
	}

	/**
	 * Returns false, with no state changed except the wait, when no frames are registered for
	 * subP.
	 */
	public boolean playAnimationWithSubKey(TRAnimationKey subP, float duration,
			float interval, float delay) {
		waitBeforeStart = 0;
		if (animationsMap.get(subP.toString()) == null)
			return false;

		// Switching sub-key, or leaving a string sub-key, stops the current run without removing
		// the sprite and restarts at frame 0. Replaying the same key keeps the current frame
		// position.
		if (currentSubKey != subP || !currentStringSubKey.equals("")) {
			boolean remove = removeWhenStopped;
			removeWhenStopped = false;
			stopAnimation();
			removeWhenStopped = remove;
			currentSubKey = subP;
			currentStringSubKey = "";
			currentTexture = 0;
			stopSoundWithSubKey(subP);
		}

		stopSoundWithSubKey(currentSubKey);

		this.duration = duration;
		// Resetting frameCount and currentDuration starts a fresh pass and fresh timing; clearing
		// soundPlayed lets the sub-key's sound play again.
		frameCount = 0;
		this.delay = delay;
		this.pullOverFlag = false;
		currentDuration = 0;
		this.interval = interval;
		this.soundPlayed = false;
		// When the same sub-key is replayed while running, the existing tick keeps its old period;
		// the new interval takes effect only after the next pause between passes reschedules it.
		if (!isAnimating) {
			schedule("animationSchedular", this.interval);
		}
		isAnimating = true;
		setVisible(true);
		paused = false;
		return true;
	}

	/**
	 * String-keyed twin of the method above; it compares only the string sub-key and leaves
	 * currentSubKey unchanged.
	 */
	private boolean playAnimationWithSubKey(String subP, float duration,
			float interval, float delay) {
		waitBeforeStart = 0;
		if (animationsMap.get(subP) == null)
			return false;

		if (!subP.equals(currentStringSubKey)) {
			boolean remove = removeWhenStopped;
			removeWhenStopped = false;
			stopAnimation();
			removeWhenStopped = remove;
			currentStringSubKey = subP;
			currentTexture = 0;
			stopSoundWithSubKey(subP);
		}

		stopSoundWithSubKey(currentSubKey);

		this.duration = duration;
		frameCount = 0;
		this.delay = delay;
		this.pullOverFlag = false;
		currentDuration = 0;
		this.interval = interval;
		this.soundPlayed = false;
		if (!isAnimating) {
			schedule("animationSchedular", this.interval);
		}
		isAnimating = true;
		setVisible(true);
		paused = false;
		return true;
	}

	public boolean playAnimationWithSubKey(TRAnimationKey subP, float duration,
			float interval, float delay, float waitTime) {
		// waitBeforeStart is assigned after the call because the four-argument overload resets it
		// to 0.
		boolean retVal = playAnimationWithSubKey(subP, duration, interval,
				delay);
		waitBeforeStart = waitTime;
		return retVal;
	}

	private boolean playAnimationWithSubKey(String subP, float duration,
			float interval, float delay, float waitTime) {
		boolean retVal = playAnimationWithSubKey(subP, duration, interval,
				delay);
		waitBeforeStart = waitTime;
		return retVal;
	}

	public boolean playAnimationWithSubKey(TRAnimationKey subP) {
		return playAnimationWithSubKey(subP, defaultDuration, defaultInterval,
				defaultDelay, defaultWait);
	}

	/**
	 * Uses the same id-to-key mapping as addAnimationWithSubKey(int, ...) and plays with the
	 * stored defaults.
	 */
	public boolean playAnimationWithSubKey(int subP) {
		TRAnimationKey key = TRAnimationKey.getAnimationKey(subP);
		if (key != null) {
			return playAnimationWithSubKey(key, defaultDuration,
					defaultInterval, defaultDelay, defaultWait);
		} else {
			String tempKey = "" + subP;
			return playAnimationWithSubKey(tempKey, defaultDuration,
					defaultInterval, defaultDelay, defaultWait);
		}
	}

	/**
	 * One-shot callback scheduled after a full pass: it unschedules itself and resumes the frame
	 * tick only if stopAnimation did not run during the pause.
	 */
	public void startSchedular(float dttime) {
		unschedule("startSchedular");
		if (isAnimating)
			schedule("animationSchedular", interval);
	}

	public void animationSchedular(float dt) {
		if (paused)
			return;
		currentDuration += dt;
		// During the initial wait only time accumulates; no frame is drawn and no sound plays.
		if (currentDuration < waitBeforeStart)
			return;
		String subKey;
		int soundKey;
		if (currentStringSubKey.equals(""))
			subKey = currentSubKey.toString();
		else
			subKey = currentStringSubKey;
		String[] subKeyImages = animationsMap.get(subKey);
		if (!soundPlayed) {
			soundPlayed = true;
			if (soundsMap != null && soundsMap.get(subKey) != null) {
				soundKey = soundsMap.get(subKey);
				SoundHandler.getInstance().playTickSound(soundKey,
						false);
			}
		}
		// Example: with duration 2 and a wait of 0.5, the flag is set on the first tick at or
		// after 2.5 seconds.
		if (duration != -1) {
			if (currentDuration >= (duration + waitBeforeStart)) {
				pullOverFlag = true;
			}
		}

		// A reversible list plays forward and then backward, so a pass is twice the number of
		// images.
		final int count = ((subKeyImages != null) ? subKeyImages.length : 0)
				* ((isReversible) ? 2 : 1);
		// At the end of a pass the sprite stops if its time is up; otherwise the tick is swapped
		// for startSchedular after the delay. Execution continues, so this tick still draws a
		// frame.
		if (frameCount >= count) {
			frameCount = 0;
			if (pullOverFlag) {
				stopAnimation();
				return;
			}
			unschedule("animationSchedular");
			schedule("startSchedular", delay);
		}

		// Frames are drawn only while the sprite is attached, animating and visible, and not under
		// a hidden TRUIObject parent; the counters below still advance otherwise.
		if (count > 0 && parent_ != null && isAnimating && visible_) {

			isParentTRUIObject = (parent_ instanceof TRUIObject ? 1 : 0);

			if (isParentTRUIObject == 0
					|| (isParentTRUIObject == 1 && !((TRUIObject) parent_).isHidden)) {

				CCTexture2D tex;
				// Path cases in order: bare name, local plain directory, server plain directory,
				// local per-object directory, server per-object directory.
				if ((objectType == -1) && (baseDirectory == null))
					tex = CCTextureCache.sharedTextureCache().addImage(
							subKeyImages[currentTexture]);
				else if (!isServerItem && (objectType == -1))
					tex = CCTextureCache.sharedTextureCache().addImage(
							Settings.getDirectory(baseDirectory)
									+ subKeyImages[currentTexture]);
				else if (isServerItem && (objectType == -1))
					tex = CCTextureCache.sharedTextureCache()
							.addImage(
									Settings.getServerDirectory(baseDirectory)
											+ subKeyImages[currentTexture]);
				else if (!isServerItem)
					tex = CCTextureCache.sharedTextureCache().addImage(
							Settings.getObjectDirectory(objectType,
									key.toString(), subKey, baseDirectory)
									+ subKeyImages[currentTexture]);
				else
					tex = CCTextureCache
							.sharedTextureCache()
							.addImage(
									Settings.getServerObjectDirectory(
											objectType, key.toString(), subKey,
											baseDirectory)
											+ subKeyImages[currentTexture]);

				if (tex != null) {
					setTexture(tex);
					// The texture rect is reset to the full new texture so frames of different
					// sizes are shown whole.
					CGRect rect = CGRect.make(0, 0, 0, 0);
					rect.size = tex.getContentSize();
					setTextureRect(rect);
				}
			}
		}
		frameCount++;
		// Reversible example with 3 images: the indices shown are 0,1,2,2,1,0, because the end
		// frames repeat when the direction turns, matching a 6-tick pass. Without reversing:
		// 0,1,2,0,1,2.
		if (isReversible) {
			if (direction == TR_DIRECTION_RIGHT) {
				currentTexture++;
				if (currentTexture == subKeyImages.length) {
					direction = TR_DIRECTION_LEFT;
					currentTexture--;
				}
			} else if (direction == TR_DIRECTION_LEFT) {
				currentTexture--;
				if (currentTexture < 0) {
					direction = TR_DIRECTION_RIGHT;
					currentTexture++;
				}
			}
		} else {
			currentTexture++;
			if (currentTexture == subKeyImages.length) {
				currentTexture = 0;
			}
		}
	}

	/**
	 * Does nothing when idle. Setting currentSubKey to UNKNOWN makes the next play of any sub-key
	 * count as a switch, so it restarts at frame 0.
	 */
	public void stopAnimation() {
		if (!isAnimating)
			return;
		isAnimating = false;
		unschedule("animationSchedular");
		setTexture(defaultTexture);
		CGRect rect = CGRect.make(0, 0, 0, 0);
		rect.size = defaultTexture.getContentSize();
		setTextureRect(rect);
		currentTexture = 0;
		currentSubKey = TRAnimationKey.TRUI_ANIMATION_UNKNOWN;
		frameCount = 0;
		duration = currentDuration = 0;
		direction = TR_DIRECTION_RIGHT;
		if (hideWhenStopped)
			setVisible(false);
		// Removes the sprite from its parent with cleanup set to true; this assumes it is still
		// attached.
		if (removeWhenStopped)
			parent_.removeChild(this, true);
	}

	/**
	 * Shows one image by id from the current sub-key's per-object directory; e.g. imageId 4 with
	 * imageSubPath 2 loads "4_2.png", and an imageSubPath of 0 or less adds no suffix. Returns
	 * false when the cache yields no texture.
	 */
	public boolean setFrame(int imageId) {
		String file = "";
		if (imageSubPath > 0)
			file = "_" + Integer.toString(imageSubPath);
		String fileName = "" + imageId + file + ".png";
		if (!isServerItem) {
			fileName = Settings.getObjectDirectory(objectType, key,
					currentSubKey, baseDirectory)
					+ fileName;
		} else {
			fileName = Settings.getServerObjectDirectory(objectType, key,
					currentSubKey, baseDirectory)
					+ fileName;
		}
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(
				fileName);
		if (tex == null)
			return false;
		setTexture(tex);
		CGRect rect = CGRect.make(0, 0, 0, 0);
		rect.size = tex.getContentSize();
		setTextureRect(rect);
		return (tex != null);
	}

	/**
	 * Same as setFrame(int) with add inserted before the extension, e.g. 4, 2 and "b" give
	 * "4_2b.png".
	 */
	public boolean setFrame(int imageId, String add) {
		String file = "";
		if (imageSubPath > 0)
			file = "_" + Integer.toString(imageSubPath);
		String fileName = "" + imageId + file + add + ".png";
		if (!isServerItem) {
			fileName = Settings.getObjectDirectory(objectType, key,
					currentSubKey, baseDirectory)
					+ fileName;
		} else {
			fileName = Settings.getServerObjectDirectory(objectType, key,
					currentSubKey, baseDirectory)
					+ fileName;
		}
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(
				fileName);
		if (tex == null)
			return false;
		setTexture(tex);
		CGRect rect = CGRect.make(0, 0, 0, 0);
		rect.size = tex.getContentSize();
		setTextureRect(rect);
		return (tex != null);
	}

	/**
	 * Swaps the texture only; the texture rect stays as it was.
	 */
	public void setImage(String filename) {
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(
				filename);
		setTexture(tex);
	}

	/**
	 * Shows image num of the NONE sub-key list without starting an animation. The index is stored
	 * in frameCount, so repeated calls for the same index do nothing; an out-of-range index
	 * changes only frameCount.
	 */
	public void setFrameIndex(int num) {
		if (frameCount == num)
			return;
		frameCount = (short) num;
		String[] subKeyImages = animationsMap
				.get(TRAnimationKey.TRUI_ANIMATION_NONE.toString());
		CCTexture2D tex;
		if (subKeyImages != null && num < subKeyImages.length && num >= 0) {
			if (!isServerItem) {
				tex = CCTextureCache.sharedTextureCache().addImage(
						Settings.getObjectDirectory(objectType, key,
								TRAnimationKey.TRUI_ANIMATION_NONE, baseDirectory)
								+ subKeyImages[num]);
			} else {
				tex = CCTextureCache.sharedTextureCache().addImage(
						Settings.getServerObjectDirectory(objectType, key,
								TRAnimationKey.TRUI_ANIMATION_NONE, baseDirectory)
								+ subKeyImages[num]);
			}
			if (tex == null)
				return;
			CCTexture2D oldTexture = getTexture();
			if (tex != oldTexture) {
				// The previous texture is evicted from the shared cache when it is replaced, so
				// its next load reads the file again.
				CCTextureCache.sharedTextureCache().removeTexture(oldTexture);
			}
			setTexture(tex);
			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = tex.getContentSize();
			setTextureRect(rect);
		}
	}

	/**
	 * UNKNOWN after a stop, NONE before any play.
	 */
	public TRAnimationKey getAnimationSubKey() {
		return currentSubKey;
	}

}
