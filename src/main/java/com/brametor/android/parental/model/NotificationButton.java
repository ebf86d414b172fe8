/*
 * Notification button that Gson reads from JSON: a label, an action, optional launch and more-info
 * strings, a display order and a default flag. Equality, hashing and the text form are all built
 * by reflection over the instance fields. Any non-transient field added later therefore joins
 * equals, hashCode and toString automatically.
 */
package com.brametor.android.parental.model;

import com.google.gson.annotations.SerializedName;
import com.brametor.android.parental.enums.NotificationButtonAction;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class NotificationButton implements Serializable {

	private static final long serialVersionUID = 5397164538993327110L;
	
	@SerializedName("displayOrder")
    private long displayOrder;
	
	/**
	 * Because the field is named isDefault, its getter becomes isIsDefault, while the JSON key
	 * stays isDefault.
	 */
	@SerializedName("isDefault")
    private boolean isDefault;

	@SerializedName("label")
	private String label;
	
	@SerializedName("launchUrl")
    private String launchUrl;

	@SerializedName("moreInfo")
    private String moreInfo;

	/**
	 * Gson fills this from the constant's name in JSON and leaves it null when the key is absent.
	 */
	@SerializedName("notificationButtonAction")
    private NotificationButtonAction notificationButtonAction;
	
	public long getDisplayOrder() {
		return displayOrder;
	}
	
	public void setDisplayOrder(long displayOrder) {
		this.displayOrder = displayOrder;
	}
	
	public boolean isIsDefault() {
		return isDefault;
	}
	
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLaunchUrl() {
		return launchUrl;
	}
	
	public void setLaunchUrl(String launchUrl) {
		this.launchUrl = launchUrl;
	}
	
	public String getMoreInfo() {
		return moreInfo;
	}
	
	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}
	
	public NotificationButtonAction getNotificationButtonAction() {
		return notificationButtonAction;
	}
	
	public void setNotificationButtonAction(NotificationButtonAction notificationButtonAction) {
		this.notificationButtonAction = notificationButtonAction;
	}



	/**
	 * Compares two buttons field by field via reflection, including the action and every string;
	 * the empty array excludes no field.
	 */
	@Override
	public boolean equals(Object object) {
		return EqualsBuilder.reflectionEquals(this, object, new String[0]);
	}

	/**
	 * Hashes the same fields that equals compares, so equal buttons always get equal hash codes.
	 */
	@Override
	public int hashCode() {
		return org.apache.commons.lang.builder.HashCodeBuilder.reflectionHashCode(this, new String[0]);
	}

	/**
	 * Prints every field by reflection, so the launch and more-info strings appear in the output.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
