/*
 * Copies order items between the redeem model type OrderItem and the parcelable
 * ParcelableOrderItem, with one static convert overload for each direction. Each overload builds a
 * new target, copies id, name, description, quantity and price through the matching getters and
 * setters, then translates the tax category. It does that by switching on the source enum and
 * assigning the same-named constant of the target enum. Because the two enums are separate types,
 * a category only survives a round trip if both switches list it. No state is kept between calls.
 */
package com.brametor.android.core.service.converters;

import com.brametor.android.api.ParcelableOrderItem;
import com.brametor.android.parental.model.redeem.OrderItem;
import com.brametor.android.parental.model.redeem.TaxCategoryEnum;

public class OrderConverter {

	/**
	 * Builds a parcelable copy of a model order item and always returns a new instance; orig must
	 * be non-null, since its getters are called without a check.
	 */
	public static ParcelableOrderItem convert(OrderItem orig) {
		ParcelableOrderItem item = new ParcelableOrderItem();
		// The plain field copies do not depend on the category, so they are set even when the
		// category is null or has no case below.
		item.setItemId(orig.getItemId());
		item.setItemName(orig.getItemName());
		item.setItemDescription(orig.getItemDescription());
		item.setItemQuantity(orig.getItemQuantity());
		item.setItemPrice(orig.getItemPrice());
		
		// This null check is needed because a switch on a null enum reference throws
		// NullPointerException; with it, a missing category just leaves the target's category
		// unset.
		if(orig.getItsonTaxCategory() != null) {
			// All the shared categories are listed. Any other model category leaves the
			// parcelable category unset rather than failing.
			switch(orig.getItsonTaxCategory()) {
				// Each case maps by identical constant name, e.g. model DATA_PLAN becomes
				// ParcelableOrderItem.ItsonTaxCategory.DATA_PLAN; the labels are bare names
				// because an enum switch takes them unqualified.
				case DATA_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.DATA_PLAN);
					break;
				case LINE_BASED_FEES :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.LINE_BASED_FEES);
					break;
				case VOICE_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.VOICE_PLAN);
					break;
				case INTL_VOICE_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.INTL_VOICE_PLAN);
					break;
				case TEXT_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.TEXT_PLAN);
					break;
				case DIR_ASSIST_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.DIR_ASSIST_PLAN);
					break;
				case EQUIPMENT :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.EQUIPMENT);
					break;
				case COMMON_CARRIER :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.COMMON_CARRIER);
					break;
				case ACCT_SETUP_FEES :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.ACCT_SETUP_FEES);
					break;
				case PREM_CUSTOMER_SUPPT :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.PREM_CUSTOMER_SUPPT);
					break;
				case ADDL_LINE_FEES :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.ADDL_LINE_FEES);
					break;
				case DEVICE_REFLASH_FEE :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.DEVICE_REFLASH_FEE);
					break;
				case PHONE_INSURANCE :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.PHONE_INSURANCE);
					break;
				case NOT_APPLICABLE :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.NOT_APPLICABLE);
					break;
				case TAX :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.TAX);
					break;
				// A constant added to either enum needs a case here and another in the reverse
				// overload, or that category is dropped in one direction.
				case C_VOICE_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_VOICE_PLAN);
					break;
				case C_TEXT_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_TEXT_PLAN);
					break;
				case C_INTL_VOICE_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_INTL_VOICE_PLAN);
					break;
				case C_DATA_PLAN :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_DATA_PLAN);
					break;
				case C_LINE_FEE :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_LINE_FEE);
					break;
				case C_TOP_UP_CCARD :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_CCARD);
					break;
				case C_TOP_UP_SCARD :
					item.setItsonTaxCategory(ParcelableOrderItem.ItsonTaxCategory.C_TOP_UP_SCARD);
					break;
			}
		}

		// The item is returned even when no case matched, so callers cannot assume its category is
		// set.
		return item;
	}

	/**
	 * Builds a new OrderItem from a parcelable item; orig must be non-null, and the field copies
	 * follow the same order as the forward overload.
	 */
	public static OrderItem convert(ParcelableOrderItem orig) {
		OrderItem item = new OrderItem();
		item.setItemId(orig.getItemId());
		item.setItemName(orig.getItemName());
		item.setItemDescription(orig.getItemDescription());
		item.setItemQuantity(orig.getItemQuantity());
		item.setItemPrice(orig.getItemPrice());
		
		// The guard is here for the same reason as in the forward overload: a null parcelable
		// category would make the switch throw.
		if(orig.getItsonTaxCategory() != null) {
			switch(orig.getItsonTaxCategory()) {
				// Example: ItsonTaxCategory.TAX arrives and TaxCategoryEnum.TAX is set; a constant
				// with no case here matches nothing, and the model item keeps no category.
				case DATA_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.DATA_PLAN);
					break;
				case LINE_BASED_FEES :
					item.setItsonTaxCategory(TaxCategoryEnum.LINE_BASED_FEES);
					break;
				case VOICE_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.VOICE_PLAN);
					break;
				case INTL_VOICE_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.INTL_VOICE_PLAN);
					break;
				case TEXT_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.TEXT_PLAN);
					break;
				case DIR_ASSIST_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.DIR_ASSIST_PLAN);
					break;
				case EQUIPMENT :
					item.setItsonTaxCategory(TaxCategoryEnum.EQUIPMENT);
					break;
				case COMMON_CARRIER :
					item.setItsonTaxCategory(TaxCategoryEnum.COMMON_CARRIER);
					break;
				case ACCT_SETUP_FEES :
					item.setItsonTaxCategory(TaxCategoryEnum.ACCT_SETUP_FEES);
					break;
				case PREM_CUSTOMER_SUPPT :
					item.setItsonTaxCategory(TaxCategoryEnum.PREM_CUSTOMER_SUPPT);
					break;
				case ADDL_LINE_FEES :
					item.setItsonTaxCategory(TaxCategoryEnum.ADDL_LINE_FEES);
					break;
				case DEVICE_REFLASH_FEE :
					item.setItsonTaxCategory(TaxCategoryEnum.DEVICE_REFLASH_FEE);
					break;
				case PHONE_INSURANCE :
					item.setItsonTaxCategory(TaxCategoryEnum.PHONE_INSURANCE);
					break;
				case NOT_APPLICABLE :
					item.setItsonTaxCategory(TaxCategoryEnum.NOT_APPLICABLE);
					break;
				case TAX :
					item.setItsonTaxCategory(TaxCategoryEnum.TAX);
					break;
				// The C_ categories are mapped in both directions.
				case C_VOICE_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.C_VOICE_PLAN);
					break;
				case C_TEXT_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.C_TEXT_PLAN);
					break;
				case C_INTL_VOICE_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.C_INTL_VOICE_PLAN);
					break;
				case C_DATA_PLAN :
					item.setItsonTaxCategory(TaxCategoryEnum.C_DATA_PLAN);
					break;
				case C_LINE_FEE :
					item.setItsonTaxCategory(TaxCategoryEnum.C_LINE_FEE);
					break;
				case C_TOP_UP_CCARD :
					item.setItsonTaxCategory(TaxCategoryEnum.C_TOP_UP_CCARD);
					break;
				case C_TOP_UP_SCARD :
					item.setItsonTaxCategory(TaxCategoryEnum.C_TOP_UP_SCARD);
					break;
			}
		}

		return item;
	}

}
