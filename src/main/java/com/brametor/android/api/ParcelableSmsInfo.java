package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable class that holds the information contained
 * in an SMS message.
 */
public class ParcelableSmsInfo implements Parcelable {
  
  public static final Parcelable.Creator<ParcelableSmsInfo> CREATOR = new ParcelableSmsInfoCreator();
  
  /**
   * Fields are package-private, so classes in this package can set them without the setters.
   */
  String address;
  
  int direction;

  Integer teleServiceId;
  
  Integer destPort;
  
  String wapMimeType;
  
  String msgBody;
  
  byte[] pdu;
  

  /**
   * Gets the address of the SMS counterparty
   * 
   * @return the counterparty address
   */
  public String getAddress() {
    return address;
  }

  /**
   * Sets the address of the SMS counterparty
   * 
   * @param address the counterparty address
   */
  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Gets the direction of this SMS.
   * 
   * @return the direction
   */
  public int getDirection() {
    return direction;
  }

  /**
   * Sets the direction of this SMS.
   * 
   * @param direction the direction 
   */
  public void setDirection(int direction) {
    this.direction = direction;
  }

  /**
   * Gets the TeleService ID, or null if none is set.
   * 
   * @return the TeleService ID, or null
   */
  public Integer getTeleServiceId() {
    return teleServiceId;
  }

  /**
   * Sets the TeleService ID, or null if none.
   * 
   * @param teleServiceId the TeleService ID, or null
   */
  public void setTeleServiceId(Integer teleServiceId) {
    this.teleServiceId = teleServiceId;
  }

  /**
   * Gets the destination application port, or null if none is set.
   * 
   * @return int, or null 
   */
  public Integer getDestPort() {
    return destPort;
  }

  /**
   * Sets the destination application port, or null if none.
   * 
   * @param destPort the destination port, or null
   */
  public void setDestPort(Integer destPort) {
    this.destPort = destPort;
  }

  /**
   * Gets the MIME message type used in WAP push messages, or null if none is set.
   * 
   * @return the associated MIME type, or null
   */
  public String getWapMimeType() {
    return wapMimeType;
  }
  
  /**
   * Sets the MIME message type used in WAP push messages, or null if none.
   * 
   * @param wapMimeType the MIME type, or null
   */
  public void setWapMimeType(String wapMimeType) {
    this.wapMimeType = wapMimeType;
  }

  /**
   * Gets the message body of the SMS.
   * 
   * @return the message body
   */
  public String getMsgBody() {
    return msgBody;
  }

  /**
   * Sets the message body of the SMS.
   * 
   * @param msgBody the message body
   */
  public void setMsgBody(String msgBody) {
    this.msgBody = msgBody;
  }

  /**
   * Gets the raw PDU bytes of the SMS.
   * 
   * @return the raw PDU bytes
   */
  public byte[] getPdu() {
    return pdu;
  }
  
  /**
   * Sets the raw PDU bytes of the SMS.
   * 
   * @param pdu the raw PDU bytes
   */
  public void setPdu(byte[] pdu) {
    this.pdu = pdu;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {

    out.writeString(this.address);
 
    // Direction is passed through as a plain int. No values are defined or checked here.
    out.writeInt(this.direction);
 
    // nullable integers are written as strings so null survives the parcel
    if (this.teleServiceId == null) {
      // Writing a null string records the missing value, which the reader maps back to a null
      // Integer.
      out.writeString(null);
    } else {
      out.writeString(this.teleServiceId.toString());
    }
    
    if(this.destPort == null) {
      out.writeString(null);
    } else {
      out.writeString(this.destPort.toString());
    }
    
    out.writeString(this.wapMimeType);
    
    out.writeString(this.msgBody);
    
    out.writeByteArray(this.pdu);
    
  }

  /**
   * Reads fields in the same order writeToParcel writes them. Both must change together.
   */
  public ParcelableSmsInfo(Parcel in) {
    
    this.address = in.readString();
    
    this.direction = in.readInt();
    
    String temp = in.readString();
    // A null string leaves the field null. A value such as 42, written as "42", is parsed back to
    // 42.
    if (temp != null) {
      // Only decimal text written by toString above is expected here. Anything else makes parseInt
      // throw NumberFormatException.
      this.teleServiceId = Integer.parseInt(temp);
    }
    
    temp = in.readString();
    if (temp != null) {
      this.destPort = Integer.parseInt(temp);
    }
    
    this.wapMimeType = in.readString();
    
    this.msgBody = in.readString();
    
    // A null PDU written by writeByteArray comes back as null.
    this.pdu = in.createByteArray();
  }
  
  public ParcelableSmsInfo() {
  }

}
