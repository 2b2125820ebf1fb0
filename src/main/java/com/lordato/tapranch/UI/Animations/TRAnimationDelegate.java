/*
 * Callback that receives the sprite, its animation key and its sub-key when an animation finishes.
 */
package com.lordato.tapranch.UI.Animations;

import com.lordato.tapranch.global.TRAnimationKey;

public interface TRAnimationDelegate
{
	public void animationDidFinishWithAnimationKeyWithSubKey(TRAnimatableSprite animator,TRAnimationKey key,TRAnimationKey subKey);
}
