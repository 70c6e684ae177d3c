/*
 * Plays short sounds through a SoundPool that allows one stream at a time, keyed by integer
 * indices the caller chooses rather than by SoundPool sample ids. Calls must come in order:
 * constructor, Init, addSound, then play or playLooped, and only after that stop or resume for the
 * same index. destroy unloads every loaded sample, and Init must run again before further use.
 */
package com.evvomex.android.NewStoryClub0;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;

public class SoundManager {
	private static final String LOG_TAG = SoundManager.class.getSimpleName();
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private Context mContext;
	private HashMap<Integer, Integer> mSoundPoolMap;
	// The stream that play or playLooped last started for each index, for stop and resume.
	private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
	
	public SoundManager(Context ctx) {
        mContext = ctx;
    }
	
	public void Init(Context context) {
		// With a stream limit of 1, starting a second sound makes SoundPool stop the one already
		// playing.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	public void destroy() {
        // The null check turns a second destroy call into a no-op.
        if(mSoundPoolMap != null)
        {
            Collection<Integer> values = mSoundPoolMap.values();
            for(Integer value : values)
            {
                mSoundPool.unload(value);
                Log.d(LOG_TAG, "destroy sound id " + value);
            }
 
            mSoundPool.release();
            mSoundPoolMap = null;
        }
    }

	public void addSound(int Index, int SoundID) {
		// load returns a sample id at once. A repeated Index replaces the earlier id in the map.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public void play(int index) {
		// The volume is the music stream's current level as a fraction of its maximum: level 6 of
		// 15 gives 0.4 on both channels.
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1.0f));
	}
	public void playLooped(int index) {
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A loop count of -1 repeats the sound until stop is called for this index.
		mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1.0f));
	}
	public void stop(int index) {
		// If the index was never played, get returns null and unboxing it throws
		// NullPointerException.
		mSoundPool.stop(mStreamMap.get(index));
	}
	public void resume(int index) {
		mSoundPool.resume(mStreamMap.get(index));
	}

}
