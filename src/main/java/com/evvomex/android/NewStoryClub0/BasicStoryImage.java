/*
 * A plain View subclass that adds nothing beyond passing the layout-inflation constructor through.
 */
package com.evvomex.android.NewStoryClub0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BasicStoryImage extends View 
{
    public BasicStoryImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    

}
