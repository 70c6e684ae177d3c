package com.evvomex.android.NewStoryClub0;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Plays the story video chosen in AppManager with timed subtitles, and closes when the video ends.
 */
public class Story_Activity extends Activity {
	private String MP4_FileName;
	private int playPosition = 0;
	private int arrayCount = -1;

	VideoView video;
	private Handler handler = new Handler();
	InterstitialAd interstitial;
	
	private TextView Subtitles;
	private boolean Video_isPlaying = false;
	boolean Subtitles_Gone = true;
	
	String[] arrSubTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);		
 
		//////////////////////AdMob//////////////////////////////
		interstitial = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(getString(R.string.admob_id_popup));
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load ads into Interstitial Ads
		interstitial.loadAd(adRequest);
		//////////////////////////////////////////////////////////
        
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(Story_Activity.this, getString(R.string.not_play), Toast.LENGTH_LONG).show();
			finish();                   
		} else {					
			// The story number is a 1-based decimal string: "1" selects story0_01, and only 1 to 6
			// fall inside arrStory.
			int idx = Integer.parseInt(AppManager.getInstance().getStory(), 10);				
	        int[] arrStory = new int[] {R.raw.story0_01,R.raw.story0_02,R.raw.story0_03,R.raw.story0_04,R.raw.story0_05,R.raw.story0_06};
			
			video = (VideoView) findViewById(R.id.vodplayer);
			video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + arrStory[idx-1]));
			
			final MediaController mc = new MediaController(this);
			video.setMediaController(mc);
			video.postDelayed(new Runnable() { // 화면에 비디오 컨트롤러를 나타나게 함 
				@Override
				public void run() {
					mc.show(0);
				}
			}, 100);
			video.start();
			Video_isPlaying = true;
			
			video.setOnCompletionListener(new OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer arg0) {
                	  Video_isPlaying = false;	// 비디오 실행 상태값을 false 로 변경 
                	  finish();
                  }
           });
			
			Subtitles = (TextView)findViewById(R.id.Subtitles);
			Subtitles.setTextColor(Color.WHITE);
			Subtitles.setTextSize(20);
			Subtitles.setBackgroundColor(0x77000000);
			Subtitles.setVisibility(View.GONE);
			
			// The subtitle array is named after the story number, so "3" reads array story3. Each
			// entry is "start#end#text" in whole seconds.
			int intStory = getResources().getIdentifier("story" + AppManager.getInstance().getStory(), "array", getPackageName());
			arrSubTitle = getResources().getStringArray(intStory);	// resource 의 string 값을 가질 array 리소스 생성  
			
		
		}
	}
	 
	@Override
	protected void onDestroy() {    
		super.onDestroy();
		//////////////////////AdMob//////////////////////////////
		boolean showInterstitial = Math.random() > 0.5;
		if(showInterstitial)
		{
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
		//////////////////////////////////////////////////////////
	}
	
	
	// 동영상 자막  
	public void Subtitles_view(){
		// The position is read when this method is called, and the runnable uses it 100 ms later.
		final int position = (video.getCurrentPosition() / 1000);		// 현재 동영상의 위치값을 초로 변환 
		
		if(Video_isPlaying)		// 동영상 실행 상태값이 false 가 아닐 경우 
		{
			Runnable notification = new Runnable() {	// 핸들러를 통해 실행할 Runnable 생성 
				public void run() {
					for(int i=0; i<arrSubTitle.length; i++)	// 자막 array length 값으로 for 문 처리 
					{					
						// Start is inclusive and end exclusive, so "3#7#Hi" shows from second 3
						// through second 6. arrayCount skips setting the same text again while it shows.
						if(position >= Integer.parseInt(arrSubTitle[i].split("[#]")[0]) && position < Integer.parseInt(arrSubTitle[i].split("[#]")[1]))
						// 현재 동영상 위치값이 자막 array split 처리한 array[0] 와 array[1] 사이 값일 경우 처리  
						{
							Subtitles_Gone = false;		// 현재 자막이 Gone 이 아닐 경우 값을 false 로 변경 
							if(arrayCount != i)			// 자막 array count 값과 i 값이 같지 않을 경우 수행하도록 처리  
							{
								Subtitles.setVisibility(View.VISIBLE);					// 자막을 노출 설정	
								Subtitles.setText(arrSubTitle[i].split("[#]")[2]);		// 자막 array[2] 의 값을 자막 Text 로 설정	
								arrayCount = i;											// 자막이 나온 순서값을 저장
							}
						}
					}
					
					if(Subtitles_Gone)	// 현재 자막이 Gone 일 경우 자막 Gone 처리	(자막이 Gone 이 아니면, 위 for문을 실행했으므로 다음 작업을 위해 false 처리) 
					{
						Subtitles.setVisibility(View.GONE);	// 자막 비노출
						arrayCount = -1;
					}	
					else {
						Subtitles_Gone = true;	// 자막 상태 
					}
					// Each run schedules the next one. The chain ends once Video_isPlaying is
					// false, after onPause or completion, and the last call hides the text.
					Subtitles_view();	//  자막 처리를 위함 만든 함수 다시 호출 	
				}
			};
			handler.postDelayed(notification, 100);	// 핸들러를 통해 0.1초 마다 위 Runnable 을 반복 실행 
		}
		else {	// 동영상 실행되지 않을 때 자막 값 비노출 처리 
			Subtitles.setVisibility(View.GONE);	
			arrayCount = -1;
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A saved position of 0 means onResume does not seek.
		playPosition = video.getCurrentPosition();
		Video_isPlaying = false;	// 동영상 실행 상태값 변경
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playPosition != 0) {
			video.seekTo(playPosition);
			video.start();
		}
		Video_isPlaying = true;	// 동영상 실행 상태값 변경
		// Every resume starts a new subtitle chain.
		Subtitles_view();		//  자막 처리를 위함 만든 함수 다시 호출 
	}
	
	
}
