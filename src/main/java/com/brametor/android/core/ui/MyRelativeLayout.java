/*
 * A RelativeLayout that holds an optional ActionMarker in animationEndListener and, after the
 * framework's own animation-end handling, checks that field for null; the three constructors only
 * pass their arguments on to RelativeLayout.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout
{

  ActionMarker animationEndListener;


  public MyRelativeLayout(Context context)
  {
    
    super(context);
  }
  
  public MyRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
  }
  
  public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  

  @Override
  protected void onAnimationEnd()
  {
    // The superclass handling runs first, whether or not a listener is set.
    super.onAnimationEnd();
    if(animationEndListener != null)
    {
      ActionMarker listener = animationEndListener;
    }
    
  }

}
