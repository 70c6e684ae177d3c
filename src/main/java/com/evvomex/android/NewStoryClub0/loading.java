/*
 * Shows a splash layout, then after 500 milliseconds opens Main_Activity and closes itself. When
 * external storage is not mounted, it shows a long toast and finishes instead, so the main screen
 * is never started.
 */
package com.evvomex.android.NewStoryClub0;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

public class loading extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.loading);
        
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
        	Toast.makeText(this, "USB가 연결되어 있으면 동영상 재생이 되지 않습니다. 분리후 다시 시작해 주십시오.", Toast.LENGTH_LONG).show();
        	finish();
		}else{
			 Handler mHandler = new Handler(); 
		     mHandler.postDelayed(new Runnable() { 
		          public void run() { 
		        	  MoveView();
		          } 
		     }, 500); 
		}

    }
   
    private void MoveView() {
    	Intent i = new Intent(this, Main_Activity.class);
    	startActivity(i);
    	finish();
	}
   
}
