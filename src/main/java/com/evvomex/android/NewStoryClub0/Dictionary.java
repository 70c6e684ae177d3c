package com.evvomex.android.NewStoryClub0;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide index from dash-joined path prefixes to entries read from R.raw.file_list.
 */
public class Dictionary {
	
	public static class Item_list {
	
	        public final String 		_item_part_1b;
	        public final String 		_item_1depth_3b;
	        public final String 		_item_2depth_3b;
	        public final String 		_item_3depth_1b;
	        public final String 		_item_content;
	        
	        public Item_list(String item_part_1b, String item_1depth_3b, String item_2depth_3b, String item_3depth_1b, String item_content) {
	            _item_part_1b = item_part_1b;
	            _item_1depth_3b = item_1depth_3b;
	            _item_2depth_3b = item_2depth_3b;
	            _item_3depth_1b = item_3depth_1b;
	            _item_content = item_content;
	        }
	}
	
	private static final Dictionary sInstance = new Dictionary();	

	private final Map<String, List<Item_list> > mDict = new ConcurrentHashMap<String, List<Item_list> >();
	
	
	private boolean mLoaded = false;
	
	public static Dictionary getInstance()
	{
		return sInstance;
	}
	
	private Dictionary()
	{
		
	}
	
	/**
	 * Returns at once and loads on a new thread, so getMatches can return an empty list until
	 * that thread takes the lock, and waits for the loading to end after that. Extra calls made
	 * before then start more threads, but loadItem_list shares this lock and rechecks mLoaded, so
	 * those threads add nothing. A read failure is rethrown on the loader thread.
	 */
	public synchronized void ensureLoaded(final Resources resources) 
	{
		if (!mLoaded) 
		{
			
			// Load dictionary asynchronously	
			new Thread(new Runnable() 
			{
				@Override public void run() 
				{
					try 
					{
						loadItem_list(resources);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}

			}).start();
		}
	}
	
	public synchronized void loadItem_list(Resources resources) throws IOException 
	{
		if (!mLoaded) 
		{
			final InputStream inputStream = resources.openRawResource(R.raw.file_list);
			final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			
			try {
				while ((line = reader.readLine()) != null) 
				{
					// Fields are split on "-", so a dash inside a field shifts every later field.
					// Fields after the fifth are ignored.
					String[] strings = TextUtils.split(line, "-");
					// Each entry needs all five fields
					if (strings.length < 5) continue;

					addWord(strings[0].trim(), strings[1].trim(), strings[2].trim(), strings[3].trim(), strings[4].trim());
				}
				
			} finally {
				reader.close();
			}
			// Set only after the whole file has been read. If reading throws, a later call reads
			// the file again from the start.
			mLoaded = true;
		}
	}
	
	/**
	 * Exact-key lookup. An unknown key is logged and returns an immutable empty list; a known key
	 * returns the internal list itself, once loadItem_list has let go of the lock.
	 */
	public synchronized List<Item_list> getMatches(String query) 
	{
		final List<Item_list> list = mDict.get(query);
		
		if(list == null) {
			Log.e("evvomex", "getMatches null");
		}

		return list == null ? Collections.<Item_list> emptyList() : list;
	}
	
	/**
	 * Files one entry under each of its four prefixes, e.g. "A", "A-B01", "A-B01-C02" and
	 * "A-B01-C02-D". A query at any depth therefore returns every entry beneath it. The content
	 * field is never part of a key.
	 */
	private void addWord(String item_part_1b, String item_1depth_3b, String item_2depth_3b, String item_3depth_1b, String item_content) 
	{
		final Item_list theWord = new Item_list(item_part_1b, item_1depth_3b, item_2depth_3b, item_3depth_1b, item_content);
		
		addMatch(item_part_1b, theWord);
		addMatch(item_part_1b + "-" + item_1depth_3b, theWord);
		addMatch(item_part_1b + "-" + item_1depth_3b + "-" + item_2depth_3b, theWord);
		addMatch(item_part_1b + "-" + item_1depth_3b + "-" + item_2depth_3b + "-" + item_3depth_1b, theWord);
	}

	/**
	 * Reached only from loadItem_list while its lock is held; the per-key ArrayList has no locking
	 * of its own.
	 */
	private void addMatch(String query, Item_list item_list) 
	{
		List<Item_list> matches = mDict.get(query);
		if (matches == null) 
		{
			matches = new ArrayList<Item_list>();
			mDict.put(query, matches);
		}
		matches.add(item_list);
	}	
}
