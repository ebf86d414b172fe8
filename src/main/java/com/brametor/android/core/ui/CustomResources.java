/*
 * A Resources subclass that lets an application implementing CustomUI supply its own drawables,
 * strings and colours by id, falling back to the base resources when it supplies none. getDrawable
 * tries a nine-patch, then a plain drawable, then the base. getString and getText share a single
 * string lookup. Colours are overridden both through getColor and through getValue for
 * colour-typed values. String arrays, text arrays and colour state lists always come from the
 * base. customUi may be null or replaced with setCustomUi, so every lookup checks it first.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import org.slf4j.Logger;

/**
 * Application-specific wrapper class for returning drawables. This class is responsible for
 * returning the correct drawable.
 */
public final class CustomResources extends android.content.res.Resources {
  /**
   * Logging for this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger("ResourceWrapper");
  boolean initialized = false;
  CustomUI customUi = null; 
  PackageManager packageManager = null;
  float scale = 0;
  int flags = 0;
  Resources baseResources;
  
  /**
   * @param base
   *            The native Resources object
   * @param application
   *            The application, which must implement CustomUI
   * @param packageManager1
   *            The package manager
   */
  public CustomResources(final Resources base, final Application application, final PackageManager packageManager1) {
    // The wrapper shares the base object's implementation and class loader, so any lookup not
    // overridden here resolves exactly as it would on the base.
    super(base.getClassLoader());
    setImpl(base.getImpl());
    
    // The cast throws ClassCastException if the application does not implement CustomUI.
    customUi = (CustomUI)application;
    
    baseResources = base;
    packageManager = packageManager1;
  }
  
  public boolean hasCustomUi() {
    if (customUi != null) {
      return true;
    }
    return false;
  }

  public void setCustomUi(CustomUI customUi0) {
    customUi = customUi0;
  }
  
  /** {@inheritDoc} */
  @Override
  public Drawable getDrawable(final int id) {
    Drawable res = null;

    // A nine-patch from the custom UI takes precedence over its plain drawable, and both take
    // precedence over the packaged resource.
    res = customUi == null ? null : customUi.getNinePatchResource(id);

    if (res == null) {
    	
    	res = customUi == null ? null : customUi.getDrawableResource(id);

    	if(res == null) {
    		res = super.getDrawable(id);
    	}
    }

    return res;
  }

  /** {@inheritDoc} */
  @Override
  public String getString(final int id) {
    // getText uses the same string lookup, so an overridden entry is returned as that String and
    // carries no styled spans from the packaged text.
    String res = customUi == null ? null : customUi.getStringResource(id); 

    if (res == null) {
      res = super.getString(id);
    }
    
    return res;
  }
  
  /** {@inheritDoc} */
  @Override
  public CharSequence getText(final int id) {
    CharSequence res = customUi == null ? null : customUi.getStringResource(id); 

    if (res == null) {
      res = super.getText(id);
    }
    
    return res;
  }
  
  /** {@inheritDoc} */
  @Override
  public String[] getStringArray(final int id) {
    return super.getStringArray(id);
  }
  
  /** {@inheritDoc} */
  @Override
  public CharSequence[] getTextArray(final int id) {
    return super.getTextArray(id);
  }
  
  @Override
  public void getValue(final int id, final TypedValue outValue, final boolean resolveRefs) {
    super.getValue(id, outValue, resolveRefs);

    // Only colour-typed values are patched. References, dimensions and other types pass through,
    // and only data is replaced, so the type stays as the base reported it.
    if ((outValue.type == TypedValue.TYPE_INT_COLOR_ARGB4)
        || (outValue.type == TypedValue.TYPE_FIRST_COLOR_INT)
        || (outValue.type == TypedValue.TYPE_LAST_COLOR_INT)
        || (outValue.type == TypedValue.TYPE_INT_COLOR_ARGB8)
        || (outValue.type == TypedValue.TYPE_INT_COLOR_RGB4)
        || (outValue.type == TypedValue.TYPE_INT_COLOR_RGB8)) {

      if (customUi != null && customUi.hasColor(id)) {
        outValue.data = customUi.getColorResource(id);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public int getColor(final int id) {
    int colorValue = 0;

    // Falls back to the packaged colour when there is no custom UI or it defines no colour for
    // this id.
    if (customUi == null || !customUi.hasColor(id)) {
      colorValue = super.getColor(id);
    } else {
      colorValue = customUi.getColorResource(id);
    }

    return colorValue;
  }

  /** {@inheritDoc} */
  @Override
  public ColorStateList getColorStateList(final int id) {
    ColorStateList cs = null;

    // Colour state lists are not affected by custom colours, so selectors keep their packaged
    // colours.
    cs = super.getColorStateList(id);

    return cs;
  }
}
