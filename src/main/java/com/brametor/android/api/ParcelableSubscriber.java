/*
 * Represents a subscriber with identity, nickname, call number, a numeric role and a flag for the
 * current user. It carries them through a Parcel in that field order, with the flag written as 1
 * or 0. Role codes are plain ints compared numerically, so a higher code outranks a lower one in
 * setRoleIfHigher.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable version of a Subscriber.
 */
public class ParcelableSubscriber implements Parcelable {

  public static final int SUBSCRIBER_ROLE_NONE = 0;

  public static final int SUBSCRIBER_ROLE_MANAGE = 3;

  public static final Parcelable.Creator<ParcelableSubscriber> CREATOR = new ParcelableSubscriberCreator();

  private String identity;

  private String nickName;

  private String callNumber;

  /**
   * Starts at SUBSCRIBER_ROLE_NONE. The four-argument constructor overwrites it, and the Parcel
   * constructor reads it from the Parcel.
   */
  private int role = SUBSCRIBER_ROLE_NONE;
  
  /**
   * The four-argument constructor doesn't take this value, so it stays false until setSelf or a
   * Parcel sets it.
   */
  private boolean isSelf = false;

  public ParcelableSubscriber(String identity, String nickName, String callNumber, int role) {
    this.identity = identity;
    this.nickName = nickName;
    this.callNumber = callNumber;
    this.role = role;
  }

  public ParcelableSubscriber(Parcel in) {
    identity = in.readString();
    nickName = in.readString();
    callNumber = in.readString();
    role = in.readInt();
    isSelf = in.readInt() == 1 ? true : false;
  }

  public String getIdentity() {
    return identity;
  }

  public void setIdentity(String identity) {
    this.identity = identity;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getCallNumber() {
    return callNumber;
  }

  public int getRole() {
    return role;
  }

  public void setRole(int role) {
    this.role = role;
  }

  /**
   * Only ever raises the role. Starting from 0, a call with 3 gives 3, and a later call with 0
   * leaves it at 3.
   */
  public void setRoleIfHigher(int role) {
    
    if (role > this.role) {
      this.role = role;
    }
  }

  public boolean isSelf() {
    return isSelf;
  }

  public void setSelf(boolean isSelf) {
    this.isSelf = isSelf;
  }
  
  /**
   * Returns a String representing the role
   * @return the role string
   */
  public String getRoleString() {
    String result = "None";
    // Only SUBSCRIBER_ROLE_MANAGE maps to "Manage"; 0 and any other code fall through to "None".
    switch( role) {
      case SUBSCRIBER_ROLE_MANAGE:
        result = "Manage";
        break;
      default:
        result = "None";
    }
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(identity);
    out.writeString(nickName);
    out.writeString(callNumber);
    out.writeInt(role);
    out.writeInt(isSelf ? 1 : 0);
  }

  @Override
  public String toString() {
    // Formats the identity, call number and raw role code, for example "id -> 555 -> 3", and
    // leaves out the nickname.
    return identity + " -> " + callNumber + " -> " + role;
  }
}
