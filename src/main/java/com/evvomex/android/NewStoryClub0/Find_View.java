/*
 * Shows a story picture and lets the user tap five hidden spots on it. The picture is scaled to
 * 630 by 326 design units, and every design unit is multiplied by AppManager's display factors: x
 * by getDisplay_WidthPX and y by getDisplay_HeightPX. onResume loads the bitmaps and the spot
 * coordinates from resources named after the current story key, and onPause clears isOnDraw and
 * recycles the bitmaps. A touch-down runs FindCheck, which finds the first spot whose 46 by 57
 * unit box holds the point and flags it if new. It reports that to the activity through FindOK
 * and, on the tap that completes all five, great_view; setActivity and onResume must both come
 * before any touch.
 */
package com.evvomex.android.NewStoryClub0;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class Find_View extends View {
	
	/**
	 * Set through setActivity; FindCheck calls back through it, so it must be set before the first
	 * hit.
	 */
	private Find_Activity m_find_activity;
	
	/**
	 * Design-unit coordinates kept as strings and parsed with Integer.parseInt on every draw and
	 * hit test; a non-numeric entry throws NumberFormatException, and fewer than five entries
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String[] find_story_x;
	private String[] find_story_y;

	/**
	 * Decoded marker and its copy scaled to 46 by 57 units; only the scaled copy is drawn, and
	 * onPause recycles both.
	 */
	private Bitmap m_find_answer;
	private Bitmap m_find_answer_r;

	/**
	 * Decoded background and its copy scaled to the view's 630 by 326 unit size; onPause recycles
	 * both.
	 */
	private Bitmap m_original;
	private Bitmap m_original_r;
	
	/**
	 * One found flag per spot; the code only ever sets them to true, so a found spot stays found
	 * across pause and resume of the same view.
	 */
	private boolean FindImg_check1 = false;
	private boolean FindImg_check2 = false;
	private boolean FindImg_check3 = false;
	private boolean FindImg_check4 = false;
	private boolean FindImg_check5 = false;
	
	/**
	 * True only between onResume and onPause, the span in which the bitmaps below are loaded and
	 * not recycled.
	 */
	private boolean isOnDraw = false;
	
	public Find_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setActivity(Find_Activity find_activity) {
		
		m_find_activity = find_activity;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing while the bitmaps are unloaded or recycled.
		if( isOnDraw == true ) {
			
			super.onDraw(canvas);
			
			// The background fills the view from the origin, since both share the same 630 by 326
			// unit size.
			canvas.drawBitmap(m_original_r, 0, 0, null);
	
			if(FindImg_check1){
			// Scaling happens before the int cast truncates: with a width factor of 1.5, an x
			// entry of "100" places the marker's left edge at 150 pixels.
			canvas.drawBitmap(m_find_answer_r, (int)(Integer.parseInt(find_story_x[0]) * AppManager.getInstance().getDisplay_WidthPX()), (int) (Integer.parseInt(find_story_y[0]) * AppManager.getInstance().getDisplay_HeightPX()), null);
			}
			if(FindImg_check2){
			canvas.drawBitmap(m_find_answer_r, (int)(Integer.parseInt(find_story_x[1]) * AppManager.getInstance().getDisplay_WidthPX()), (int) (Integer.parseInt(find_story_y[1]) * AppManager.getInstance().getDisplay_HeightPX()), null);
			}
			if(FindImg_check3){
			canvas.drawBitmap(m_find_answer_r, (int)(Integer.parseInt(find_story_x[2]) * AppManager.getInstance().getDisplay_WidthPX()), (int) (Integer.parseInt(find_story_y[2]) * AppManager.getInstance().getDisplay_HeightPX()), null);
			}
			if(FindImg_check4){
			canvas.drawBitmap(m_find_answer_r, (int)(Integer.parseInt(find_story_x[3]) * AppManager.getInstance().getDisplay_WidthPX()), (int) (Integer.parseInt(find_story_y[3]) * AppManager.getInstance().getDisplay_HeightPX()), null);	
			}
			if(FindImg_check5) {
			canvas.drawBitmap(m_find_answer_r, (int)(Integer.parseInt(find_story_x[4]) * AppManager.getInstance().getDisplay_WidthPX()), (int) (Integer.parseInt(find_story_y[4]) * AppManager.getInstance().getDisplay_HeightPX()), null);	
			}
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		// Ignores the parent's measure specs and always reports the scaled picture size, e.g. 630
		// units at a width factor of 2.0 gives 1260 pixels.
		setMeasuredDimension((int)(630 * AppManager.getInstance().getDisplay_WidthPX()), (int)(326 * AppManager.getInstance().getDisplay_HeightPX()));
    }	
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // getAction also carries a pointer index for extra fingers, so only a first finger's
        // ACTION_DOWN matches the case below.
        int keyAction = event.getAction();
        // Casting truncates the fractional touch position to whole pixels before the hit test.
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (keyAction)
        {
        	case (MotionEvent.ACTION_DOWN):
        	{
        		FindCheck(x, y);
        		Log.e("evvomex","X:"+x+" Y:"+y);
        		break;
        	}

        	case (MotionEvent.ACTION_MOVE):
        		break;

        	case (MotionEvent.ACTION_UP):
        		break;
        }
    	// Returning true for every event keeps the rest of the gesture coming to this view.
    	return true;
    }
    
    /**
     * Builds a 46 by 57 unit box from each spot's top-left corner and stops at the first box
     * holding the point, so overlapping boxes go to the lower index. Rect.contains counts the left
     * and top edges but not the right and bottom ones. With factors of 1.0 and a spot at (100,
     * 50), the box covers x 100 to 145 and y 50 to 106, so a tap at (120, 60) hits spot 0.
     */
    public void FindCheck(int x,int y){
    	for(int i = 0; i < 5; i++)
    	{
    		Rect in_Touch = new Rect( (int)(Integer.parseInt(find_story_x[i]) * AppManager.getInstance().getDisplay_WidthPX() ),
    								  (int)(Integer.parseInt(find_story_y[i]) * AppManager.getInstance().getDisplay_HeightPX() ),
    								  (int)((Integer.parseInt(find_story_x[i])+46) * AppManager.getInstance().getDisplay_WidthPX() ),
    								  (int)((Integer.parseInt(find_story_y[i])+57) * AppManager.getInstance().getDisplay_HeightPX() ));
    		if ( in_Touch.contains(x, y) )
    		{
    			Log.e("evvomex", "FindCheck X1:" + (int)(Integer.parseInt(find_story_x[i]) * AppManager.getInstance().getDisplay_WidthPX())
    					+ " Y1:" + (int)(Integer.parseInt(find_story_y[i]) * AppManager.getInstance().getDisplay_HeightPX())
    					+ " X2:" + (int)((Integer.parseInt(find_story_x[i])+46) * AppManager.getInstance().getDisplay_WidthPX() )
    					+ " Y2:" + (int)((Integer.parseInt(find_story_y[i])+57) * AppManager.getInstance().getDisplay_HeightPX() ));
    			    			
    			boolean wasAllFound = FindImg_check1 && FindImg_check2 && FindImg_check3 && FindImg_check4 && FindImg_check5;
    			switch(i){
    	        	case 0 :
    	        		// Only a first hit calls FindOK; a repeat tap on a found spot just
    	        		// redraws.
    	        		if(FindImg_check1 == false) {    				
    	        			m_find_activity.FindOK(i);
    	        			FindImg_check1 = true;
    	        		}    				
    	        		break;
    	        	case 1 :
    	        		if(FindImg_check2 == false) {    				
    	        			m_find_activity.FindOK(i);
    	        			FindImg_check2 = true;
    	        		} 				
    	        		break;
    	        	case 2 :
    	        		if(FindImg_check3 == false) {    				
    	        			m_find_activity.FindOK(i);
    	        			FindImg_check3 = true;
    	        		}   				
    	        		break;
    	        	case 3 :
    	        		if(FindImg_check4 == false) {    				
    	        			m_find_activity.FindOK(i);
    	        			FindImg_check4 = true;
    	        		}    				
    	        		break;
    		    	case 4 :
    		    		if(FindImg_check5 == false) {    				
    	        			m_find_activity.FindOK(i);
    	        			FindImg_check5 = true;
    	        		}    			
    		    		break;
    		    	default:
    					break;
    	        }
    			// Redraws so the marker for the newly found spot appears.
    			invalidate();
    			// Only the hit that finds the last spot counts, not a repeat tap after it.
    			if(!wasAllFound && FindImg_check1 == true && FindImg_check2 == true && FindImg_check3 == true && FindImg_check4 == true && FindImg_check5 == true)
    			{
    				m_find_activity.great_view();
    		    	Log.e("evvomex", "m_find_activity.great_view();");    			
    			}   			
    			// One tap matches at most one spot; a tap outside every box changes nothing.
    			return;
    		}
    			
    	}
    }

	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();   	
	}
	
	protected void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
	}
	
	/**
	 * Sets the draw flag, then loads both bitmaps and both coordinate lists for the current story
	 * key. A key of "03" selects drawable "find_level0_03" and strings "find_story_x03" and
	 * "find_story_y03"; for an unknown string name getIdentifier returns 0 and getString throws
	 * Resources.NotFoundException.
	 */
	public void onResume() 
	{	 
		isOnDraw = true;
		
	    m_find_answer = BitmapFactory.decodeResource(getResources(), R.drawable.find_answer);
	    // The marker is scaled to the same 46 by 57 units that FindCheck uses for the hit box, so
	    // each marker covers exactly its tappable area.
	    m_find_answer_r = Bitmap.createScaledBitmap(m_find_answer, (int)(46 * AppManager.getInstance().getDisplay_WidthPX()) ,(int)(57 * AppManager.getInstance().getDisplay_HeightPX()), true);
	
		int imgn = getResources().getIdentifier("find_level0_" + AppManager.getInstance().getStory() , "drawable", getContext().getPackageName());
	    m_original= BitmapFactory.decodeResource(getResources(), imgn);
	    // Matches the size reported by onMeasure.
	    m_original_r= Bitmap.createScaledBitmap(m_original, (int)(630 * AppManager.getInstance().getDisplay_WidthPX()), (int)(326 * AppManager.getInstance().getDisplay_HeightPX()), true);
	    
	    int find_story_x_num = getResources().getIdentifier("find_story_x"+ AppManager.getInstance().getStory(), "string", getContext().getPackageName());
		find_story_x = getResources().getString(find_story_x_num).split("[,]");
		int find_story_y_num = getResources().getIdentifier("find_story_y"+AppManager.getInstance().getStory(), "string", getContext().getPackageName());
	    find_story_y = getResources().getString(find_story_y_num).split("[,]");
	}

	/**
	 * Clears the draw flag before recycling, so a later onDraw skips the freed bitmaps; it needs a
	 * prior onResume, because the bitmap fields are null before one.
	 */
	public void onPause() 
	{
		isOnDraw = false;
		
		m_find_answer.recycle();
	    m_find_answer_r.recycle();

	    
	    m_original.recycle();
	    m_original_r.recycle();

	}
	
}
