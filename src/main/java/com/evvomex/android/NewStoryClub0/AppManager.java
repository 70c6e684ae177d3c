/*
 * Keeps app-wide state in one lazily created instance: the current story key, which the find
 * screen appends to resource names, and an optional StoryImage whose InitSetting call
 * InitStoryImage forwards, doing nothing while none is set.
 */
package com.evvomex.android.NewStoryClub0;

public class AppManager extends EduboxManager {
	private	static AppManager  s_instance=null;
	private StoryImage m_StoryImage;

	private String m_story_choice = "";
	
	public static AppManager getInstance()
    {
        if (s_instance==null) { s_instance = new AppManager(); }
        return s_instance;
    }
	
	public void setStory(String ix)
	{
		m_story_choice = ix;
	}

	public String getStory()
	{
		return m_story_choice;
	}
	
	public void setStoryImage(StoryImage _StoryImage)
	{
		m_StoryImage = _StoryImage;
	}
	
	public void InitStoryImage()
	{
		if(m_StoryImage!=null)
		{
			m_StoryImage.InitSetting();
		}
	}
}
