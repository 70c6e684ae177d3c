/*
 * Implements a scratch-off picture: a gray layer sits over a colored image, and dragging a finger
 * erases the gray layer with a 50-wide round stroke. Every touch is checked against three
 * horizontal lines. Once all three have been crossed, the story number goes to AppManager and the
 * view switches to three menu images that each start an activity. The isTouch flags, isAllTouch,
 * and the mBitmap/mCanvas erase layer are the shared state. InitSetting returns everything to the
 * scratch stage.
 */
package com.evvomex.android.NewStoryClub0;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StoryImage extends BasicStoryImage{
	boolean isTouch1 = false;
	boolean isTouch2 = false;
	boolean isTouch3 = false;
	
	/**
	 * Line heights 119, 155 and 191 are scaled by getDisplay_HeightPX once, when the view is
	 * constructed.
	 */
	int intTouchY1 = (int)(119 * (AppManager.getInstance().getDisplay_HeightPX()));
	int intTouchY2 = (int)(155 * (AppManager.getInstance().getDisplay_HeightPX()));
	int intTouchY3 = (int)(191 * (AppManager.getInstance().getDisplay_HeightPX()));
	
	boolean isAllTouch = false;
	
	public String m_img_number = "";	
	private int DisplayPX = 1;
	
	private Bitmap  mBitmap;
    private Canvas  mCanvas;
    private Path    mPath;
    private Paint   mBitmapPaint;
    
    private Bitmap m_original, m_original_resized;
    private Bitmap m_original_gray, resized;
   
    private Paint mPaint;
	/**
	 * mX and mY hold the last point of the stroke, which clear_move continues from.
	 */
	private float mX = 0, mY = 58;
    /**
     * A move shorter than 1 px on both axes adds no curve.
     */
    private static final float TOUCH_TOLERANCE = 1;
    
    private Bitmap   m_Find,    			m_Story,            m_Word;
    private Bitmap   m_Find_r,  			m_Story_r,          m_Word_r;
   
    
    public StoryImage(Context context, AttributeSet attrs, String img_number) {
        super(context, attrs);
                
        m_img_number = img_number;
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(50);
        // CLEAR makes every pixel the stroke touches transparent in mBitmap, so the colored image
        // drawn beneath it in onDraw shows through.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        
        // Resource names are built from img_number: "paint_level0_" plus the number for the
        // colored image, with "_g" added for the gray one.
        int int_original = getResources().getIdentifier("paint_level0_"+m_img_number, "drawable", getContext().getPackageName());
        m_original = BitmapFactory.decodeResource(getResources(), int_original);
        m_original_resized = Bitmap.createScaledBitmap(m_original, (int)(208 * (AppManager.getInstance().getDisplay_WidthPX())), (int)(310 * (AppManager.getInstance().getDisplay_HeightPX())), true);
                             
        int int_original_gray = getResources().getIdentifier("paint_level0_"+m_img_number+"_g", "drawable", getContext().getPackageName());
        m_original_gray = BitmapFactory.decodeResource(getResources(), int_original_gray).copy(Bitmap.Config.ARGB_8888, true);
        resized = Bitmap.createScaledBitmap(m_original_gray, (int)(208 * (AppManager.getInstance().getDisplay_WidthPX())), (int)(310 * (AppManager.getInstance().getDisplay_HeightPX())), true);
                  
		// resized is kept untouched so that InitSetting can rebuild the erase layer from it.
		mBitmap = Bitmap.createBitmap(resized);                                                                                  
        mCanvas = new Canvas(mBitmap);                   
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
                         
        m_Find = BitmapFactory.decodeResource(getResources(), R.drawable.menu_find);     
                
        m_Story = BitmapFactory.decodeResource(getResources(), R.drawable.menu_story);   
                             
        m_Word  = BitmapFactory.decodeResource(getResources(), R.drawable.menu_word);                    
                              
                             
        m_Find_r  =  Bitmap.createScaledBitmap(m_Find,  (int)(76  * (AppManager.getInstance().getDisplay_WidthPX())), (int)(80  * (AppManager.getInstance().getDisplay_HeightPX())), true);
        m_Story_r =  Bitmap.createScaledBitmap(m_Story, (int)(78  * (AppManager.getInstance().getDisplay_WidthPX())), (int)(83  * (AppManager.getInstance().getDisplay_HeightPX())), true);
        m_Word_r  =  Bitmap.createScaledBitmap(m_Word,  (int)(80  * (AppManager.getInstance().getDisplay_WidthPX())), (int)(79  * (AppManager.getInstance().getDisplay_HeightPX())), true);
                             
    }
    
   	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
   		// The measure specs are ignored, so the view is always 208 by 310 scaled.
   		setMeasuredDimension((int)(208 * (AppManager.getInstance().getDisplay_WidthPX())),(int)(310 * (AppManager.getInstance().getDisplay_HeightPX())));
    } 
   	
    @Override
    protected void onDraw(Canvas canvas) {        
    	// The colored image goes down first, and everything else is layered over it.
    	canvas.drawBitmap(m_original_resized, 0, 0, null);     	
    	if(!isAllTouch)
    	{
	    	canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
    		canvas.drawPath(mPath, mPaint);
    	}
    	else
    	{
    		// After all three lines are crossed, the menu images replace the erase layer. Their
    		// offsets match the rectangles tested in MenuTouchCheck.
    		canvas.drawBitmap(m_Find_r,  0, (int)(65  * (AppManager.getInstance().getDisplay_HeightPX())), null);              
            canvas.drawBitmap(m_Story_r, (int)(56  * (AppManager.getInstance().getDisplay_WidthPX())), 0, null);              
            canvas.drawBitmap(m_Word_r,  (int)(128 * (AppManager.getInstance().getDisplay_WidthPX())), (int)(34  * (AppManager.getInstance().getDisplay_HeightPX())), null);
    	}
    }

    public void InitSetting()
    {
    	isTouch1 = false;
		isTouch2 = false;
		isTouch3 = false;
		isAllTouch = false;
	    mBitmap = Bitmap.createBitmap(resized);                                                                                  
        mCanvas = new Canvas(mBitmap);                   
        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        // invalidate forces onDraw to show the fresh gray layer.
        invalidate();
    }
    
	public void onResume()
	{

	}
    
    private void clear_start(float x, float y) {
        // With a round cap and a width of 50, drawPoint erases a dot at the spot where the finger
        // lands, before any move.
        mCanvas.drawPoint(x, y, mPaint);    
                          
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    private void clear_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {                	
            // The previous point is the control point and the midpoint is the end. From (10,20) to
            // (14,20) this curves to (12,20), and lineTo then reaches (14,20).
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);                
            mX = x;
            mY = y;
        }
        mPath.lineTo(mX, mY);
        // Each segment is erased into mCanvas right away, and the path restarts at the current
        // point. mPath therefore never grows past one move.
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
        mPath.moveTo(x, y);
    }
    
    @Override public boolean onTouchEvent(MotionEvent event) {
    	// The raw action is compared exactly, so only DOWN and MOVE events are handled.
    	int keyAction = event.getAction();    		    	
		int x = (int)event.getX();
	    int y = (int)event.getY();
    	
		switch (keyAction) {  
	    	case MotionEvent.ACTION_DOWN:
	    		if(isAllTouch == false)
				{
					PaintCheck(x,y);
			        clear_start(x, y);            
				}
	    		else
	    			MenuTouchCheck(x,y);	         	
				invalidate();
				break;         
			// Menu buttons react only to ACTION_DOWN.
			case MotionEvent.ACTION_MOVE: 
				if(isAllTouch == false)
				{	
					PaintCheck(x,y);	                 		
		        	clear_move(x, y);	        
				}
		    
				invalidate();
				break;
			default:
				break;	          
    	}
    	
    	// Returning true for ACTION_DOWN is what lets the view receive the MOVE events that
    	// follow.
    	return true;
    }
    
    public void PaintCheck(int x, int y)
    {
    	Rect in_Touch = new Rect(0, 0, (int)(208 * (AppManager.getInstance().getDisplay_WidthPX())), (int)(310 * (AppManager.getInstance().getDisplay_HeightPX())));            
    	// Touches outside the view's scaled bounds neither mark lines nor complete the stage.
    	if(in_Touch.contains(x, y) == true)
    	{
    		if((isTouch1 == false) && intTouchY1 > y - (mPaint.getStrokeWidth() / 2)  && intTouchY1 < y + (mPaint.getStrokeWidth() / 2))
	        {
    			isTouch1 = true;
	        }
    		else if((isTouch2 == false) && intTouchY2 > y - (mPaint.getStrokeWidth() / 2)  && intTouchY2 < y + (mPaint.getStrokeWidth() / 2))
 	        {
    			isTouch2 = true;
 	        }
 	        else if((isTouch3 == false) && intTouchY3 > y - (mPaint.getStrokeWidth() / 2)  && intTouchY3 < y + (mPaint.getStrokeWidth() / 2))
	        {
 	        	isTouch3 = true;        	         	           	    
 	        }
    		
 	        // This runs on every event until the switch. isAllTouch then stops onTouchEvent from
 	        // calling PaintCheck, so AppManager is updated once per stage.
 	        if(isTouch1 == true && isTouch2 == true && isTouch3 == true)
 	        {
 	        	AppManager.getInstance().InitStoryImage();
 	        	AppManager.getInstance().setStory(m_img_number);
 	        	AppManager.getInstance().setStoryImage(this);
 	        	
 	        	isAllTouch = true;
 	        }
    	}    	    	 
    }
    
    public void MenuTouchCheck(int x, int y)
    {
    	// The Find area reaches down to the view's bottom edge, well below its 80-high image.
    	Rect Find_Touch= new Rect(0, (int)(65  * (AppManager.getInstance().getDisplay_HeightPX())), (int)(76  * (AppManager.getInstance().getDisplay_WidthPX())), (int)(310 * (AppManager.getInstance().getDisplay_HeightPX())));            
        Rect Story_Touch   = new Rect((int)(56  * (AppManager.getInstance().getDisplay_WidthPX())), 0, (int)(132 * (AppManager.getInstance().getDisplay_WidthPX())), (int)(80  * (AppManager.getInstance().getDisplay_HeightPX())));
        Rect Word_Touch  = new Rect((int)(128 * (AppManager.getInstance().getDisplay_WidthPX())), (int)(34  * (AppManager.getInstance().getDisplay_HeightPX())), (int)(204 * (AppManager.getInstance().getDisplay_WidthPX())), (int)(114 * (AppManager.getInstance().getDisplay_HeightPX())));
                      
        // The three checks do not exclude one another. At a factor of 1, the point (130,50) falls
        // in both the Story and Word rectangles and starts both activities.
        if(Find_Touch.contains(x, y) == true)
        {
        	this.getContext().startActivity(new Intent(this.getContext(), Find_Activity.class));
        }    
                      
        if(Story_Touch.contains(x, y) == true)
        {
        	this.getContext().startActivity(new Intent(this.getContext(), Story_Activity.class));
        }

        if(Word_Touch.contains(x, y) == true)
        {
        	this.getContext().startActivity(new Intent(this.getContext(), Word_Activity.class));
        }
    }
}
