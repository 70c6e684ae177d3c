/*
 * Shows a puzzle screen in which the user drags a picture onto its spot in a background scene.
 * When the picture lands there, the view swaps in the finished scene and plays a sound. Bitmaps
 * are chosen by story number and m_word_img_number, loaded and scaled when the view is attached,
 * and recycled when it is detached. A touch down grabs the picture, moves drag it, and release
 * tests the finger against a target box built from the word_story_x and word_story_y resources.
 * setActivity must be called before the first touch, because sounds play through that activity.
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

import java.io.PrintWriter;
import java.io.StringWriter;

public class Word_View extends View {

	/**
	 * Set by setActivity; its mSoundManager plays the sound whose id is m_word_img_number.
	 */
	private Word_Activity m_word_activity;
	/**
	 * Becomes true once the picture is dropped on target and is never reset here; after that
	 * onDraw shows the finished scene and every touch down replays the sound.
	 */
	private boolean MoveImg_check = false;
	
	/**
	 * Drag anchor, reset to the latest finger point after each accepted move, so each move adds
	 * only the distance since the previous one.
	 */
	private float startX=0, startY=0; //처음눌렸을때 X,Y좌표
	private float userX=0, userY=0; //움직일때X,Y좌표
	
	private boolean ImgDown= false;//지금그림눌렀는지
	/**
	 * Compared with a strict greater-than, so a shift of exactly 4 pixels on both axes is ignored.
	 */
	static final int TOUCH_TOLERANCE = 4;	// X , Y 틀어지지 않도록 한다.. 4픽셀미만은 생각 하지 않는다..
	
    /**
     * Set on attach after the bitmaps are loaded and cleared on detach before they are recycled;
     * onDraw draws nothing while it is false.
     */
    private boolean isOnDraw = false;
	/**
	 * Ratios applied to the 800 by 480 design size and to target coordinates; read once when the
	 * view is created.
	 */
	private double m_display_WidthPX = AppManager.getInstance().getDisplay_WidthPX();
	private double m_display_HeightPX = AppManager.getInstance().getDisplay_HeightPX();
    private int m_Width = AppManager.getInstance().getWidth();
    private int m_Height = AppManager.getInstance().getHeight();
    
    /**
     * Target coordinates in design units, split from comma-separated string resources; entry n-1
     * belongs to picture number n.
     */
    private String[] word_story_x;
    private String[] word_story_y;
	
	/**
	 * m_original_r is drawn once the picture is placed, and m_original_bg_r with m_original_img_r
	 * before that; the unscaled ones are kept only to be recycled.
	 */
	private Bitmap m_original;
	private Bitmap m_original_bg;
	private Bitmap m_original_img;
	
	private Bitmap m_original_r;
	private Bitmap m_original_bg_r;
	private Bitmap m_original_img_r;
	
	/**
	 * Scaled picture size, used for the grab box, the target box and Rand's placement range.
	 */
	private int m_original_img_r_getWidth;
	private int m_original_img_r_getHeight;
	
	/**
	 * Picture number as 1-based decimal text, parsed both for the array index and for the sound
	 * id.
	 */
	public String m_word_img_number;
	
    public Word_View(Context context, AttributeSet attrs, String word_img_number) {
        super(context, attrs);
    	
        m_word_img_number = word_img_number;

        int intword_story_x = getResources().getIdentifier("word_story_x" + AppManager.getInstance().getStory(), "string" , getContext().getPackageName());
        word_story_x = getResources().getString(intword_story_x).split("[,]");
        
        int intword_story_y = getResources().getIdentifier("word_story_y" + AppManager.getInstance().getStory(), "string" , getContext().getPackageName());
        word_story_y = getResources().getString(intword_story_y).split("[,]");
        
    }
    
    @Override    
    protected void onDraw(Canvas canvas) {
    	if(isOnDraw){
	        super.onDraw(canvas);
	        
	        if(MoveImg_check){
	        	canvas.drawBitmap(m_original_r, 0, 0, null);
	        }else{
		    	canvas.drawBitmap(m_original_bg_r, 0, 0, null);
		    	canvas.drawBitmap(m_original_img_r, userX, userY, null);
	        }
    	}

    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(m_Width, m_Height);
    }
    
    @Override    
    public boolean onTouchEvent(MotionEvent event) {

		int keyAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (keyAction) {
			case MotionEvent.ACTION_DOWN:
				// The grab test runs first; the sound only plays once the puzzle is already
				// solved.
				setWordImgDown(x,y);
				SoundTouch(x,y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				MoveWordImg(x,y);
				invalidate();
				break;
			// The target is tested only when a drag that started on the picture ends; a tap
			// outside the picture does nothing.
			case MotionEvent.ACTION_UP:
				if(ImgDown){
					MoveCheck(x, y);
					ImgDown = false;
				}
				invalidate();
				break;
		}
        return true;
    }
    
	private void setWordImgDown(float x, float y) {
		
		// Grab box is the picture's current bounds; Rect.contains counts the right and bottom
		// edges as outside.
		Rect in_Img_Move = new Rect(
				(int)userX, 
				(int)userY, 
				(int)userX+ m_original_img_r_getWidth, 
				(int)userY+ m_original_img_r_getHeight);
		
    	if(in_Img_Move.contains(
    			(int)x,
    			(int)y)){
    		ImgDown = true;
    		setWordImg(x,y);
    	}

	}
	
	/* x,y 좌표값을 입력받아 객체 startX,startY에 넣어주는일 */	
	private void setWordImg(float x, float y) {
		startX = x;
		startY = y;
	}
	
	private void SoundTouch(int x, int y) {

		if(MoveImg_check){
			m_word_activity.mSoundManager.play(Integer.parseInt(m_word_img_number));
		}
		
	}


	
	
	private void MoveWordImg(float x, float y) {
		// Small moves leave the anchor in place, so slow motion adds up until it passes 4 pixels
		// on either axis. Example: with the anchor at (100,100), a finger at (103,102) does
		// nothing, and a finger at (106,102) shifts the picture by (6,2) and moves the anchor
		// there.
		if((ImgDown)//눌린상태
				&&((Math.abs(startX-x)>TOUCH_TOLERANCE)//터치가 움직인 거리가 4픽셀이상 일때
						||(Math.abs(startY-y)>TOUCH_TOLERANCE))
		){
			// Both branches add the signed difference x - startX; the same holds for y below.
			if (startX > x){
				userX -= startX - x;
			}else{
				userX += x - startX;
			}
			
			if (startY < y){
				userY += y - startY;
			}else{
				userY -= startY - y;
			}
			setWordImg(x,y);//이벤트 발생한좌표
		}
	}
	

    public void MoveCheck(int x, int y) {
    	
		if(!MoveImg_check){
			// Target box is the picture's size placed at the scaled target point, grown by half
			// the picture's width and height on every side. Example: target x 100, ratio 1.5 and
			// width 60 give left 150 - 30 = 120 and right 150 + 60 + 30 = 240.
			Rect in_Move = new Rect(
					(int)(Integer.parseInt(word_story_x[Integer.parseInt(m_word_img_number)-1]) * m_display_WidthPX) - m_original_img_r_getWidth/2, 
					(int)(Integer.parseInt(word_story_y[Integer.parseInt(m_word_img_number)-1]) * m_display_HeightPX) - m_original_img_r_getHeight/2, 
					(int)(Integer.parseInt(word_story_x[Integer.parseInt(m_word_img_number)-1]) * m_display_WidthPX) + m_original_img_r_getWidth + m_original_img_r_getWidth/2, 
					(int)(Integer.parseInt(word_story_y[Integer.parseInt(m_word_img_number)-1]) * m_display_HeightPX) + m_original_img_r_getHeight + m_original_img_r_getHeight/2);
			
			// The release point of the finger is tested, not where the picture ended up.
			if(in_Move.contains(x, y)){
				MoveImg_check = true;
				m_word_activity.mSoundManager.play(Integer.parseInt(m_word_img_number));
			}
			
		}
		

		
	}

	public void setActivity(Word_Activity word_activity) {
		m_word_activity = word_activity;
	}
	
    /**
     * Picks a top-left start spot outside the inclusive box x1..x2, y1..y2, trying random spots
     * and falling back to (200, 0).
     */
    private void Rand(int x1, int x2, int y1, int y2){
    	try{
    		int Position_X = 0, Position_Y = 0;
    		
    		int doCount = 0;
    		
    		// One random number drives both axes, so the candidate spots lie on a line running
    		// from the top-left corner toward the lower right.
    		do{
    			
    			// Checked before drawing, so six random spots are tried: doCount is 6 after the
    			// sixth try, and the seventh pass takes the fallback.
    			if(doCount>5){
    				Position_X = 200;
    				Position_Y = 0;
    				break;
    			}
    			
    			double rand = Math.random();

    			Position_X = (int)((m_Width - m_original_img_r_getWidth) * rand);

    			// Keeps 103 scaled design pixels free below the picture; if the view is too short
    			// for that, the picture stays at the top.
    			if(m_Height < m_original_img_r_getHeight + (int) (103.0 * m_display_HeightPX) ){
    				Position_Y = 0;
    			}else{
    				Position_Y = (int)((m_Height - (m_original_img_r_getHeight + (int) (103.0 * m_display_HeightPX))) * rand);
    			}
    			
    			
    			doCount++;
    		}while((Position_X>=x1)&&(Position_X<=x2)&&(Position_Y>=y1)&&(Position_Y<=y2));
    		
    		userX = Position_X;
    		userY = Position_Y;
    	}catch(Exception e){
		    StringWriter sw = new StringWriter();
		    e.printStackTrace(new PrintWriter(sw));
		    Log.e("evvomex", "Word_View Rand:" + sw.toString());
    	}
    }
	
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("evvomex", "onAttachedToWindow");
        
        // Stops a second attach without a detach from decoding the bitmaps again.
        if(!isOnDraw){
	        isOnDraw = true;
	        
			// One Options object serves all three decodes, so outWidth and outHeight hold the
			// loose picture's size, which is decoded last.
			BitmapFactory.Options options = new BitmapFactory.Options();
			
		    int intOriginal = getResources().getIdentifier("wlevel0_s" + AppManager.getInstance().getStory() + "_an" + m_word_img_number, "drawable" , getContext().getPackageName());
			m_original = BitmapFactory.decodeResource(getResources(), intOriginal, options);
			m_original_r = Bitmap.createScaledBitmap(m_original, (int)(m_display_WidthPX * 800.0), (int)(m_display_HeightPX * 480.0), true);
			
		    int intOriginal_bg = getResources().getIdentifier("wlevel0_s" + AppManager.getInstance().getStory() + "_qu" + m_word_img_number + "_bg", "drawable" , getContext().getPackageName());
			m_original_bg = BitmapFactory.decodeResource(getResources(), intOriginal_bg, options);
			m_original_bg_r = Bitmap.createScaledBitmap(m_original_bg, (int)(m_display_WidthPX * 800.0), (int)(m_display_HeightPX * 480.0), true);
	
		    int intOriginal_img = getResources().getIdentifier("wlevel0_s" + AppManager.getInstance().getStory() + "_qu" + m_word_img_number + "_img","drawable" , getContext().getPackageName());
			m_original_img = BitmapFactory.decodeResource(getResources(),intOriginal_img, options);
			m_original_img_r = Bitmap.createScaledBitmap(m_original_img, (int)(options.outWidth * m_display_WidthPX), (int)(options.outHeight * m_display_HeightPX), true);
			
			m_original_img_r_getWidth = (int)(options.outWidth * m_display_WidthPX);
			m_original_img_r_getHeight = (int)(options.outHeight * m_display_HeightPX);
			
			// Passes the same target box that MoveCheck builds, so the start corner lies outside
			// it unless Rand takes its fallback.
			Rand((int)(Integer.parseInt(word_story_x[Integer.parseInt(m_word_img_number)-1]) * m_display_WidthPX) - m_original_img_r_getWidth/2, 
					(int)(Integer.parseInt(word_story_x[Integer.parseInt(m_word_img_number)-1]) * m_display_WidthPX) + m_original_img_r_getWidth + m_original_img_r_getWidth/2, 
					(int)(Integer.parseInt(word_story_y[Integer.parseInt(m_word_img_number)-1]) * m_display_HeightPX) - m_original_img_r_getHeight/2, 
					(int)(Integer.parseInt(word_story_y[Integer.parseInt(m_word_img_number)-1]) * m_display_HeightPX) + m_original_img_r_getHeight + m_original_img_r_getHeight/2);
        }
		
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        Log.e("evvomex", "onDetachedFromWindow");
        // Clears isOnDraw first so that onDraw no longer touches the bitmaps being recycled.
        if(isOnDraw){
	        isOnDraw = false;
	        
			m_original.recycle();
			m_original_bg.recycle();
			m_original_img.recycle();
			
			m_original_r.recycle();
			m_original_bg_r.recycle();
			m_original_img_r.recycle();

        }
    }

}
