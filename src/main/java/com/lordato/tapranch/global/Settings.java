/*
 * Builds asset folder paths, and converts between layer points, grid cells and a z-index for a
 * grid. Local paths start from the lazily defaulted localPath. Device paths start from serverPath,
 * which getDocumentsDirectory fills from the app package name. Object paths then nest the object
 * id, the animation key and the sub-key as folder levels. The grid conversions and the first
 * z-index method read the grid width from TRUserLayer's shared instance, so that layer must exist
 * before they are called.
 */
package com.lordato.tapranch.global;

import android.app.Activity;

import com.lordato.tapranch.UI.TRUserLayer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class Settings {
	
	 /**
	  * Both paths are public and are filled only while still null, so a value set beforehand takes
	  * precedence over the defaults below.
	  */
	 public static String localPath = null;
	 public static String serverPath = null;
	 //Get path of given Animation Directory
     public static String getDirectory(String AnimationName) {
    	 // Example: getDirectory("Crops") gives "Images/Crops/".
    	 if (localPath == null) {
 			localPath = "Images/";
 		}
         return(localPath + AnimationName + "/");
     }
     
     //Documents Directory
     public static String getDocumentsDirectory() {
    	 if (serverPath == null){
    		 // Needs the director's activity to be set; the result, "/data/data/" plus the package
    		 // name, is cached for later calls.
    		 CCDirector director = CCDirector.sharedDirector();
	   	     Activity act = director.getActivity();
 			serverPath = "/data/data/"+act.getApplicationContext().getPackageName();
    	 }
         return serverPath;
     }
     
     //Sub-Directories of Documents Directory
     public static String getServerDirectory(String AnimationName) {
    	 // Calls getDocumentsDirectory only for its side effect of filling serverPath; the result
    	 // is serverPath plus "/Images/Crops/" for "Crops".
    	 if(serverPath == null )
    		 getDocumentsDirectory();
         return serverPath+"/Images/"+AnimationName+ "/";
     }
     
     public static String[] getDirectories(String animationType) {
    	 return null;
     }
     
     public static String getObjectDirectory(int objectId, String animationType) {
    	 // Example: objectId 7 and "Crops" give "Images/Crops/7/".
    	 return Settings.getDirectory(animationType) + String.valueOf(objectId) + "/" ;
     }
     
     public static String getServerObjectDirectory(int objectId, String objectType) {
    	 return Settings.getServerDirectory(objectType) + String.valueOf(objectId) + "/" ;
     }
    
      public static String getObjectDirectory(int objectId, TRAnimationKey animationType, String objectType) {
    	  // Enum keys render through TRAnimationKey.toString as their number, so (7,
    	  // TRUI_COW_HEAD_KEY, "Animals") gives "Images/Animals/7/1/", while TRUI_ANIMATION_NONE
    	  // adds no level.
    	  if (animationType != TRAnimationKey.TRUI_ANIMATION_NONE){
    		  return Settings.getObjectDirectory(objectId, objectType) + String.valueOf(animationType) + "/" ;
    	  } 
    	  return getObjectDirectory(objectId, objectType);
      }
      
      public static String getServerObjectDirectory(int objectId, TRAnimationKey animationType, String objectType) {
    	  if (animationType != TRAnimationKey.TRUI_ANIMATION_NONE){
    		  return Settings.getServerObjectDirectory(objectId, objectType) + String.valueOf(animationType) + "/" ;
    	  } return getServerObjectDirectory(objectId, objectType);
      }
      
      public static String getObjectDirectory(int objectId, TRAnimationKey animationType, TRAnimationKey subAnimationType, String objectType) {
    	  // The sub-key adds one more level below the key's folder; a NONE sub-key returns exactly
    	  // the three-argument result.
    	  if (subAnimationType != TRAnimationKey.TRUI_ANIMATION_NONE){
    		  return Settings.getObjectDirectory(objectId, animationType, objectType) + String.valueOf(subAnimationType) +"/";
    	  } return getObjectDirectory(objectId, animationType, objectType);
      }
      
      public static String getServerObjectDirectory(int objectId, TRAnimationKey animationType, TRAnimationKey subAnimationType, String objectType) {
    	  if (subAnimationType != TRAnimationKey.TRUI_ANIMATION_NONE){
    		  return Settings.getServerObjectDirectory(objectId, animationType, objectType) + String.valueOf(subAnimationType) +"/";
    	  } return getServerObjectDirectory(objectId, animationType, objectType);
      }
      
      public static String getObjectDirectory(int objectId, String animationType, String objectType) {
    	  // String keys treat "" and "0" as no key, matching TRUI_ANIMATION_NONE's value of 0; a
    	  // null key throws NullPointerException from equals.
    	  if (!animationType.equals("") && !animationType.equals("0")){
    	 	 return Settings.getObjectDirectory(objectId, objectType) + String.valueOf(animationType) + "/" ;
    	  } return getObjectDirectory(objectId, objectType);
      }
      
      public static String getServerObjectDirectory(int objectId, String animationType, String objectType) {
    	  if (!animationType.equals("") && !animationType.equals("0")){
    	     return Settings.getServerObjectDirectory(objectId, objectType) + String.valueOf(animationType) + "/" ;
    	  } return getServerObjectDirectory(objectId, objectType);
      }
      
      public static String getObjectDirectory(int objectId, String animationType, String subAnimationType, String objectType) {
    	  // Only the sub-key is tested here, and the key is checked in the three-argument call, so
    	  // (7, "0", "4", "Cows") gives "Images/Cows/7/4/".
    	  if (!subAnimationType.equals("") && !subAnimationType.equals("0")){
    		  return Settings.getObjectDirectory(objectId, animationType, objectType) + String.valueOf(subAnimationType) +"/";
    	  } return getObjectDirectory(objectId, animationType, objectType);
      }
      
      public static String getServerObjectDirectory(int objectId, String animationType, String subAnimationType, String objectType) {
    	  if (!subAnimationType.equals("") && !subAnimationType.equals("0")){
    		  return Settings.getServerObjectDirectory(objectId, animationType, objectType) + String.valueOf(subAnimationType) +"/";
    	  } return getServerObjectDirectory(objectId, animationType, objectType);
      }
      
      public static String[] getDirectoriesName() {
    	  // A fresh array is built on each call, so a caller that changes it affects no other
    	  // caller.
    	  final String[] FRUIT_SERVER_DIRECTORY = {"Crops", "Trees", "Decorations", "Animals", "Makers","Buildings", "Helpers", "Fertilizers", "Barn Items", "", 
								  "Expand", "", "Quests", "Clouds", "ReadyProducts", "AutoHarvest",	"Gift Items", "Buildings", "GiftCards" };
    	  return FRUIT_SERVER_DIRECTORY;
      }
      public static int zIndexAtGridPoint(TRPoint gridPoint) {
			// Example: grid width 20 and point (3, 4) give 41 - 8 = 33; the result drops by one
			// per step in x or y, so points with a larger x + y get a lower z.
			int userGridSize = TRUserLayer.sharedUserLayer().gridSize.width;
			return (userGridSize<<1) + 1 - (gridPoint.x + gridPoint.y + 1);
	  }
	
      public static int zIndexAtGridPoint(TRPoint gridPoint, TRSize gridSize) {
		// A width of zero or less skips the ratio test and takes the same path as the else branch.
		if (gridSize.width > 0)
		{
			// Example: height 4 and width 2 give a ratio of 2, so y moves by 4 >> 1 = 2; height 3
			// and width 2 give a ratio below 2, so y moves by the full 3.
			if (gridSize.height / gridSize.width >= 2)
			{
				return zIndexAtGridPoint(TRPoint.make(gridPoint.x, gridPoint.y + (gridSize.height >> 1)));
			} else {
				return zIndexAtGridPoint(TRPoint.make(gridPoint.x, gridPoint.y + gridSize.height));
			}
		}

		return zIndexAtGridPoint(TRPoint.make(gridPoint.x, gridPoint.y + gridSize.height));
      }
	
		public static CGPoint convertToGridPoint(CGPoint point) {
			// Works on a copy, so the caller's point is left unchanged.
			CGPoint ss = CGPoint.ccp(point.x, point.y);
			
			int userGridSize = TRUserLayer.sharedUserLayer().gridSize.width;
			
			// Removes the offset that convertGridPointToLayerPoint adds: 15.375 per cell of grid
			// width plus 400 on x, and 400 on y.
			ss.x -= userGridSize*15.375f;
			ss.x -=400.0f;
			ss.y -=400.0f;

			// Mixes x and y with the transpose of the coefficients used in
			// convertGridPointToLayerPoint, then undoes its 0.73 shear and its per-cell scaling.
			float clickX = ss.x * .894427191f - ss.y * -0.447213595f;
			float clickY = ss.x * -.447213595f + ss.y * .894427191f;
	
			clickX = (clickX + clickY*0.73f)/16.875f ;
			clickY = clickY/(13.875f);
	
			// Flooring snaps the point to the cell that contains it. Example with grid width 20:
			// layer point (707.5, 400) is (0, 0) after the offsets and maps to cell (0, 0).
			return CGPoint.make((float)Math.floor(clickX), (float)Math.floor(clickY));
		}
		
		public static CGPoint convertGridPointToLayerPoint(CGPoint gridPoint){
			
			CGPoint ss = CGPoint.ccp(gridPoint.x, gridPoint.y);
			// Scales by cell size and shears x by -0.73 times y before mixing; convertToGridPoint
			// runs these steps in reverse order. Example: cell (0, 0) with grid width 20 lands at
			// (707.5, 400).
			ss.x *= 16.875f;
			ss.y *= 13.875f;
			ss.x += ss.y*-.73f;
			
			float clickX = ss.x * .894427191f - ss.y * 0.447213595f;
			float clickY = ss.x * .447213595f + ss.y * .894427191f;
			
			int userGridSize = TRUserLayer.sharedUserLayer().gridSize.width;
			clickX = clickX + userGridSize*15.375f +400.0f;
			clickY = clickY +400.0f;
		
			ss.x = clickX;
			ss.y = clickY;
			return ss;
		}
		
		public static CGPoint convertGridPoint(CGPoint gridPoint){
			
			CGPoint ss = CGPoint.ccp(gridPoint.x, gridPoint.y);
			// Same steps as convertGridPointToLayerPoint, but with factors 17.375 and 14.375 and
			// no offsets added, so the result depends only on the cell.
			ss.x *= 17.375f;
			ss.y *= 14.375f;
			ss.x += ss.y*-.73f;
			
			float clickX = ss.x * .894427191f - ss.y * 0.447213595f;
			float clickY = ss.x * .447213595f + ss.y * .894427191f;

			
			return CGPoint.ccp(clickX, clickY);
		}



		
}
