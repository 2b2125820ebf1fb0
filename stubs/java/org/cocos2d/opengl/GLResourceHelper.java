// Stand-in for cocos2d-android (not the real engine): there are no GL resources to reload.
package org.cocos2d.opengl;

public class GLResourceHelper {
	private static final GLResourceHelper shared = new GLResourceHelper();

	public static GLResourceHelper sharedHelper() {
		return shared;
	}

	public void removeAllLoader() {
	}
}
