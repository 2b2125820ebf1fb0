/*
 * Extends the crash-report email built by ExceptionManager with game diagnostics: the user id, the
 * neighbor visit count cast to int, the rain count, and the count and names of textures held by
 * the Cocos2d texture cache.
 */
package com.lordato.tapranch.exceptionhandler;

import com.seltalix.gapi.core.logger.ExceptionManager;
import com.seltalix.gapi.core.logger.PhoneStatus;
import com.seltalix.gapi.tapfriends.model.User;
import com.lordato.tapranch.util.Util;

import org.cocos2d.nodes.CCTextureCache;

public class TRAExceptionManager extends ExceptionManager {
	@Override
	protected StringBuilder createEmailBody(PhoneStatus winphoneStatus) {
		// Starts from the base report so these lines come after it.
		StringBuilder emailBody = super.createEmailBody(winphoneStatus);

		emailBody.append("User id = " + User.getSharedUser().getUserId());
		emailBody.append("\n");
		emailBody.append("\n"+ " NVC = " + (int) Util.NeighborVisitCount + "\n");
		emailBody.append("\n"+ "rcnt ="+ Util.getRainCount() + "\n");
		emailBody.append("Cocos2d Active bitmaps Count ="+ CCTextureCache.sharedTextureCache().getTexturesCount());
		emailBody.append(CCTextureCache.sharedTextureCache().getTexturesName());
		return emailBody;
	}
}
