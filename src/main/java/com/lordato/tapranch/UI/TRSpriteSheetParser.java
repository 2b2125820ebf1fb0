/*
 * Parses plist XML that describes sprite sheets into TRSpriteSheet objects with static frames and
 * animation frames, and caches them by file name in one shared instance. SAX callbacks drive a
 * small state machine: level counts nested dict elements, tempValueLvl0/1/2 hold the latest key
 * text at each depth, and the next text node after a key is taken as its value. Boolean values
 * arrive as empty true/false elements, so they are stored in visible and applied when the
 * following key's text arrives. Because this state lives in fields, parse calls must not overlap.
 */
package com.lordato.tapranch.UI;

import com.seltalix.gapi.core.logger.Log;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TRSpriteSheetParser extends HandlerBase
{
	private static TRSpriteSheetParser spriteSheetParser=null;

	/**
	 * -1 outside any dict; the plist root dict makes it 0, and a frame's dict under "staticimages"
	 * or "animations" makes it 1.
	 */
	private int level = -1;
	private TRSpriteSheet spriteSheet = null;
	private TRSpriteSheetFrame spriteSheetFrame = null;
	private TRSpriteSheetStaticFrame spriteSheetStaticFrame = null;
	
	/**
	 * Holds the last true or false element seen; these elements carry no text, so characters never
	 * receives a boolean value.
	 */
	private boolean visible = false;
	private String tempValueLvl0 = "";
	private String tempValueLvl1 = "";
	private String tempValueLvl2 = "";
	
	private HashMap<String, TRSpriteSheet> spriteSheets = null;
	
	private TRSpriteSheetParser()
	{
		spriteSheets = new HashMap<String, TRSpriteSheet>();
	}

	/**
	 * Parses a sprite sheet plist, caching the result by name.
	 * 
	 * @param stream - plist data of the sprite sheet.
	 * @param fileName - key under which the parsed sprite sheet is cached.
	 * @return - the parsed (or cached) sprite sheet, or null if parsing fails.
	 */
	public TRSpriteSheet parse(InputStream stream, String fileName)
	{
		// A cached result is returned without reading the stream; only successful parses are
		// cached, so a file that failed is parsed again next time.
		spriteSheet = spriteSheets.get(fileName);
		
		if(spriteSheet==null)
		{
			spriteSheet = new TRSpriteSheet();
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try 
			{
				SAXParser p = factory.newSAXParser();
				p.parse(stream, this);
				
				spriteSheets.put(fileName, spriteSheet);
			} 
			catch (Exception e1) 
			{
				// Resets the walk state so the next parse starts from the root; visible is not
				// reset.
				Log.e(getClass().getName(), e1);
				spriteSheet = null;
				level = -1;
				tempValueLvl0 = "";
				tempValueLvl1 = "";
				tempValueLvl2 = "";
			}
		}
		
		return spriteSheet;
	}

	/**
	 * Lazily creates the single shared parser on first call.
	 */
	public static TRSpriteSheetParser getInstance() 
	{
		if(spriteSheetParser==null)
			spriteSheetParser = new TRSpriteSheetParser();
		
		return spriteSheetParser;
	}

	// External entities and DTDs are never loaded
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException
	{
		return new InputSource(new StringReader(""));
	}

	public void startDocument() throws SAXException 
	{
		
	}
	
	public void endDocument() throws SAXException 
	{
		
	}

	public void startElement(String name,AttributeList attrs) throws SAXException 
	{
		if(name.equals("dict"))
		{
			// Every dict moves level, however deep it is, so a positionoffset dict inside a frame
			// is level 2.
			level++;
			
			// A new frame object is created for each level-1 dict and added to the sheet at once,
			// and its fields are filled as text arrives.
			if(level==1)
			{
				if(tempValueLvl0.equals("staticimages"))
				{
					spriteSheetStaticFrame = new TRSpriteSheetStaticFrame();
					spriteSheet.getSpriteSheetStaticFrames().add(spriteSheetStaticFrame);
				}
				else if(tempValueLvl0.equals("animations"))
				{
					spriteSheetFrame = new TRSpriteSheetFrame();
					spriteSheet.getSpriteSheetFrames().add(spriteSheetFrame);
				}
			}
		}
		else if(name.equals("true"))
		{
			visible=true;
		}
		else if(name.equals("false"))
		{
			visible=false;
		}
	}	
	
	public void endElement(String name) throws SAXException 
	{
		if(name.equals("dict"))
		{
			// Clearing tempValueLvl1 here ends a positionoffset block, whose key is kept while its
			// x and y are read.
			level--;
			tempValueLvl1="";
		}
		else if(name.equals("array") && tempValueLvl1.equals("images"))
		{
			tempValueLvl1="";
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		// Builds a String from the whole buffer, then cuts out start..start+length, the part that
		// belongs to this event.
		String value = new String(ch);
		value=value.substring(start, start + length);
		
		// Whitespace between elements starts with a newline or tab and is skipped; at level 0 the
		// text kept is the top-level section key, such as contentsize.
		if(level==0)
		{
			if(!value.equals("") && !value.startsWith("\n") && !value.startsWith("\t"))
			{
				tempValueLvl0=value;						
			}				
		}
		else if(level==1)
		{
			if(!value.startsWith("\n") && !value.startsWith("\t"))
			{
				if(tempValueLvl0.equals("contentsize"))
				{
					// An empty tempValueLvl1 means this text is a key; otherwise it is that key's
					// value, and the slot then clears for the next key. For example, key width
					// followed by 120 sets the content width to 120.
					if(!tempValueLvl1.equals(""))
					{
						if(tempValueLvl1.equals("width"))
						{
							spriteSheet.setContentWidth(Float.parseFloat(value));
						}
						else if(tempValueLvl1.equals("height"))
						{
							spriteSheet.setContentHeight(Float.parseFloat(value));
						}
						
						tempValueLvl1 = "";
					}
					else
					{
						tempValueLvl1=value;
					}
				}
				else if(tempValueLvl0.equals("staticimages"))
				{
					if(!tempValueLvl1.equals(""))
					{
						if(tempValueLvl1.equals("filename"))
						{
							spriteSheetStaticFrame.setFileName(value);
						}
						else if(tempValueLvl1.equals("zIndex"))
						{
							spriteSheetStaticFrame.setzIndex(Integer.parseInt(value));
						}
						else if(tempValueLvl1.equals("visible"))
						{
							// The boolean element has no text, so its value is applied only when
							// the next key's text arrives. Trace: key visible, then true, then key
							// zIndex; the zIndex text is seen while tempValueLvl1 is "visible", so
							// setVisible(true) runs and "zIndex" becomes the pending key.
							spriteSheetStaticFrame.setVisible(visible);
							tempValueLvl1=value;
							return;
						}
						
						// positionoffset is kept so the level-2 handling below can match its x and
						// y.
						if(!tempValueLvl1.equals("positionoffset"))
							tempValueLvl1 = "";
					}
					else
					{
						tempValueLvl1=value;
					}
				}
				else if(tempValueLvl0.equals("animations"))
				{
					if(!tempValueLvl1.equals(""))
					{
						if(tempValueLvl1.equals("key"))
						{
							spriteSheetFrame.setKey(value);
						}
						else if(tempValueLvl1.equals("subkey"))
						{
							spriteSheetFrame.setSubKey(value);
						}
						else if(tempValueLvl1.equals("default"))
						{
							spriteSheetFrame.setDefaultKey(Integer.parseInt(value));
						}
						else if(tempValueLvl1.equals("zIndex"))
						{
							spriteSheetFrame.setzIndex(Integer.parseInt(value));
						}
						else if(tempValueLvl1.equals("interval"))
						{
							spriteSheetFrame.setInterval(Float.parseFloat(value));
						}
						else if(tempValueLvl1.equals("delay"))
						{
							spriteSheetFrame.setDelay(Float.parseFloat(value));
						}
						else if(tempValueLvl1.equals("wait"))
						{
							spriteSheetFrame.setWait(Float.parseFloat(value));
						}
						else if(tempValueLvl1.equals("reversible"))
						{
							// reversible works the same way, reading the shared visible flag set
							// by its true or false element.
							spriteSheetFrame.setReversible(visible);
							tempValueLvl1=value;
							return;
						}
						else if(tempValueLvl1.equals("visible"))
						{
							spriteSheetFrame.setVisible(visible);
							tempValueLvl1=value;
							return;
						}
						else if(tempValueLvl1.equals("images"))
						{
							if(!value.equals("") && !value.startsWith("\n") && !value.startsWith("\t"))
							{
								spriteSheetFrame.getImages().add(value);
							}
						}
						
						// images is kept for the whole array so every string in it is added; the
						// array's end element clears it.
						if(!tempValueLvl1.equals("visible") && !tempValueLvl1.equals("positionoffset") && !tempValueLvl1.equals("images"))
							tempValueLvl1 = "";
					}
					else
					{
						tempValueLvl1=value;
					}
				}
			}
		}
		else if(level==2)
		{
			if(!value.startsWith("\n") && !value.startsWith("\t"))
			{
				// The same key/value alternation one level deeper, for the x and y of a frame's
				// positionoffset.
				if(tempValueLvl0.equals("staticimages") && tempValueLvl1.equals("positionoffset"))
				{
					if(!tempValueLvl2.equals(""))
					{
						if(tempValueLvl2.equals("x"))
						{
							spriteSheetStaticFrame.setOffsetX(Float.parseFloat(value));
						}
						else if(tempValueLvl2.equals("y"))
						{
							spriteSheetStaticFrame.setOffsetY(Float.parseFloat(value));
						}
						
						tempValueLvl2 = "";
					}
					else
					{
						tempValueLvl2=value;
					}

				}
				else if(tempValueLvl0.equals("animations") && tempValueLvl1.equals("positionoffset"))
				{
					if(!tempValueLvl2.equals(""))
					{
						if(tempValueLvl2.equals("x"))
						{
							spriteSheetFrame.setOffsetX(Float.parseFloat(value));
						}
						else if(tempValueLvl2.equals("y"))
						{
							spriteSheetFrame.setOffsetY(Float.parseFloat(value));
						}
						
						tempValueLvl2 = "";
					}
					else
					{
						tempValueLvl2=value;
					}
				}
			}
		}
	}

	/**
	 * Drops the cache and the singleton so getInstance builds a fresh parser next time; this
	 * instance's spriteSheets is null afterwards.
	 */
	public void destroy() 
	{
		spriteSheets = null;
		spriteSheetParser = null;
	}
}
