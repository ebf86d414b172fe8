/*
 * Describes a launcher shortcut (destination, display name, icon hash, usage percentage, whether
 * to show usage, a type code and an Intent) and moves it through a Parcel. writeToParcel and the
 * Parcel constructor handle these fields in the same fixed order, with the Intent last. Changing
 * the order on one side without the other misaligns every later read. CREATOR supplies the Parcel
 * constructor to the framework.
 */
package com.brametor.android.api;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable version of a Shortcut.
 */
public class ParcelableShortcut implements Parcelable{
  
  /**
   * These are the type codes for shortcutType. A new shortcut starts with an int default of 0,
   * which is the app type.
   */
  public static final int SHORCUT_TYPE_APP = 0;
  public static final int SHORCUT_TYPE_URL = 1;
  public static final int SHORCUT_TYPE_PHONE = 2;
  public static final int SHORCUT_TYPE_MESSAGE = 3;
  
  private String launcherDestination;
  
  private boolean launcherDisplayUsage;
  
  private String launcherDisplayName;
  
  private String launcherIconHash;
  
  private Intent intent;
  
  /**
   * Stored as given: no code here checks that the value lies between 0 and 100.
   */
  private int usagePercentage;
  
  private int shortcutType;
  
  public static final Parcelable.Creator<ParcelableShortcut> CREATOR = new ParcelableShortcutCreator();

  public ParcelableShortcut(){
    
  }
  
  public String getLauncherDestination(){
    return launcherDestination;
  }
  
  public void setLauncherDestination(String launcherDestination){
    this.launcherDestination=launcherDestination;
  }
  
  public boolean isLauncherDisplayUsage(){
    return launcherDisplayUsage;
  }
  
  public void setLauncherDisplayUsage(boolean launcherDisplayUsage){
    this.launcherDisplayUsage=launcherDisplayUsage;
  }
  
  public String getLauncherDisplayName(){
    return launcherDisplayName;
  }
  
  public void setLauncherDisplayName(String launcherDisplayName){
    this.launcherDisplayName=launcherDisplayName;
  }
  
  public Intent getIntent(){
    return intent;
  }
  
  public void setIntent(Intent intent){
    this.intent=intent;
  }
  
  public String getLauncherIconHash(){
    return launcherIconHash;
  }
  
  public void setLauncherIconHash(String launcherIconHash){
    this.launcherIconHash=launcherIconHash;
  }
  
  public int getUsagePercentage(){
    return usagePercentage;
  }
  
  public void setUsagePercentage(int usagePercentage){
    this.usagePercentage=usagePercentage;
  }
  
  /**
   * @return the shortcutType. Expected values: {@link ParcelableShortcut#SHORCUT_TYPE_APP} for an app
   * or an app shortcut, {@link ParcelableShortcut#SHORCUT_TYPE_URL} for a web browser shortcut, {@link ParcelableShortcut#SHORCUT_TYPE_PHONE} for a dialer 
   * shortcut  and {@link ParcelableShortcut#SHORCUT_TYPE_MESSAGE} for a message shortcut
   */
  public int getShortcutType() {
    return shortcutType;
  }

  /**
   * @param shortcutType the shortcutType to set, one of the
   * ParcelableShortcut.SHORCUT_TYPE_* values
   */
  public void setShortcutType(int shortcutType) {
    this.shortcutType = shortcutType;
  }
  
  
  @Override
  public void writeToParcel(Parcel out, int flags) {

    // usage display is written as 0 when enabled
    out.writeString(this.launcherDestination);
    out.writeInt(this.launcherDisplayUsage?0:1);
    out.writeString(this.launcherDisplayName);
    out.writeString(this.launcherIconHash);
    out.writeInt(this.usagePercentage);
    out.writeInt(this.shortcutType);
    out.writeParcelable(this.intent, 0);
  }

  public ParcelableShortcut(Parcel in) {
    this.launcherDestination = in.readString();
    // The inverse of the write side: 0 becomes true and any other value becomes false, so a
    // written 1 reads back as usage not displayed.
    this.launcherDisplayUsage = in.readInt()==0?true:false;
    this.launcherDisplayName = in.readString();
    this.launcherIconHash = in.readString();
    this.usagePercentage = in.readInt();
    this.shortcutType = in.readInt();
    // With a null class loader, Parcel falls back to its default loader, which resolves the
    // framework Intent class.
    this.intent = in.readParcelable(null);
  }


  @Override
  public int describeContents() {
    return 0;
  }

}
