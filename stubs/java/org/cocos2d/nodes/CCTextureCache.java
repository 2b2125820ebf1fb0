// Stand-in for cocos2d-android (not the real engine): measures images (asset names or absolute paths), keeps no pixels.
package org.cocos2d.nodes;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

import android.graphics.BitmapFactory;

public class CCTextureCache {
	private static CCTextureCache shared;
	private final Map<String, CCTexture2D> textures = new LinkedHashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		if (shared == null) {
			shared = new CCTextureCache();
		}
		return shared;
	}

	public static void purgeSharedTextureCache() {
		shared = null;
	}

	/** Returns null when the image cannot be read. */
	public CCTexture2D addImage(String path) {
		CCTexture2D tex = textures.get(path);
		if (tex != null) {
			return tex;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = path.startsWith("/") ? new FileInputStream(path)
				: CCDirector.theApp.getAssets().open(path.replace("//", "/"))) {
			BitmapFactory.decodeStream(in, null, o);
		} catch (Exception e) {
			return null;
		}
		if (o.outWidth <= 0) {
			return null;
		}
		tex = new CCTexture2D(o.outWidth, o.outHeight);
		textures.put(path, tex);
		return tex;
	}

	public void removeTexture(CCTexture2D tex) {
		textures.values().remove(tex);
	}

	public void removeAllTextures() {
		textures.clear();
	}

	public int getTexturesCount() {
		return textures.size();
	}

	public String getTexturesName() {
		return textures.keySet().toString();
	}
}
