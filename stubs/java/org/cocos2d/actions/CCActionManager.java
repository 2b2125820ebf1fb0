// Stand-in for cocos2d-android (not the real engine): runs the nodes' actions, ticked by CCDirector.
package org.cocos2d.actions;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
	private static CCActionManager shared;
	private final Set<CCAction> actions = new LinkedHashSet<CCAction>();

	public static CCActionManager sharedManager() {
		if (shared == null) {
			shared = new CCActionManager();
		}
		return shared;
	}

	public static void purgeSharedManager() {
		shared = null;
	}

	public void addAction(CCAction action, CCNode target) {
		action.startWithTarget(target);
		actions.add(action);
	}

	public void removeAllActions() {
		actions.clear();
	}

	public void removeAllActions(CCNode target) {
		for (Iterator<CCAction> i = actions.iterator(); i.hasNext();) {
			if (i.next().getTarget() == target) {
				i.remove();
			}
		}
	}

	/** Advances each action whose node is in the running scene; finished actions are dropped. */
	public void tick(float dt) {
		for (CCAction a : actions.toArray(new CCAction[0])) {
			if (!actions.contains(a) || !a.getTarget().isRunning()) {
				continue;
			}
			a.step(dt);
			if (a.isDone()) {
				actions.remove(a);
			}
		}
	}
}
