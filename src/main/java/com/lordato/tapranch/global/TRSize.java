package com.lordato.tapranch.global;

/** 
 * \ingroup Drawing
 * @ brief A two dimensional size class
 * 
 */

public class TRSize {

    /** Width component of the size. */
	public int width;
	
	 /** Height component of the size. */
	public int height;
	
	public static TRSize zero()
    {
        return new TRSize(0, 0);
    }
	
	public TRSize(){
		this(0,0);
	}
	
	 /** Creates a new size with width and height components 
	  * @param  width The width component.
	  * @param  height The height component.
	  * @return The new size.
	  */
	    public static TRSize make(int width, int height)
	    {
	        return new TRSize(width, height);
	    }
	
	private TRSize( int width ,  int height) {
		this.width = width;
		this.height = height;
	}
	
	 public String toString()
	    {
	        return "(" + this.width + ", " + this.height +")";
	    }
	 public static boolean equalToSize(TRSize size1, TRSize size2)
	    {
	        return size1.width == size2.width && size1.height == size2.height; 
	    }
	 
	 
	 public static TRSize tr_trs(int width, int height)
	    {
	        return new TRSize( width,  height);
	    }
}
