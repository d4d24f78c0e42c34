/*
 * Replaces the connected patch of similar colour around a given point with one colour. It works on
 * a copy of the source drawn onto a new ARGB canvas of the requested size. A queue-driven scanline
 * fill starts from the point, and the method returns the copy.
 */
package com.km.photoblurmagnify.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class AutoErasedUtil {
	public static Bitmap getAutoErasedBitmap(Bitmap bmp, int x, int y, int iWidth, int iHeight, int rColor) {
		
		// The copy is iWidth by iHeight; any area the source does not cover stays 0 (transparent),
		// and the fill never enters a 0 pixel.
		Bitmap alteredBitmap = Bitmap.createBitmap(iWidth,iHeight, Bitmap.Config.ARGB_8888);	
	    Canvas canvas = new Canvas(alteredBitmap);
	    canvas.drawBitmap(bmp, 0, 0, null);

	    try {
		if((x<alteredBitmap.getWidth()&&x>=0)&&(y<alteredBitmap.getHeight()&&y>=0)) {
		    int _targetColor = alteredBitmap.getPixel(x, y);
		    int _bmpWidth = alteredBitmap.getWidth();
		    int _bmpHeight = alteredBitmap.getHeight();
		    // Bounds come from scaling the colour as a signed int, where an opaque pixel is
		    // negative: a target of -1000 gives low -1200 and high -800. When the int is positive
		    // the bounds cross, so the seed check returns the unchanged copy.
		    int lowTolerance = (int) (_targetColor *1.2F);
		    int highTolerance = (int) (_targetColor *.8F);

		    Queue<Point> queue = new LinkedList<Point>();
		    if(!((alteredBitmap.getPixel(x, y))>=lowTolerance && (alteredBitmap.getPixel(x, y))<=highTolerance)||alteredBitmap.getPixel(x, y)==0) {
		        
		        return alteredBitmap;
		    }
		    
		    // scanline flood fill of the matching region with the new color
		    queue.add(new Point(x, y));
		    while (!queue.isEmpty()) {
		    	Point n = queue.poll();
		        // A point can be queued more than once, so it is re-tested before its row is
		        // scanned.
		        if(!(alteredBitmap.getPixel(n.x, n.y)>=lowTolerance && alteredBitmap.getPixel(n.x, n.y)<=highTolerance)||alteredBitmap.getPixel(n.x, n.y)==0) {
		        continue;
		        }

		        int wx = n.x;
		        int ex = n.x + 1;
		        // Walk west, then east, until a pixel is out of bounds, is 0 or already holds
		        // rColor; wx and ex end one step past each side of the run.
		        while (wx >= 0) {
		       	
		          if (!((alteredBitmap.getPixel(wx, n.y) >= lowTolerance)
		          && (alteredBitmap.getPixel(wx, n.y) <= highTolerance)
		          && (alteredBitmap.getPixel(wx, n.y)!=0)
		          )||alteredBitmap.getPixel(wx, n.y)==rColor) {
		          break;
		          }else { wx--; }
		        }

		        while (ex <= _bmpWidth- 1) {
		          if (!((alteredBitmap.getPixel(ex, n.y) >= lowTolerance)
		          && (alteredBitmap.getPixel(ex, n.y) <= highTolerance)
		          && (alteredBitmap.getPixel(ex, n.y)!=0)
		          )||alteredBitmap.getPixel(ex, n.y)==rColor){
		          break; 
		          }else{ex++;
		          }
		        }

		        // Example: matching pixels at x 3 to 7 with a seed at 5 give wx 2 and ex 8, so x 3
		        // to 7 is painted, and matching unpainted pixels above and below are queued.
		        for (int ix = wx + 1; ix < ex; ix++) {
		        	alteredBitmap.setPixel(ix, n.y, rColor);
		            if ((n.y - 1 >= 0) && ((alteredBitmap.getPixel(ix, n.y - 1) >= lowTolerance)
		            && (alteredBitmap.getPixel(ix, n.y- 1) <= highTolerance)
		            && (alteredBitmap.getPixel(ix, n.y-1)!=0)
		            )
		          &&alteredBitmap.getPixel(ix, n.y-1)!=rColor) {
		                queue.add(new Point(ix, n.y - 1));
		            }

		            if ((n.y + 1 < _bmpHeight) && ((alteredBitmap.getPixel(ix, n.y + 1) >= lowTolerance)
		                    && (alteredBitmap.getPixel(ix, n.y + 1) <= highTolerance)
		                    && (alteredBitmap.getPixel(ix, n.y+1)!=0)
		                    )
		                    &&alteredBitmap.getPixel(ix, n.y+1)!=rColor) {
		                queue.add(new Point(ix, n.y + 1));
		            }
		            
		          }
		        }

		      if(queue!=null) {queue.clear();}
		    }
		}catch(OutOfMemoryError e){}
		return alteredBitmap;
	}
}
