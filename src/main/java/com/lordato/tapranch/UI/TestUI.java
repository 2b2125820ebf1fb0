/*
 * A test layer that, on entering, adds a rain particle emitter at the screen centre. The emitter
 * has five-second particle lives, 100 particles per second, a 50-point spread and the rain.png
 * texture.
 */
package com.lordato.tapranch.UI;

import com.lordato.tapranch.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleRain;
import org.cocos2d.types.CGPoint;

public class TestUI extends CCLayer {
    public void onEnter() {
        super.onEnter();
        CCParticleRain r = (CCParticleRain) CCParticleRain.node_2();
        r.setLife(5);
        r.setLifeVar(0);
        r.setStartSize(18.0f);
        r.setStartSizeVar(4);//means it starts out anywhere from 14-22
        r.setEndSize(10);
        r.setEndSizeVar(10);//means it fades out anywhere from 0-20
        // This sprite only serves to load rain.png through the texture cache so the emitter can
        // reuse its texture.
        CCSprite particleSysBug = new CCSprite(CCTextureCache.sharedTextureCache().addImage("rain.png"));
        particleSysBug.setPosition(Util.CenterScreen());
        r.setTexture(particleSysBug.getTexture());
        r.setDuration(10000);
        r.setEmissionRate(100);
        r.setPosition(Util.CenterScreen());
        r.setPosVar(CGPoint.ccp(50, 50));
        r.setAutoRemoveOnFinish(true);
        // With auto-remove set, the emitter leaves the layer once its 10000 duration ends. The
        // z-order of 25002 draws it above lower children.
        addChild(r, 25002);
    }
}
