/*
 * Downloads a list of files to external storage one after another, showing per-file and overall
 * progress bars, and opens Main_Activity when all of them are present. Names and sizes come from
 * two parallel Dictionary lists, matched by index. DownFileChoice skips files that are already
 * complete on disk and starts a DownloadThread for the first one that is not, then returns. The
 * thread posts progress messages and a final close message to handler, which checks the file on
 * disk and calls DownFileChoice again. A wake lock taken in onCreate is released in onPause.
 */
package com.evvomex.android.NewStoryClub0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class download extends Activity {
	
	int AllFileSize = 0;
	public String WebPath = "http://downloads.example/FDS/TalkingStory/";
	/**
	 * Folder for every file; files already here are checked and resumed rather than replaced.
	 */
	public String MobilePath = "/sdcard/TalkingStory/.pcg/";
    TextView filedownstate, filedowncount;
    DownloadThread thread;
    
	PowerManager.WakeLock wl = null;
	
	ImageButton down_start;
 
    // 프로그레스바 객체 참조 변수 
    ImageView file_down_ing,file_down_count;
    /**
     * Cleared by the back button; from then on handler ignores every message, including the
     * thread's close message.
     */
    private boolean ThreadChk = true; 
    

	/**
	 * Size of the progress bar background, read when the download starts, after layout; both bars
	 * scale against it.
	 */
	int ImgBarWidth=0;
	int ImgBarHeight=0;

	boolean FileDownSuccess=false;

	/**
	 * Bytes of the current file so far; set by the thread when it starts and increased by handler
	 * on each progress message.
	 */
	public int NowFileSize=0;
	public int NowFileCount=0;
	
	Bitmap btmFile_down_ing, btmFile_down_count;

	/**
	 * Entry i of lstFileSize is the size in bytes of the file named in entry i of lstFileName.
	 */
	List<Dictionary.Item_list> lstFileSize;
	List<Dictionary.Item_list> lstFileName;
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.download);
        
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DownLoad");
		wl.acquire(); //잠금안되게!
		
		try {
			Dictionary.getInstance().loadItem_list(getResources());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
		
		String strLessonNumber = "";
		
		String word;
		
		// With strLessonNumber empty, the keys are 0-000 for sizes and 1-000 for names.
		word = "0-000" + strLessonNumber;
		lstFileSize = Dictionary.getInstance().getMatches(word);
		word = "1-000" + strLessonNumber;
		lstFileName = Dictionary.getInstance().getMatches(word);
		

		for(int i=0; i<lstFileSize.size(); i++){
			AllFileSize=AllFileSize+Integer.parseInt(lstFileSize.get(i)._item_content);
			
		}
		
		TextView down_kor = (TextView) findViewById(R.id.down_kor);
		
		file_down_ing = (ImageView)findViewById(R.id.bar1);
        btmFile_down_ing = BitmapFactory.decodeResource(getResources(),R.drawable.download_bar2);
		
		filedownstate = (TextView) findViewById(R.id.filedownstate);
		// Reads entry 0, so the size list must hold at least one item; bytes are shown as
		// megabytes with one decimal.
		filedownstate.setText("0MB /" + String.format("%.1f",(float) Integer.parseInt(lstFileSize.get(0)._item_content) / 1024 / 1024) + "MB");	

		file_down_count = (ImageView)findViewById(R.id.bar2);
        btmFile_down_count = BitmapFactory.decodeResource(getResources(),R.drawable.download_bar2);
		filedowncount = (TextView) findViewById(R.id.filedowncount);
		filedowncount.setText(NowFileCount + 1 + "/" + lstFileSize.size() + "(" + AllFileSize / 1024 / 1024 +"MB)");

		down_kor.setText(R.string.down_msg);
		
		
		String strExternalStorageState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(strExternalStorageState)) {
			Toast.makeText(this, getString(R.string.sdcard_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		    
		boolean isWifi = AppManager.getInstance().IsWifiAvailable(this);
		boolean mobile = AppManager.getInstance().Is3GAvailable(this);
		boolean IsWibro = AppManager.getInstance().IsWibroAvailable(this);
		
		down_start = (ImageButton)findViewById(R.id.down_start);
		
		// On Wi-Fi a tap starts the download at once; on mobile or WiBro the tap first shows a
		// warning; with no connection the screen closes.
		if(isWifi){
			
			down_start.setOnClickListener(new View.OnClickListener() {
	    		  public void onClick(View v) {
	    			  	DownLoad();
	    		  }
	    	  });
			
		}else if((mobile)||(IsWibro)){
			down_start.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {
					  Toast.makeText(download.this, getString(R.string.no_wifi) + getString(R.string.info_3g), Toast.LENGTH_LONG).show();
					  DownLoad();
				  }
			  });
		}else{
			Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			finish();
		}
		    
	  }
	  
      public void DownLoad(){		  

    	try{
		//메모리 경로 만들기
		if(!new File(MobilePath).exists()&&!new File(MobilePath).isDirectory()){
			new File(MobilePath).mkdirs();
		}
		
    	// Hiding the button keeps a second tap from starting another pass; onDestroy shows it
    	// again.
    	down_start.setVisibility(View.GONE);
    	
  	  	ImageView bar_bg = (ImageView)findViewById(R.id.bar_bg1);
  	  	ImgBarWidth = bar_bg.getWidth();
  	  	ImgBarHeight = bar_bg.getHeight();
  	  	

    	DownFileChoice();

    	}catch (Exception e) {
		    StringWriter sw = new StringWriter();
		    e.printStackTrace(new PrintWriter(sw));
		    Log.e("download", "DownLoad:" + sw.toString());
    	}
      }
      

    
      
	public void DownFileChoice() {
	    // Walks forward from NowFileCount until it reaches the end or hands the file to a thread
	    // and returns, to be called again from handler.
	    while (lstFileName.size() > NowFileCount) {
	    	
	    	// Stops with a no-space toast when free space is not more than the file's full size,
	    	// even if part of the file is already saved.
	    	if(AppManager.getInstance().GetAvailableExternalMemorySize() <= Integer.parseInt(lstFileSize.get(NowFileCount)._item_content)){ //공간없는 경우
	    		Log.e("evvomex", "작다 : " + AppManager.getInstance().GetAvailableExternalMemorySize());
	    		Log.e("evvomex", "파일용량 : " + Integer.parseInt(lstFileSize.get(NowFileCount)._item_content));
				Toast.makeText(this, getString(R.string.no_space),	Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			// 파일 유무 확인
			File f = new File(MobilePath + lstFileName.get(NowFileCount)._item_content);
			
			// A file at least as long as its listed size counts as done: its bar is drawn full and
			// it is skipped.
			if (f.exists() && (f.length() >= Integer.parseInt(lstFileSize.get(NowFileCount)._item_content))) 
			{
	            NowFileSize = Integer.parseInt(lstFileSize.get(NowFileCount)._item_content);
	            AddFileDownState();
				NowFileCount++;
			} else 
			{

				// The remote address is WebPath plus the file name; the local path is MobilePath
				// plus the same name.
				thread = new DownloadThread(handler, this, WebPath + lstFileName.get(NowFileCount)._item_content, lstFileName.get(NowFileCount)._item_content);
				thread.start();
				return;
			}
		}
		
		if (lstFileName.size() <= NowFileCount) {
			Toast.makeText(this, getString(R.string.down_complete),	Toast.LENGTH_LONG).show();
			Intent i = new Intent(this, Main_Activity.class);
			startActivity(i);
			finish();
		}
	}

	
	// 프로그래스바를 증가시킬 핸들러 객체 
	final Handler handler = new Handler() { 
		
		// Created on the activity's thread, so the handler runs there and may update views.
		public void handleMessage(Message msg) { 
			
			if(ThreadChk){
				// Progress messages carry no Close key, so getInt returns 0 for them and they take
				// the else branch.
				if(msg.getData().getInt("Close") == 1){
					File f = new File(MobilePath + lstFileName.get(NowFileCount)._item_content);
						
					// The close message arrives after success and failure alike, so completion is
					// judged from the file length on disk.
					if (f.exists() && (f.length() >= Integer.parseInt(lstFileSize.get(NowFileCount)._item_content))) {
						NowFileCount++;
						DownFileChoice();
					} else { // 1. 에러 2. 완전하게 다 받지 못한경우
						Toast.makeText(download.this, getString(R.string.down_incomplete),	Toast.LENGTH_LONG).show();
						finish();
					}
				}else{
					NowFileSize = NowFileSize + msg.getData().getInt("DownSize");
					AddFileDownState();
				}
			}
		}
	};
		
	private void AddFileDownState(){ 
		
		// Top bar shows the share of the current file received. Example: a 300 px bar with 2 MB of
		// a 4 MB file gives 150 px. A width of 0 is raised to 1 because createScaledBitmap needs a
		// positive width.
		int temp_intImgBar1Width = (int) ((float)ImgBarWidth * ((float)NowFileSize / Float.parseFloat(lstFileSize.get(NowFileCount)._item_content)));	
		if(temp_intImgBar1Width <=0){
			temp_intImgBar1Width= 1;
		}
		Bitmap resized1 = Bitmap.createScaledBitmap(btmFile_down_ing, temp_intImgBar1Width, ImgBarHeight, true);
		file_down_ing.setImageBitmap(resized1);
		
		
		// Lower bar counts finished files rather than bytes; 3 of 6 files on a 300 px bar gives
		// 150 px.
		int temp_intImgBar2Width = (int) ((float)ImgBarWidth * ((float)NowFileCount/ (float)lstFileSize.size()));	
		if(temp_intImgBar2Width <=0){
			temp_intImgBar2Width= 1;
		}		
		Bitmap resized2 = Bitmap.createScaledBitmap(btmFile_down_count, temp_intImgBar2Width, ImgBarHeight, true);
		file_down_count.setImageBitmap(resized2);
		
		filedownstate.setText(String.format("%.1f",(float) NowFileSize / 1024 / 1024) + "MB /" + String.format("%.1f",(float) Integer.parseInt(lstFileSize.get(NowFileCount)._item_content) / 1024 / 1024) + "MB");		
		filedowncount.setText(NowFileCount + 1 + "/" + lstFileSize.size() + "(" + AllFileSize / 1024 / 1024 + "MB)");
	}
	
    /**
     * The wake lock is released on the first pause and not taken again on resume.
     */
    protected void onPause()
    {
    	super.onPause();
    	if(wl != null){
	    	wl.release();
	    	wl = null;
    	}
    }
    
    /**
     * Tells the thread to stop after its current chunk; it still closes the file and posts its
     * close message.
     */
    protected void onDestroy() {
        super.onDestroy();
        if(thread!=null)
        {
	        thread.loop = false;
	        thread = null;
        }
        
        if(down_start != null){
        	down_start.setVisibility(View.VISIBLE);
        }
        
    }
    
    @Override
    public void onBackPressed() {
    	// Set before the thread is stopped, so its final close message neither checks the file nor
    	// starts the next one.
    	ThreadChk = false;

	    if(thread!=null)
	    {
	        thread.loop = false;
	        thread = null;
	    }

        Toast.makeText(this, getString(R.string.down_incomplete), Toast.LENGTH_SHORT).show();
        finish();
      	super.onBackPressed();
    }

    

    
    /**
     * Downloads one file, appending to any part of it already on disk, and reports through the
     * handler it was given.
     */
    public class DownloadThread extends Thread
	{
    	private String m_FileUrl;
    	private String m_FileName;
    	long fileSize;
    	long remains;
    	/**
    	 * Cleared by the activity to stop the read loop; checked once per chunk.
    	 */
    	boolean loop = true;
    	download m_view;

    	// 메시지 핸들러
    	Handler mHandler;

    	// 생성자

    	public DownloadThread(Handler h, download _view, String _FileUrl, String _FileName) {

    		mHandler = h;
    		m_FileUrl = _FileUrl;
    		m_FileName = _FileName;
    		m_view = _view;
		}

    	/**
    	 * Milliseconds, used for connecting and for each read.
    	 */
    	static final int DEFAULT_TIMEOUT = 30000;
    	static final int DOWNLOAD_DONE = 0;
    	long lengthOfFile = 0;

    	// 이어받기 위치부터 파일을 받아 저장한다

		public void run() {
			RandomAccessFile output = null;
			InputStream in = null;
			try {
				byte[] Data = new byte[1024];

				int nReadByte = 0;

				// A missing file is created empty so that its length, zero, serves as the resume
				// offset.
				File file = new File(MobilePath + m_FileName);
				if(!file.exists()){
					file.createNewFile();
				}
				output = new RandomAccessFile(file.getAbsolutePath(), "rw");
				
				// The current length is both where writing continues and the first byte requested
				// through the Range header.
				fileSize = output.length();
				output.seek(fileSize);

				URL FileUrl = new URL(m_FileUrl);
				URLConnection URLConn = FileUrl.openConnection();
				URLConn.setRequestProperty("Range", "bytes=" + fileSize + "-");

				URLConn.setConnectTimeout(DEFAULT_TIMEOUT);
				URLConn.setReadTimeout(DEFAULT_TIMEOUT);
				URLConn.connect();

				// A server that ignores the Range sends the whole file: it replaces the part saved.
				if (fileSize > 0 && URLConn instanceof HttpURLConnection && ((HttpURLConnection) URLConn).getResponseCode() == HttpURLConnection.HTTP_OK) {
					fileSize = 0;
					output.setLength(0);
				}

				// Bytes the server will send from the offset; -1 when no length is given.
				remains = URLConn.getContentLength();
				lengthOfFile = remains + fileSize;

				// A zero or unknown length ends the run here; finally still posts the close
				// message, and handler then judges the file by its length.
				if (remains <= 0) {
					return;
				}

				in = URLConn.getInputStream();
				
				// Progress starts at the bytes already saved, so the top bar resumes where it left
				// off.
				NowFileSize = (int) fileSize;
				if (fileSize < lengthOfFile) {
					while ((nReadByte = in.read(Data)) != -1) {
						if (!loop)
							break;

						// A short pause for each chunk of up to 1 KB slows the transfer and the
						// rate of progress messages.
						Thread.sleep(10);
						// 파일 바이트 형태로 파일을 다운로드 받자*^^*
						output.write(Data, 0, nReadByte);
						// 핸들러에 메시지를 보내 프로그래스바롤 증가 시켜보자~!
						Message msg = mHandler.obtainMessage();

				        // 메시지 해석을 위한 번들 생성
				        Bundle b = new Bundle();
				        
				        // Reports only this chunk's bytes; handler keeps the running total.
				        b.putInt("DownSize", nReadByte);
				        msg.setData(b); 
						// 메시지 전송 
						mHandler.sendMessage(msg);
					}
				}
				// 스트림들을 모두 닫는다.
				in.close();
				output.close();
				FileDownSuccess = true;
			} catch (Exception e) {
				Log.e("Download", String.valueOf(e.getMessage()));
				FileDownSuccess = false;
			}finally {
				try {
					if (in != null) in.close();
					if (output != null) output.close();
				} catch (IOException e) {
				}
				// Posted in every case after the streams close, so handler always learns that this
				// file's run is over.
				Message msg = mHandler.obtainMessage();

				// 메시지 해석을 위한 번들 생성
				Bundle b = new Bundle();
				
				b.putInt("Close", 1);
				msg.setData(b); 
				// 메시지 전송 
				mHandler.sendMessage(msg);
			}
		}
	}
}
