package com.lordato.tapranch.global;

/**
 * \ingroup Drawing
 * A two-dimensional point class.
 */
 
 
public class TRPoint {

    /** X Position. */
	public int x;

    /** Y Position. */
    public int y;
   
    
    public static TRPoint zero()
    {
        return new TRPoint(0, 0);
    }

	
	
    // TRPoint class related functions.
    /** Creates a point with XY coordinates. */
	public static TRPoint tr_trp(float x,float y) {
		return new TRPoint((int)x,(int)y);
	} 
	public static   TRPoint tr_trp(double x,double y)
	{
		return new TRPoint((int)x, (int)y);
	} 
    /**
     * Creates the point (0, 0).
     */
	public TRPoint(){
		this(0,0);
	}	
    
    
    public static TRPoint make(int x, int y)
    {
        return new TRPoint(x, y);
    }
    /**
     * Returns a new point from explicit X and Y values.
     * @param x
     * @param y
     * @return The new point.
     */
    
    public static TRPoint make(float x, float y)
    {
        return new TRPoint((int)x, (int)y);
    }
    /**
     * Returns a new point from explicit X and Y values.
     * @param x
     * @param y
     * @return The new point.
     */
    
    public static TRPoint make(double x, double y)
    {
        return new TRPoint((int)x, (int)y);
    }

	private TRPoint(int inX, int inY) {
		this.x=inX;
		this.y=inY;
	}
	
	 public String toString()
	    {
	        return "(" + x + ", " + y + ")";
	    }
	    
	    public static boolean  equalToPoint(TRPoint point1, TRPoint point2)
	    {
	        return ((point1.x == point2.x) && (point1.y == point2.y));
	    }
	    
	    public static TRPoint tr_trp(int x, int y)
	    {
	        return new TRPoint(x, y);
	    }

}
