/*
 * Shows the current story's words in a horizontal Gallery, one Word_View per word, with back and
 * forward arrows and a close button. Each resume counts the words from a comma-separated string
 * resource and loads one sound per word into a fresh SoundManager under indices 1 to wordCount.
 * Each pause destroys that SoundManager. The adapter reads wordCount and the Gallery's selection
 * to size the list and to show or hide the arrows, so onResume must set wordCount before the
 * Gallery asks for views.
 */
package com.evvomex.android.NewStoryClub0;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Word_Activity extends Activity {
	
	ViewAdapter	    view_adapter;
	Gallery         gallery;
		
	ImageView       btn_per,                                    btn_next;	
	/**
	 * CurrentStory changes only through the arrow buttons, not through swipes in the Gallery.
	 */
	private int     CurrentStory = 0;
	Word_View  word_img;
	private   int wordCount = 0;
    
    InterstitialAd interstitial;
    
    public static final int Sound_1				= 0x0001;
    public static final int Sound_2				= 0x0002;
    public static final int Sound_3				= 0x0003;  
    public static final int Sound_4				= 0x0004;
    public static final int Sound_5				= 0x0005;
           
    SoundManager mSoundManager; 
       
	private AnimatedImageView mAniMenuGirl;
	private AnimatedImageView mAniMenuBoy;
	 
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word);
        
      //////////////////////AdMob//////////////////////////////
      	interstitial = new InterstitialAd(this);
      	// Insert the Ad Unit ID
      	interstitial.setAdUnitId(getString(R.string.admob_id_popup));
      	AdRequest adRequest = new AdRequest.Builder().build();
      	// Load ads into Interstitial Ads
      	interstitial.loadAd(adRequest);
      	//////////////////////////////////////////////////////////
      	
      	mAniMenuGirl = (AnimatedImageView) findViewById(R.id.ani_menu_girl);
        mAniMenuGirl.setImageResource(R.anim.ani_menu_girl);
         		
        mAniMenuBoy = (AnimatedImageView) findViewById(R.id.ani_menu_boy);
        mAniMenuBoy.setImageResource(R.anim.ani_menu_boy);
      	
      	
        btn_per = (ImageView)findViewById(R.id.btn_per);
        btn_next = (ImageView)findViewById(R.id.btn_next);
        gallery = (Gallery)findViewById(R.id.h_scroll);
        gallery.setFadingEdgeLength(0);
        gallery.setSpacing(10);
        view_adapter = new ViewAdapter(this);
        gallery.setAdapter(view_adapter);
        
        btn_per.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// The decrement happens before setSelection, and the guard keeps the index at 0 or
        		// above.
        		if(CurrentStory>0){
        			gallery.setSelection(--CurrentStory, true);
        		}        		
        	}
		});
        
        btn_next.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {        		
        		// With wordCount 5, the forward arrow moves at most to index 4.
        		if (CurrentStory<wordCount-1){
        			gallery.setSelection(++CurrentStory, true);
        		}
        	}
		});
        
        ImageView menu_off = (ImageView)findViewById(R.id.menu_off);
        menu_off.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {        		
        		finish();
        	}
		});       
    }
	
	protected void onDestroy() {    
		super.onDestroy();
		//////////////////////AdMob//////////////////////////////
		boolean showInterstitial = Math.random() > 0.5;
		// Math.random() above 0.5 shows the interstitial on about half of exits, and only if
		// loading has already finished.
		if(showInterstitial)
		{
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
		//////////////////////////////////////////////////////////
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		
		// A new SoundManager on every resume pairs with the destroy in onPause.
		mSoundManager = new SoundManager(this);
        mSoundManager.Init(this);
        // If the story has no such resource, getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        int intword_story_x = getResources().getIdentifier("word_story_x" + AppManager.getInstance().getStory(), "string", getPackageName());
        // "a,b,c" gives 3 words. split drops trailing empty strings, so "a,b," gives 2.
        wordCount = getResources().getString(intword_story_x).split("[,]").length;        
       
        for (int i = 1; i <= wordCount; i++) {
            // Sound indices start at 1 to match the Word_View numbers, which are position + 1.
            int intSound = getResources().getIdentifier("l0_" + AppManager.getInstance().getStory() + "_" + i, "raw", getPackageName());
            mSoundManager.addSound(i, intSound); 
		} 
        // The gallery counted the items when the adapter was set: it is told once the words are
        // counted.
        if(gallery.getCount()!=wordCount) view_adapter.notifyDataSetChanged();
 	}
	
	@Override
	   protected void onPause() {	   
	      super.onPause();	            
	      mSoundManager.destroy();  
	   }
		
    public class ViewAdapter extends BaseAdapter {        
        private Context mContext; 
        
        public ViewAdapter(Context c) 
        {                
            mContext = c;
        }        
        
        public int getCount() 
        {                
            // One item per word of the current story; 0 until onResume counts them.
            return wordCount;     
        }
        
        public Object getItem(int position) 
        {                               
            // The position itself stands in as the item, since each word is identified by its
            // number.
            return position;
        }
        
        public long getItemId(int position) 
        {   
            return position;        
        } 
                
        /**
         * A new Word_View is built on each call without reusing convertView. word_img holds the
         * last one built, which need not be the one on screen; the arrows follow the selected one.
         */
        public Word_View getView(int position, View convertView, ViewGroup parent) 
        {
            word_img = new Word_View(mContext, null, ""+(position+1));
        	word_img.setActivity(Word_Activity.this);        	
        	word_img.m_word_img_number = ""+(position+1);
        	// When nothing is selected this is -1. That leaves the back arrow as it was and shows
        	// the forward arrow.
        	int selected = gallery.getSelectedItemPosition();
        	
        	if(selected==0){
        		btn_per.setVisibility(View.GONE);
        	} else if(selected>0){
        		btn_per.setVisibility(View.VISIBLE);
        	}
        	
        	// Arrow visibility follows the selected word: with wordCount 5, word 4 hides the next
        	// arrow.
        	if(selected==wordCount-1){
        		btn_next.setVisibility(View.GONE);
        	} else if(selected<wordCount-1){
        		btn_next.setVisibility(View.VISIBLE);
        	}
        	
        	return word_img;                
        } 
        
    }// End ViewAdapter
}
