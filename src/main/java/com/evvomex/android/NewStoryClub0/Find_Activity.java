/*
 * Runs one round of the spot-finding screen for the story key held by AppManager. It shows five
 * words from a string resource in word boxes, hands itself to the Find_View, and reacts to that
 * view's two callbacks. FindOK marks the box for a found index and plays a short sound. great_view
 * plays a second sound, shows a completion animation and closes the screen three seconds later.
 * Both callbacks use a sound manager that exists only between onResume and onPause, and closing
 * the screen may show an interstitial ad.
 */
package com.evvomex.android.NewStoryClub0;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Find_Activity extends Activity {

	/**
	 * Requested once in onCreate and shown, if at all, only from onDestroy.
	 */
	InterstitialAd interstitial;
	
	/**
	 * Five comma-separated words for the current story; indices 0 to 4 are read, so a resource
	 * with fewer entries throws ArrayIndexOutOfBoundsException in onCreate.
	 */
	private String[] find_story_name;
	private String[] find_story_x;
	private String[] find_story_y;
	
	/**
	 * Box n+1 shows word n and is the box FindOK marks for index n.
	 */
	private TextView wordbox1;
	private TextView wordbox2;
	private TextView wordbox3;
	private TextView wordbox4;
	private TextView wordbox5;
	
	/**
	 * Looked up only when great_view runs, which then makes it visible.
	 */
	private AnimatedImageView mAniGreat;
	
	private AnimatedImageView mAniMenuGirl;
	private AnimatedImageView mAniMenuBoy;
	private AnimatedImageView mAniMenuBird;	
	private Animation mAnimationCloud1;
	private Animation mAnimationCloud2;
	private Animation mAnimationCloud3;
	private Animation mAnimationCloud4;	
	
	/**
	 * Recreated in every onResume and destroyed in every onPause; FindOK and great_view call it,
	 * so they depend on being reached between those two calls.
	 */
	SoundManager mSoundManager;
	/**
	 * Keys registered in onResume: Sound_1 plays for each newly found spot, Sound_2 once on
	 * completion.
	 */
	public static final int Sound_1 = 1;
	public static final int Sound_2 = 2;	
	
    /**
     * Bound to the thread that creates the activity, so the delayed finish posted in great_view
     * runs on that thread.
     */
    private Handler handler = new Handler();
	
	private Find_View m_find_view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.find);
        
        interstitial = new InterstitialAd(this);
        // The ad unit id comes from a string resource; loading is asynchronous, hence the isLoaded
        // check in onDestroy.
        interstitial.setAdUnitId(getString(R.string.admob_id_popup));        
        
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
        
        wordbox1 = (TextView) findViewById(R.id.wordbox1);
        wordbox2 = (TextView) findViewById(R.id.wordbox2);
        wordbox3 = (TextView) findViewById(R.id.wordbox3);
        wordbox4 = (TextView) findViewById(R.id.wordbox4);
        wordbox5 = (TextView) findViewById(R.id.wordbox5);
        
        // Words to find for the current story
        int find_story_name_num = getResources().getIdentifier("find_story"+AppManager.getInstance().getStory()+"_name", "string", getPackageName());
		// The pattern splits on each single comma only, so any spaces around a word stay in the
		// displayed text.
		find_story_name = getResources().getString(find_story_name_num).split("[,]");
		
		wordbox1.setText(find_story_name[0]);
		wordbox2.setText(find_story_name[1]);
		wordbox3.setText(find_story_name[2]);
		wordbox4.setText(find_story_name[3]);
		wordbox5.setText(find_story_name[4]);
		
      m_find_view = (Find_View) findViewById(R.id.findimg);
      
      // Must happen before the first touch, since Find_View reaches FindOK and great_view through
      // this reference.
      m_find_view.setActivity(this);
      
      
      ImageView menu_off = (ImageView) findViewById(R.id.menu_off);
      menu_off.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Finishing leads to onDestroy, which may show the interstitial.
				finish();
			}
      });


		mAniMenuGirl = (AnimatedImageView) findViewById(R.id.ani_menu_girl);
		mAniMenuGirl.setImageResource(R.anim.ani_menu_girl);

		mAniMenuBoy = (AnimatedImageView) findViewById(R.id.ani_menu_boy);
		mAniMenuBoy.setImageResource(R.anim.ani_menu_boy);

		mAniMenuBird = (AnimatedImageView) findViewById(R.id.ani_menu_bird);
		mAniMenuBird.setImageResource(R.anim.ani_menu_bird);
      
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
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Gives roughly a one-in-two chance of showing the ad on each close.
		boolean showInterstitial = Math.random() > 0.5;
		
		if (showInterstitial) 
		{
			// The ad may still be loading or may have failed to load, in which case nothing is
			// shown.
			if(interstitial.isLoaded())
			{
				interstitial.show(); 
			}
		}	
	}
	

	/**
	 * Marks word box i+1 as found by swapping its background, setting its text to the opaque
	 * colour 0xff34fdff and playing Sound_1; indices outside 0 to 4 fall to default and do
	 * nothing. Find_View calls it at most once per spot, guarded by its found flags.
	 */
	public void FindOK(int i)
	{					
		switch(i)
        {			
        	case 0 :
        		wordbox1.setBackgroundResource(R.drawable.find_word_bg_o);
        		wordbox1.setTextColor(0xff34fdff);
        		mSoundManager.play(Sound_1);		
        		break;
        	case 1 :
        		wordbox2.setBackgroundResource(R.drawable.find_word_bg_o);
        		wordbox2.setTextColor(0xff34fdff);
        		mSoundManager.play(Sound_1);	
        		break;
        	case 2 :
        		wordbox3.setBackgroundResource(R.drawable.find_word_bg_o);
        		wordbox3.setTextColor(0xff34fdff);
        		mSoundManager.play(Sound_1);				
        		break;
        	case 3 :
        		wordbox4.setBackgroundResource(R.drawable.find_word_bg_o);
        		wordbox4.setTextColor(0xff34fdff);
        		mSoundManager.play(Sound_1);					
        		break;
	    	case 4 :
	    		wordbox5.setBackgroundResource(R.drawable.find_word_bg_o);
	    		wordbox5.setTextColor(0xff34fdff);
	    		mSoundManager.play(Sound_1);					
	    		break;
	    	default:
				break;
        }
	}
	
	/**
	 * Find_View calls this only on the tap that finds the last of the five spots.
	 */
	public void great_view()
	{
		// Play the success sound
		mSoundManager.play(Sound_2);

		mAniGreat = (AnimatedImageView) findViewById(R.id.great);
		mAniGreat.setVisibility(View.VISIBLE);
		
		mAniGreat.setImageResource(R.anim.ani_great);

        Runnable notification = new Runnable() {
            public void run() {
                Find_Activity.this.finish();
            }
        };
        // The 3000 ms delay lets the completion animation play for three seconds before the screen
        // closes; closing then runs onDestroy and its ad roll.
        handler.postDelayed(notification, 3000);
	}
	
	
	/**
	 * Resumes the view first, which reloads its bitmaps and coordinates, then builds a fresh sound
	 * manager to replace the one destroyed in onPause.
	 */
	protected void onResume() 
	{
		super.onResume();

		m_find_view.onResume();
		
		// Create the sound effects
		mSoundManager = new SoundManager(this);
		mSoundManager.Init(this);
		mSoundManager.addSound(Sound_1, R.raw.dap);
		mSoundManager.addSound(Sound_2, R.raw.great);
	}

	protected void onPause() 
	{
		super.onPause();

		// Clears the view's draw flag and recycles its bitmaps, so onDraw stops touching them.
		m_find_view.onPause();

		mSoundManager.destroy();
	}
}
