/*
 * Runs the start screen. onCreate passes the display size to AppManager.setSize, starts the
 * character and cloud animations, loads a banner ad and sets up a disabled Gallery of six
 * StoryImage items. Previous and next buttons step that Gallery through CurrentStory. Each
 * onResume takes a screen-bright wake lock and starts looping background music, and each onPause
 * releases both.
 */
package com.evvomex.android.NewStoryClub0;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Main_Activity extends Activity {
	
	private AnimatedImageView mAniMainGirl;
	private AnimatedImageView mAniMainBoy;
	private AnimatedImageView mAniMainBird;

    private Animation mAnimationCloud1;
    private Animation mAnimationCloud2;
    private Animation mAnimationCloud3;
    private Animation mAnimationCloud4;

	/**
	 * Created in onResume and released and nulled in onPause.
	 */
	MediaPlayer m_Sound_BG;
	
	/**
	 * Null except between onResume and onPause.
	 */
	PowerManager.WakeLock wl = null;
	
	/**
	 * Gallery position shown; onCreate raises it to 1 and the buttons keep it between 1 and 4, so
	 * only positions 1 to 4 of the six items are selected by this code.
	 */
	private int CurrentStory = 0;
	
@Override
    
 public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		
		// Read once here and handed to AppManager.setSize.
		int width = d.getWidth();
		int height = d.getHeight();
		
		AppManager.getInstance().setSize(width, height);
		
		Log.e("evvomex", "해상도 : "+ width + " X " + height);
        
        setContentView(R.layout.main_activity);
        
        mAniMainGirl = (AnimatedImageView) findViewById(R.id.ani_main_girl);
        mAniMainGirl.setImageResource(R.anim.ani_main_girl);
        
        mAniMainBoy = (AnimatedImageView) findViewById(R.id.ani_main_boy);
        mAniMainBoy.setImageResource(R.anim.ani_main_boy);
        
        mAniMainBird = (AnimatedImageView) findViewById(R.id.ani_main_bird);
        mAniMainBird.setImageResource(R.anim.ani_main_bird);

        ImageView cloud01 = (ImageView) findViewById(R.id.cloud01);
        mAnimationCloud1 = AnimationUtils.loadAnimation(this, R.anim.ani_cloud01);
        cloud01.startAnimation(mAnimationCloud1);

        ImageView cloud02 = (ImageView) findViewById(R.id.cloud02);
        mAnimationCloud2 = AnimationUtils.loadAnimation(this, R.anim.ani_cloud02);
        cloud02.startAnimation(mAnimationCloud2);

        ImageView cloud03 = (ImageView) findViewById(R.id.cloud03);
        mAnimationCloud3 = AnimationUtils.loadAnimation(this, R.anim.ani_cloud03);
        cloud03.startAnimation(mAnimationCloud3);

        ImageView cloud04 = (ImageView) findViewById(R.id.cloud04);
        mAnimationCloud4 = AnimationUtils.loadAnimation(this, R.anim.ani_cloud04);
        cloud04.startAnimation(mAnimationCloud4);

		// 아래는 갤러리의 코드
		final Gallery gallery = (Gallery) findViewById(R.id.h_scroll);
		gallery.setSpacing(0); //아이템간 간격
		gallery.setEnabled(false); //클릭가능상태 (false-해당없음)
		gallery.setAdapter(new ViewAdapter(this));
		// The pre-increment makes CurrentStory 1 before the call, so the gallery opens on position
		// 1, the StoryImage with key "02".
		gallery.setSelection(++CurrentStory, true); // 선택 항목 지정
        
        ImageView btn_per = (ImageView) findViewById(R.id.btn_per);
	    btn_per.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) //아래는 좌우 버튼 기능
			{

	        	// Decrements only from 2, 3 or 4, so the position never goes below 1.
	        	if(CurrentStory > 1)
	        	{
	        		gallery.setSelection(--CurrentStory, true); 
	        	}  
			}
	    });
        
        
        ImageView btn_next = (ImageView) findViewById(R.id.btn_next);
	    btn_next.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
		              // Increments only from 1, 2 or 3, so the position stops at 4.
		              if(CurrentStory < 4 )
		              {
		              	  gallery.setSelection(++CurrentStory, true);
		              }
				}
		});
        
        AdView mAdView = (AdView) findViewById(R.id.adView);
        
        AdRequest adRequest = new AdRequest.Builder().build();

        // Requested once per creation of the screen.
        mAdView.loadAd(adRequest);    
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	   	if(wl != null)
    	{
    		// Both the wake lock and the player are released on every pause and recreated on
    		// resume, so a resumed screen holds exactly one of each.
    		wl.release();
    		wl = null;		
    	}
   	    if(m_Sound_BG!=null)
    	{
		   	   m_Sound_BG.stop();
		   	   m_Sound_BG.release();
		   	   m_Sound_BG = null;    
    	}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held; ON_AFTER_RELEASE
		// counts the release as user activity, so the screen stays on a little longer after
		// onPause.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,"main");  
		wl.acquire();
	    // Normally null here, since onPause clears it.
	    if(m_Sound_BG!=null)
		{
		   	   m_Sound_BG.stop();
		   	   m_Sound_BG = null;
		}
	    // MediaPlayer.create returns a player that is already prepared, so looping and start can
	    // follow at once.
	    m_Sound_BG = MediaPlayer.create(this, R.raw.bgm);    
	    m_Sound_BG.setLooping(true);
	    m_Sound_BG.start();
	}
// adapter
    public class ViewAdapter extends BaseAdapter{

        private Context mContext; 
        public ViewAdapter(Context c) { 
            mContext = c;           
        } 

        @Override 
        public int getCount() { 
            return 6; 
        } 

        @Override 
        public Object getItem(int position) { 
            return position; 
        } 

        @Override 
        public long getItemId(int position) { 
            return position; 
        } 

        @Override
        public StoryImage getView(int position, View convertView, ViewGroup parent) { 
            
        	StoryImage story_image = new StoryImage(mContext, null, "0"+(position+1));
        	return story_image;
       }
   }  

}
