/*
 * Describes a credit-card top-up request: the amount, a payment method, a payment profile id, a
 * correlation id, and flags for saving the card and for a top-up made during a purchase. Callers
 * build it with the no-argument constructor and setters, and it can then pass through a Parcel.
 * writeToParcel and the protected Parcel constructor move the six fields in one shared order.
 * ParcelableCreditCardTopUpRequestCreator uses that constructor through CREATOR.
 */
package com.brametor.android.api.cashcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametor.android.api.ParcelablePaymentMethod;

import java.math.BigDecimal;

	/**
	 * API request class for a credit card top-up
	 *
	 */
	public class ParcelableCreditCardTopUpRequest implements Parcelable {

		/**
		 * Looked up by Android by name to rebuild requests; it hands the Parcel to the protected
		 * constructor.
		 */
		public static final Parcelable.Creator<ParcelableCreditCardTopUpRequest> CREATOR = new ParcelableCreditCardTopUpRequestCreator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes in the order the Parcel constructor reads: two values, two strings, two flag
			// bytes. A change to one side needs the same change on the other.
			dest.writeValue(amount);
			dest.writeValue(paymentMethod);
			dest.writeString(paymentProfileId);
			dest.writeString(correlationId);
			// Each boolean goes out as a byte, 1 or 0. The constructor treats any non-zero byte as
			// true.
			dest.writeByte((byte) (saveCreditCard ? 1 : 0));
			dest.writeByte((byte) (isTopUpInPurchase ? 1 : 0));
		}

		private BigDecimal amount;
		private ParcelablePaymentMethod paymentMethod;
		private String paymentProfileId;
		private String correlationId;
		private boolean saveCreditCard;
		private boolean isTopUpInPurchase;


		protected ParcelableCreditCardTopUpRequest(Parcel in) {
			amount = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
			// The class loader lets readValue resolve the type recorded for the payment method. A
			// null method comes back null.
			paymentMethod = (ParcelablePaymentMethod) in.readValue(ParcelablePaymentMethod.class.getClassLoader());
			paymentProfileId = in.readString();
			correlationId = in.readString();
			// Reads the two flag bytes in the same order they were written: saveCreditCard first,
			// then isTopUpInPurchase.
			saveCreditCard = in.readByte() != 0;
			isTopUpInPurchase = in.readByte() != 0;
		}

		/**
		 * @return The amount
		 */
		public BigDecimal getAmount() {
			return amount;
		}

		/**
		 * @param amount The amount
		 */
		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}

		public ParcelablePaymentMethod getPaymentMethod() {
			return paymentMethod;
		}

		public void setPaymentMethod(ParcelablePaymentMethod paymentMethod) {
			this.paymentMethod = paymentMethod;
		}

		/**
		 * @return The paymentProfileId
		 */
		public String getPaymentProfileId() { return paymentProfileId; }

		/**
		 * @param paymentProfileId The paymentProfileId
		 */
		public void setPaymentProfileId(String paymentProfileId ) {
			this.paymentProfileId = paymentProfileId;
		}

		/**
		 * @return The correlationId
		 */
		public String getCorrelationId() {
			return correlationId;
		}

		/**
		 * @param correlationId The correlationId
		 */
		public void setCorrelationId(String correlationId) {
			this.correlationId = correlationId;
		}

		/**
		 * @return The saveCreditCard setting
		 */
		public boolean isSaveCreditCard() {
			return saveCreditCard;
		}

		/**
		 * @param saveCreditCard The saveCreditCard setting
		 */
		public void setSaveCreditCard(boolean saveCreditCard) {
			this.saveCreditCard = saveCreditCard;
		}

		/**
		 * @return The isTopUpInPurchase setting
		 */
		public boolean isTopUpInPurchase() {
			return isTopUpInPurchase;
		}

		/**
		 * @param isTopUpInPurchase The isTopUpInPurchase setting
		 */
		public void setTopUpInPurchase(boolean isTopUpInPurchase) {
			this.isTopUpInPurchase = isTopUpInPurchase;
		}

		/**
		 * Fields start null or false until the setters run.
		 */
		public ParcelableCreditCardTopUpRequest() {
		}

	}
