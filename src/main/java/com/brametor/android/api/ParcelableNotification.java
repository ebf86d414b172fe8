package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable interface for a user notification.
 *
 */
public class ParcelableNotification implements Parcelable {

	/**
	 * Target travels between processes by constant name, so renaming a constant breaks reading on
	 * the other side.
	 */
	public static enum Target {
		foreground, background, audible
	}

	private long uuid;
	private long id;
	/**
	 * readTypedList fills these lists in place, so they must already be non-null when the Parcel
	 * constructor runs. Field initializers run before its body, which makes this hold.
	 */
	private List<ParcelableNotificationButton> notificationButtons = new ArrayList<ParcelableNotificationButton>();
	private List<ParcelableOffer> buyUpOffers = new ArrayList<ParcelableOffer>();
	private Target target = Target.foreground;
	private String shortText;
	private String longText;
	private String title;
	private String subtitle;
	private boolean hideDontShowAgain = true;
	private boolean dontShowAgain = false;
	private boolean sendResultToServer = true;
	private boolean allowUserToSuppress = false;
	private String application;
	private String textToSpeech;
	private String audibleHash;
	private int initStatus = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	public ParcelableNotification() {
	}

	/**
	 * The read order must mirror writeToParcel exactly: two longs, two typed lists, target name,
	 * four strings, four flags, three strings, then initStatus. Adding a field means adding it at
	 * the same position on both sides.
	 */
	public ParcelableNotification(Parcel source) {
		uuid = source.readLong();
		id = source.readLong();
		source.readTypedList(notificationButtons, ParcelableNotificationButton.CREATOR);
		source.readTypedList(buyUpOffers, ParcelableOffer.CREATOR);
		// valueOf throws on a null or unknown name. writeToParcel never sends null because it
		// substitutes foreground for a null target.
		target = Target.valueOf(source.readString());
		shortText = source.readString();
		longText = source.readString();
		title = source.readString();
		subtitle = source.readString();
		// Any nonzero int reads as true here, so 1 and 2 both give true. ParcelableCurfewStatus
		// accepts only 1.
		hideDontShowAgain = source.readInt() == 0 ? false : true;
		dontShowAgain = source.readInt() == 0 ? false : true;
		sendResultToServer = source.readInt() == 0 ? false : true;
		allowUserToSuppress = source.readInt() == 0 ? false : true;
		application = source.readString();
		textToSpeech = source.readString();
		audibleHash = source.readString();
		initStatus = source.readInt();
	}

	public static final Parcelable.Creator<ParcelableNotification> CREATOR = new Creator<ParcelableNotification>() {
		@Override
		public ParcelableNotification createFromParcel(Parcel source) {
			return new ParcelableNotification(source);
		}

		@Override
		public ParcelableNotification[] newArray(int size) {
			return new ParcelableNotification[size];
		}
	};

	/**
	 * Returns the unique identifier for this notification.
	 */
	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	/**
	 *
	 * @return the initial render status for this notification.
	 */
        public int getInitStatus() {
                return initStatus;
        }

        public void setInitStatus(int initStatus) {
                this.initStatus = initStatus;
        }

	/**
	 *
	 * @return ID of this notification, generally ignore this value, and use uuid
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns the list of buttons of this notification.
	 */
	public List<ParcelableNotificationButton> getNotificationButtons() {
		return notificationButtons;
	}

	public void setNotificationButtons(List<ParcelableNotificationButton> notificationButtons) {
		this.notificationButtons = notificationButtons;
	}

	/**
	 * Returns where this notification should target, foreground, background, or audibly
	 */
	public Target getTarget() {
		return target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	/**
	 * Returns the short text.
	 */
	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	/**
	 * Returns the long text.
	 */
	public String getLongText() {
		return longText;
	}

	public void setLongText(String longText) {
		this.longText = longText;
	}

	/**
	 * Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the subtitle.
	 */
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Returns true if the "Don't Show Again" option should be hidden for this notification.  Default is true
	 */
	public boolean isHideDontShowAgain() {
		return hideDontShowAgain;
	}

	public void setHideDontShowAgain(boolean hideDontShowAgain) {
		this.hideDontShowAgain = hideDontShowAgain;
	}

	/**
	 * Returns the status of Don't Show Again on initial rendering.  Default is false
	 */
	public boolean isDontShowAgain() {
		return dontShowAgain;
	}

	public void setDontShowAgain(boolean dontShowAgain) {
		this.dontShowAgain = dontShowAgain;
	}

	/**
	 * Returns the true if the status of the notification should be sent back to the server.  Default is true
	 */
	public boolean isSendResultToServer() {
		return sendResultToServer;
	}

	public void setSendResultToServer(boolean sendResultToServer) {
		this.sendResultToServer = sendResultToServer;
	}

	/**
	 * Returns true if the user may suppress this notification.  Default is false.
	 */
	public boolean isAllowUserToSuppress() {
		return allowUserToSuppress;
	}

	public void setAllowUserToSuppress(boolean allowUserToSuppress) {
		this.allowUserToSuppress = allowUserToSuppress;
	}

	/**
	 * Returns the application associated with this notification.
	 */
	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	/**
	 * Changing the order or count of writes here without changing the Parcel constructor shifts
	 * every later read onto the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(uuid);
		parcel.writeLong(id);
		// The buttons must be written before the offers because the reader restores them in that
		// order with their own CREATORs.
		parcel.writeTypedList(notificationButtons);
		parcel.writeTypedList(buyUpOffers);
		// A null target is sent as foreground, so after a round trip a null target reads back as
		// foreground.
		parcel.writeString(target == null ? Target.foreground.name() : target.name());
		parcel.writeString(shortText);
		parcel.writeString(longText);
		parcel.writeString(title);
		parcel.writeString(subtitle);
		parcel.writeInt(hideDontShowAgain ? 1 : 0);
		parcel.writeInt(dontShowAgain ? 1 : 0);
		parcel.writeInt(sendResultToServer ? 1 : 0);
		parcel.writeInt(allowUserToSuppress ? 1 : 0);
		parcel.writeString(application);
		parcel.writeString(textToSpeech);
		parcel.writeString(audibleHash);
		parcel.writeInt(initStatus);
	}

	public String getTextToSpeech() {
		return textToSpeech;
	}

	public void setTextToSpeech(String textToSpeech) {
		this.textToSpeech = textToSpeech;
	}

	public String getAudibleHash() {
		return audibleHash;
	}

	public void setAudibleHash(String audibleHash) {
		this.audibleHash = audibleHash;
	}

	public void setBuyUpOffers(List<ParcelableOffer> buyUpOffers) {
		this.buyUpOffers = buyUpOffers;
	}

	public List<ParcelableOffer> getBuyUpOffers() {
		return buyUpOffers;
	}

}
