/*
 * Holds the state for a two-image vertical scroller: the two on-screen images with their y
 * offsets, a preloaded next image, the screen size, and the speed, timer and interval used to step
 * the offsets.
 */
package game.render;

import android.graphics.Bitmap;

public class ScrollBackground {

	public Bitmap mImage1;
	public Bitmap mImage2;
	public Bitmap mNewImage;
	
	public int halfHeight;
	public int y1;
	public int y2;
	public int screenWidth;
	public int screenHeight;
	public float speed;
	public float timer;
	public float interval;
	
	public final Bitmap getImage1() {
	    return mImage1;
	  }
	  
	  public final Bitmap getImage2() {
	    return mImage2;
	  }
	  
	  public final Bitmap getNewImage() {
		    return mNewImage;
	 }
	  
	 public final void setImage1(Bitmap mImage1) {
		    this.mImage1 = mImage1;
		  }
		  
		  public final void setImage2(Bitmap mImage2) {
		    this.mImage2 = mImage2;
		  } 
		  
		  public final void setNewImage(Bitmap mNewImage) {
			    this.mNewImage = mNewImage;
		  }
}
