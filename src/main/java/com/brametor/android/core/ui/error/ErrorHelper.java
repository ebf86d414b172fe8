/*
 * Carries a ParcelableError to UIErrorActivity and turns it into text for display.
 * startErrorActivity puts the error into an Intent extra and launches the activity. On the
 * receiving side, getErrorFromIntent reads it back under the same literal key, so the two must
 * stay in step. getErrorMessage then maps the error's type to a localized string from StringRes,
 * filling in the error's arguments for a few types. The class holds no state and all three methods
 * are static.
 */
package com.brametor.android.core.ui.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.StringRes;

/**
 * Helper class for starting UIErrorActivity
 */
public final class ErrorHelper {

  /**
   * Get the error from an intent
   * @param intent
   * @return the parcelable error
   */
  public static ParcelableError getErrorFromIntent(Intent intent) {
    // The intent must be non-null, because getExtras is called on it directly. An intent with no
    // extras bundle yields null here, which the next line turns into a null result.
    Bundle extras = intent.getExtras();
    // The key must match the one written in startErrorActivity. If the bundle exists but lacks the
    // key, getParcelable returns null and the method returns null as well. The cast assumes
    // whatever was stored under that key is a ParcelableError.
    return (extras == null) ? null : 
        (ParcelableError) extras.getParcelable("UI_ERROR_PARCELABLE");
  }
  
  /**
   * Get Error Message from error info
   * @param context
   * @param error
   * @return String
   */
  public static String getErrorMessage(Context context, ParcelableError error) {
    // Each case below assigns errorMessage exactly once, and the default branch covers every
    // remaining type, so the variable is always set before the return.
    String errorMessage;
    // Switching on the enum means a null error, or an error whose getType returns null, throws
    // NullPointerException here rather than falling to the default branch.
    switch (error.getType()) {
      case INVALID_APPLICATION:
        String segment1 = context.getString(StringRes.invalid_application_part1);
        String segment2 = context.getString(StringRes.invalid_application_part2);
        // This builds two label-value lines separated by a blank line, each with the argument
        // placed before its localized segment. For example, with arg1 "A", segment1 "is invalid",
        // arg2 "B" and segment2 "needs update", the result is "A is invalid\n\nB needs update". A
        // null argument is printed as the text "null" by String.format.
        errorMessage = String.format("%s %s\n\n%s %s", error.getArg1(), segment1, error.getArg2(), segment2);
        break;

      case FETCH_SPG_FAILED:
        errorMessage = context.getString(StringRes.fetch_spg_failed);
        break;
      
      case UPDATE_ACCOUNT_PROFILE_FAILED:
        errorMessage = context.getString(StringRes.update_account_profile_failed);
        break;
        
      case INVALID_CREDIT_CARD_INFORMATION:
        errorMessage = context.getString(StringRes.invalid_credit_card_information);
        break;
      case INVALID_ADDRESS_INFORMATION:
        errorMessage = context.getString(StringRes.invalid_address_information);
        break;
      case ADDRESS_ID_NOT_FOUND:
        errorMessage = context.getString(StringRes.address_id_not_found);
        break;
      case CREDIT_CARD_ID_NOT_FOUND:
        errorMessage = context.getString(StringRes.credit_card_id_not_found);
        break;
      case CREDIT_CARD_IS_TOP_UP_DEFAULT:
        errorMessage = context.getString(StringRes.credit_card_is_top_up_default);
        break;
      case CREDIT_CARD_UNKNOWN:
        errorMessage = context.getString(StringRes.credit_card_unknown);
        break;
      case CREDIT_CARD_ERROR_WITH_CODE:
        // The localized resource string acts as the format template, and arg1 is substituted into
        // it. The resource text must therefore contain a matching format specifier; any extra
        // specifier with no argument makes String.format throw.
        errorMessage = String.format(context.getString(StringRes.credit_card_error_with_code), error.getArg1());
        break;
      case CREDIT_CARD_SET_PRIMARY_FAILED:
        errorMessage = context.getString(StringRes.credit_card_set_primary_failed);
        break;
      case CREDIT_CARD_ADDRESS_VERIFICATION_FAILED:
        errorMessage = context.getString(StringRes.credit_card_address_verification_failed);
        break;
      case CREDIT_CARD_ADDRESS_VERIFICATION_AND_CVV_FAILED:
        errorMessage = context.getString(StringRes.credit_card_address_verification_and_cvv_failed);
        break;
      case CREDIT_CARD_CVV_VERIFICATION_FAILED:
        errorMessage = context.getString(StringRes.credit_card_cvv_verification_failed);
        break;
      case CREDIT_CARD_INVALID_CARD_NUMBER:
        errorMessage = context.getString(StringRes.credit_card_invalid_card_number);
        break;
      case CREDIT_CARD_INVALID_EXPIRATION_DATE:
        errorMessage = context.getString(StringRes.credit_card_invalid_expiration_date);
        break;
      case CREDIT_CARD_INVALID_CARD_TYPE:
        errorMessage = context.getString(StringRes.credit_card_invalid_card_type);
        break;
      case CREDIT_CARD_INSUFFICIENT_FUNDS:
        errorMessage = context.getString(StringRes.credit_card_insufficient_funds);
        break;
      case NO_PURCHASE_PERMISSIONS_CANNOT_PURCHASE:
        errorMessage = context.getString(StringRes.no_purchase_permissions);
        break;
        
        
      case ACCOUNT_EXISTS:
        errorMessage = context.getString(StringRes.account_exists);
        break;
      case SUBSCRIBER_HAS_ACCOUNT:
        errorMessage = context.getString(StringRes.subscriber_has_account);
        break;
      case CREATE_ACCOUNT_FAILED:
        errorMessage = context.getString(StringRes.create_account_failed);
        break;
      case NO_MANAGE_PERMISSIONS:
        errorMessage = context.getString(StringRes.no_manage_permissions);
        break;
      case NO_ASSIGN_PERMISSIONS:
        errorMessage = context.getString(StringRes.no_assign_permissions);
        break;
      case NOT_SIGNED_IN:
        errorMessage = context.getString(StringRes.no_manage_permissions);
        break;

      case FETCH_ACCOUNT_INFO_FAILED:
          errorMessage = context.getString(StringRes.fetch_account_info_failed);
          break;
          
      case FETCH_ACCOUNT_HISTORY_FAILED:
          errorMessage = context.getString(StringRes.fetch_account_history_failed);
          break;

      case UPDATE_ACCOUNT_INFO_FAILED:
          errorMessage = context.getString(StringRes.update_account_info_failed);
          break;

      case INVALID_EMAIL_ADDRESS:
          errorMessage = context.getString(StringRes.invalid_email_address);
          break;

      case SUBSCRIBER_UPDATE_ROLE_FAILED:
        errorMessage = context.getString(StringRes.subscriber_update_role_failed);
        break;

      case SUBSCRIBER_NOT_FOUND:
        errorMessage = context.getString(StringRes.subscriber_not_found);
        break;

      case SUBSCRIBER_NOT_ASSOCIATED_WITH_ACCOUNT:
        errorMessage = context.getString(StringRes.subscriber_not_associated_with_account);
        break;

      case SUBSCRIBER_TRYING_TO_REMOVE_SELF:
        errorMessage = context.getString(StringRes.subscriber_trying_to_remove_self);
        break;

      case SUBSCRIBER_TRYING_TO_REMOVE_LAST_SUBSCRIBER:
        errorMessage = context.getString(StringRes.subscriber_trying_to_remove_last_subscriber);
        break;

      case SUBSCRIBER_REMOVE_FAILED:
        errorMessage = context.getString(StringRes.subscriber_remove_failed);
        break;

      case REALLOCATE_SUBSCRIPTION_ERROR:
        errorMessage = context.getString(StringRes.reallocate_subscription_error);
        break;

      case SUBSCRIPTION_NOT_FOUND:
        errorMessage = context.getString(StringRes.subscription_not_found);
        break;
        
      case SUBSCRIPTION_NOT_ASSOCIATED_WITH_ACCOUNT:
        errorMessage = context.getString(StringRes.subscription_not_found);
        break;

      case SUBSCRIPTION_NOT_SHAREABLE:
        errorMessage = context.getString(StringRes.subscription_not_shareable);
        break;

      case INVALID_ALLOWANCE:
        errorMessage = context.getString(StringRes.invalid_allowance);
        break;
        
      case SUBSCRIPTION_NOT_ASSIGNABLE:
        errorMessage = context.getString(StringRes.subscription_not_assignable);
        break;

      case REASSIGN_SUBSCRIPTION_ERROR:
        errorMessage = context.getString(StringRes.reassign_subscription_error);
        break;

      case INVALID_ACTIVATION_CODE:
        errorMessage = context.getString(StringRes.invalid_activation_code);
        break;

      case ACTIVATION_ERROR:
        errorMessage = context.getString(StringRes.activation_error);
        break;

      case INVALID_PHONE_NUMBER:
        errorMessage = context.getString(StringRes.invalid_phone_number);
        break;

      case INVALID_SSN:
        errorMessage = context.getString(StringRes.invalid_ssn);
        break;

      case INVALID_US_STATE:
        errorMessage = context.getString(StringRes.invalid_us_state);
        break;

      case INVALID_ZIP_CODE:
        errorMessage = context.getString(StringRes.invalid_zip_code);
        break;

      case INVALID_NAME:
        errorMessage = context.getString(StringRes.invalid_name);
        break;

      case INVALID_CARRIER:
        errorMessage = context.getString(StringRes.invalid_carrier);
        break;

      case SEND_TICKET_FAILED:
        errorMessage = context.getString(StringRes.send_ticket_failed);
        break;

      case UPDATE_DEVICE_NAME_FAILED:
        errorMessage = context.getString(StringRes.update_device_name_failed);
        break;

      case RETRIEVING_TRANSACTION_HISTORY_FAILED:
        errorMessage = context.getString(StringRes.retrieving_transaction_history_failed);
        break;

      case CONNECTION_PROBLEM:
        errorMessage = context.getString(StringRes.connection_problem);
        break;

      case SUSPENSION_ACCOUNT_PREVIEW_FAILED:
        errorMessage = context.getString(StringRes.suspension_account_preview_failed);
        break;

      case UNKNOWN:
      // Besides UNKNOWN, this branch catches any enum type with no case above. Types added to
      // ParcelableError later land here until they are given their own case.
      default:
        // A non-null arg1 is shown verbatim as the message, so callers can pass free-form text
        // through an UNKNOWN error. Only when arg1 is null does the generic localized
        // unknown-error string appear.
        errorMessage = (error.getArg1() != null) ? error.getArg1() : context.getString(StringRes.unknown_error);
    }

    return errorMessage;
  }
  
  /**
   * Start the UIErrorActivity activity with parceled error info
   * @param context
   * @param error
   */
  public static void startErrorActivity(Context context, ParcelableError error) {
    // The intent targets UIErrorActivity explicitly by class, so it resolves only within this
    // application.
    Intent intent = new Intent(context, UIErrorActivity.class);
    // FLAG_ACTIVITY_NEW_TASK lets startActivity be called with a non-Activity context, such as an
    // application or service context, which Android otherwise rejects. When called from an
    // Activity, this flag may start the error screen in a separate task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // This key must be identical to the one read in getErrorFromIntent. Because the error travels
    // as a Parcelable, the activity receives a reconstructed copy and not this same object.
    intent.putExtra("UI_ERROR_PARCELABLE", error);
    
    // Launching is asynchronous, so this method returns before UIErrorActivity is created and
    // reads the error.
    context.startActivity(intent);
  }
}
