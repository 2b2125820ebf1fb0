// Stand-in for cocos2d-android (not the real engine): keeps the activity, window size and running scene; ticks on the main looper.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

public class CCDirector {
	public static Activity theApp;
	private static CCDirector shared;
	/** GL calls of the project's draw methods go nowhere. */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					return null;
				}
			});
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			frame();
		}
	};
	private View view;
	private CCScene runningScene;
	private boolean isPaused;
	private long intervalMs = 17, lastFrame;

	public static CCDirector sharedDirector() {
		if (shared == null) {
			shared = new CCDirector();
		}
		return shared;
	}

	/** One frame: timers and actions advance unless paused, then the running scene is visited. */
	private void frame() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrame) / 1000f;
		lastFrame = now;
		if (!isPaused) {
			CCScheduler.sharedScheduler().tick(dt);
			CCActionManager.sharedManager().tick(dt);
		}
		if (runningScene != null) {
			runningScene.visit(GL);
		}
		handler.postDelayed(frame, intervalMs);
	}

	private void startTicking() {
		handler.removeCallbacks(frame);
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, intervalMs);
	}

	/** Takes the activity from the view and starts the frames. */
	public void attachInView(View v) {
		view = v;
		theApp = (Activity) v.getContext();
		startTicking();
	}

	public void setAnimationInterval(double seconds) {
		intervalMs = Math.max(1, Math.round(seconds * 1000));
	}

	public Activity getActivity() {
		return theApp;
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
		scene.onEnter();
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void popScene() {
		if (runningScene != null) {
			runningScene.onExit();
		}
		runningScene = null;
	}

	public void pause() {
		isPaused = true;
	}

	public void resume() {
		isPaused = false;
	}

	public boolean getIsPaused() {
		return isPaused;
	}

	/** Activity paused: no more frames until onResume. */
	public void onPause() {
		pause();
		handler.removeCallbacks(frame);
	}

	public void onResume() {
		resume();
		if (view != null) {
			startTicking();
		}
	}

	/** The GL view's size once laid out, else the display's. */
	public CGSize winSize() {
		if (view != null && view.getWidth() > 0) {
			return CGSize.make(view.getWidth(), view.getHeight());
		}
		if (theApp == null) {
			return CGSize.make(0, 0);
		}
		DisplayMetrics m = theApp.getResources().getDisplayMetrics();
		return CGSize.make(m.widthPixels, m.heightPixels);
	}

	/** View coordinates (origin top left) to GL coordinates (origin bottom left). */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.ccp(p.x, winSize().height - p.y);
	}

	public CGPoint convertToUI(CGPoint p) {
		return CGPoint.ccp(p.x, winSize().height - p.y);
	}
}
