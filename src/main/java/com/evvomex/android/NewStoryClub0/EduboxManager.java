package com.evvomex.android.NewStoryClub0;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

/**
 * Base of AppManager: the display size, its scale factors from the 800x480 design screen, the
 * network state and the free external storage.
 */
public class EduboxManager {
	private int m_width = 0;
	private int m_height = 0;

	public void setSize(int width, int height)
	{
		m_width = width;
		m_height = height;
	}

	public int getWidth()
	{
		return m_width;
	}

	public int getHeight()
	{
		return m_height;
	}

	public double getDisplay_WidthPX()
	{
		return m_width / 800.0;
	}

	public double getDisplay_HeightPX()
	{
		return m_height / 480.0;
	}

	public boolean IsWifiAvailable(Context context)
	{
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public boolean Is3GAvailable(Context context)
	{
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public boolean IsWibroAvailable(Context context)
	{
		return isConnected(context, ConnectivityManager.TYPE_WIMAX);
	}

	private boolean isConnected(Context context, int type)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network type the device lacks has no NetworkInfo.
		NetworkInfo info = cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	public long GetAvailableExternalMemorySize()
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
