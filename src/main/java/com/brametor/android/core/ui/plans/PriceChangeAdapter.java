/*
 * Renders each pending line as a row and turns checkbox clicks into edits on the
 * UnlimitedPlanManager instance. A click looks up the subscriber in two manager maps. The
 * getLoadedLines() entry supplies the starting flags and price, and the getEditedLines() entry
 * receives the new status. Adding or renewing raises the manager's current cost by the line's
 * price, and the matching undo lowers it by the same amount. The constructor seeds the fragment's
 * previous cost, current cost and delta. Each click refreshes the delta and new price, then tells
 * the listener whether countChanges() is above zero.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.DividerArrayAdapter;
import com.brametor.android.core.unlimited.UnlimitedChangeType;
import com.brametor.android.core.unlimited.UnlimitedLine;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One row per line, with voice and message unlimited checkboxes. Each toggle changes the edited
 * line and the current cost in the plan manager, then refreshes the fragment's totals.
 */
public class PriceChangeAdapter extends DividerArrayAdapter<UnlimitedLine> {
    private static final Logger log = LoggerFactory
            .getLogger(PriceChangeAdapter.class);
    private Context context;
    /**
     * Supplies currencyCode for the price labels and receives the cost values shown as totals.
     */
    PriceChangeFragment fragment;
    private LayoutInflater inflater;
    /**
     * Called after every click: onTotalPositive when the manager counts any change, onTotalEmpty
     * otherwise.
     */
    TotalChangeListener listener;
    /**
     * The application context cast to CustomUI, so the constructor throws ClassCastException if
     * the application class is not a CustomUI; it supplies drawables and the brand name.
     */
    CustomUI customUi;
    /**
     * Manager returned by getInstance(settings); its loaded and edited line maps and its current
     * cost are what the click handlers read and write.
     */
    UnlimitedPlanManager planChange;
    private ItsOnServiceConnector settings;

    /**
     * pendingLines is handed to the superclass as the row data. The fragment's old, new and
     * difference values are set here from the manager, so the totals are in place before any row
     * is clicked.
     */
    public PriceChangeAdapter(Context context,
            ArrayList<UnlimitedLine> pendingLines,
            ItsOnServiceConnector settings, PriceChangeFragment fragment, TotalChangeListener listener) {
        super(context, LayoutRes.price_change_item,
                pendingLines);
        this.context = context;
        inflater = ((LayoutInflater) context.getSystemService(
                "layout_inflater"));
        this.settings = settings;
        this.fragment = fragment;
        this.planChange = UnlimitedPlanManager.getInstance(settings);
        this.customUi = (CustomUI)this.context.getApplicationContext();
        fragment.setOldPriceValue(planChange.getPreviousCost());
        fragment.setNewPriceValue(planChange.getCurrentCost());
        fragment.updateDiffValue(planChange.getCostDelta());
        this.listener = listener;
    }
    
    
    /**
     * Inflates a fresh row on every call and ignores convertView, so each row gets new click
     * listeners bound to the item at this position.
     */
    @Override
    public synchronized View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View view = inflater.inflate(LayoutRes.price_change_row, parent,
                false);

        final UnlimitedLine item = (UnlimitedLine)this.getItem(position);

        view.findViewById(IdRes.line_icon);
        TextView nameView = (TextView)view.findViewById(IdRes.line_name);
        final CheckBox voiceCheckbox = (CheckBox)view.findViewById(IdRes.voice_checkbox);
        final CheckBox messageCheckbox = (CheckBox)view.findViewById(IdRes.message_checkbox);
        TextView unlimitedVoicePrice = (TextView)view.findViewById(IdRes.voice_price);
        TextView unlimitedMessagePrice = (TextView)view.findViewById(IdRes.message_price);

        // The labels use the row item's prices, while the click handlers charge the price of the
        // loaded line with the same subscriber ID.
        unlimitedVoicePrice.setText(UiHelper.formatCurrency(new BigDecimal(item.getVoicePrice()), fragment.currencyCode));
        unlimitedMessagePrice.setText(UiHelper.formatCurrency(new BigDecimal(item.getMessagePrice()), fragment.currencyCode));

        nameView.setText(item.getNickName());
        
        // && binds tighter than ||, so the box is checked when the line has recurring voice
        // unlimited that renews next cycle, or when its voice status alone is renew or adding,
        // whatever its flags.
        if(item.getHasVoiceUnlimited() && item.getVoiceRecurring() && item.getVoiceRenewNextCycle() 
        		|| item.getVoiceStatus() == UnlimitedChangeType.UNILIMITED_RENEW || item.getVoiceStatus() == UnlimitedChangeType.UNLIMITED_ADDING ) {
        	
        	voiceCheckbox.setChecked(true);
        } else {
        	voiceCheckbox.setChecked(false);
        }
        
        // Same test as for voice, using the message flags and status.
        if(item.getHasMessageUnlimited() && item.getMessageRecurring() && item.getMessageRenewNextCycle()
        		|| item.getMessageStatus() == UnlimitedChangeType.UNILIMITED_RENEW || item.getMessageStatus() == UnlimitedChangeType.UNLIMITED_ADDING) {
        	messageCheckbox.setChecked(true);
        } else {
        	messageCheckbox.setChecked(false);
        }


        voiceCheckbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Log.d("DEBUG","Click on Talk :" + item.getVoiceSubscriptionId());
				 final String subscriberId = item.getSubscriberId();
				 // A CheckBox toggles itself before firing onClick, so checked is the state the
				 // user just chose.
				 final boolean checked = voiceCheckbox.isChecked();
					
	
				 // Both maps must hold this subscriber ID: a missing loaded entry fails with
				 // NullPointerException on the next statement, and a missing edited entry fails
				 // wherever it is first used, since every branch below touches it.
				 UnlimitedLine mergedLine = planChange.getEditedLines().get(subscriberId);
				 UnlimitedLine voiceLine = planChange.getLoadedLines().get(subscriberId);
				 
				 boolean hasVoiceUnlimited = voiceLine.getHasVoiceUnlimited();
				 
				 // Checking marks a line without voice unlimited as adding, marks a recurring line
				 // that does not renew next cycle as renew, and returns any other line to no
				 // change; all three add the voice price.
				 if (checked) {
					 // If the line does not currently have unlimited Voice add it.
					 
					 if(!hasVoiceUnlimited ){
						 mergedLine.setHasVoiceUnlimited(true);
						 mergedLine.setVoiceStatus(UnlimitedChangeType.UNLIMITED_ADDING);
						 // Example: with price 10, a current cost of 50 becomes 60 here;
						 // unchecking again reaches the !hasVoiceUnlimited branch below and brings
						 // it back to 50.
						 planChange.setCurrentCost(planChange.getCurrentCost() + voiceLine.getVoicePrice());
						 Log.d("DEBUG","ADDING VOICE " + mergedLine.getNickName());
					    } 
					 // If the line currently has unlimited Voice
					 else if(hasVoiceUnlimited){
					
							 // if the line is marked to expire, renew it.
					 		if( voiceLine.getVoiceRecurring() && !voiceLine.getVoiceRenewNextCycle()) {
							     // Example: an expiring line at price 10 with cost 40 goes to 50
							     // with status renew; unchecking it then restores the loaded
							     // status and cost 40 in the renew-only branch below.
							     mergedLine.setVoiceStatus(UnlimitedChangeType.UNILIMITED_RENEW);
							     planChange.setCurrentCost(planChange.getCurrentCost() + voiceLine.getVoicePrice());
							     Log.d("DEBUG","RENEW VOICE " +  mergedLine.getNickName());
								 
							 } else {  

									 // Reached when the loaded line already renews next cycle or
									 // is not recurring. Example: a renewing line at price 10 and
									 // cost 50 is unchecked to 40 as canceling; checking it again
									 // lands here, brings the cost back to 50 and sets the voice
									 // flag true again.
									 mergedLine.setVoiceStatus(UnlimitedChangeType.UNILIMITED_NO_CHANGE);          // it was checked. 
									 planChange.setCurrentCost(planChange.getCurrentCost() + voiceLine.getVoicePrice());
									 mergedLine.setHasVoiceUnlimited(hasVoiceUnlimited);
									 Log.d("DEBUG","VOICE NO CHANGE" + mergedLine.getNickName());
									
							 }
						 
					    }
				 } else { 

						// Unchecked: cancel a line that is set to renew.
						if (voiceLine.getVoiceRecurring() && voiceLine.getVoiceRenewNextCycle()) {
							
							// Only the edited line loses its flag; the loaded line keeps its
							// original state, which the re-check branch above reads.
							mergedLine.setHasVoiceUnlimited(false);
							mergedLine.setVoiceStatus(UnlimitedChangeType.UNLIMITED_CANCELING);
							planChange.setCurrentCost(planChange.getCurrentCost()
									- voiceLine.getVoicePrice());
							Log.d("DEBUG","VOICE CANCELING " + mergedLine.getNickName());

						} else {
							Log.d("DEBUG","NO_CHANGE");
							// If hasVoiceUnlimited and status is not renew.												
							if(hasVoiceUnlimited && mergedLine.getVoiceStatus() != UnlimitedChangeType.UNILIMITED_RENEW) {
								
								// Reached for a line that has voice unlimited and is not marked
								// renew, such as a non-recurring one checked to no change; the
								// cost drops by the price and the status is left as it is.
								planChange.setCurrentCost(planChange.getCurrentCost()
										- voiceLine.getVoicePrice());
								
							} 
							// if status is renew and renew next cycle is checked.
							else if (mergedLine.getVoiceStatus() == UnlimitedChangeType.UNILIMITED_RENEW && voiceLine.getVoiceRenewNextCycle()) {
									planChange.setCurrentCost(planChange.getCurrentCost() + voiceLine.getVoicePrice());				
							} 
							else if (mergedLine.getVoiceStatus() == UnlimitedChangeType.UNILIMITED_RENEW) {		
									// Undoes a renew by copying the edited status back from the
									// loaded line.
									mergedLine.setVoiceStatus(voiceLine.getVoiceStatus());
									planChange.setCurrentCost(planChange.getCurrentCost() - voiceLine.getVoicePrice());
							} else if (!hasVoiceUnlimited) {
									// Undoes an add: the loaded line has no voice unlimited and
									// the edited status is not renew, as after the adding branch
									// above.
									mergedLine.setVoiceStatus(UnlimitedChangeType.UNILIMITED_NO_CHANGE);
									planChange.setCurrentCost(planChange.getCurrentCost() - voiceLine.getVoicePrice());

							}
						}

					} 					
				 	
				 	// The fragment is refreshed from the manager's values after this click, before
				 	// the listener runs.
				 	fragment.updateDiffValue(planChange.getCostDelta());
				 	fragment.setNewPriceValue(planChange.getCurrentCost());
					if( planChange.countChanges() > 0){
						listener.onTotalPositive();
					} else {
						listener.onTotalEmpty();
					}
				 
				 
				 
			}
		});
        
        // Mirrors the voice handler branch for branch, using the message flags, status and price.
        messageCheckbox.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				Log.d("DEBUG","Click on Text :" + item.getVoiceSubscriptionId());
 				final String subscriberId = item.getSubscriberId();
 				final boolean checked = messageCheckbox.isChecked();
 				
 				UnlimitedLine mergedLine = planChange.getEditedLines().get(subscriberId);
 				// Message state is read from the same getLoadedLines() map as voice.
 				UnlimitedLine messageLine = planChange.getLoadedLines().get(subscriberId);
 				
 				boolean hasMessageUnlimited = messageLine.getHasMessageUnlimited();

 				if (checked) {
 					// If the line does not currently have unlimited message 
 					
	 					if (!hasMessageUnlimited) {
	 						mergedLine.setHasMessageUnlimited(true);
	 						mergedLine
	 								.setMessageStatus(UnlimitedChangeType.UNLIMITED_ADDING);
	 						planChange.setCurrentCost(planChange
	 								.getCurrentCost()
	 								+ messageLine.getMessagePrice());
	 						Log.d("DEBUG", "ADDING Message " + mergedLine.getNickName());
	 						
	 					} 
	 					// If the line currently has unlimited Message
	 				    else if (hasMessageUnlimited) {
	 					
	 						// if the line is marked to expire, renew it.
 					 		if( messageLine.getMessageRecurring() && !messageLine.getMessageRenewNextCycle()) {
 							     mergedLine.setMessageStatus(UnlimitedChangeType.UNILIMITED_RENEW);
 							     planChange.setCurrentCost(planChange.getCurrentCost() + messageLine.getMessagePrice());
	 							 Log.d("DEBUG", "ADDING Message " + mergedLine.getNickName());
 							     Log.d("DEBUG", "RENEW");
 								 
 							 } else {  						
 								 
 									 mergedLine.setMessageStatus(UnlimitedChangeType.UNILIMITED_NO_CHANGE);  
 									 mergedLine.setHasMessageUnlimited(hasMessageUnlimited);
 									 Log.d("DEBUG", "NO_CHANGE");
 									 planChange.setCurrentCost(planChange.getCurrentCost() + messageLine.getMessagePrice());				
 									
 							 }
	 					}
	 				} else
	 			// User Unclicked Checkbox
 						// if the line is set to renew, cancel it.
	   					if (messageLine.getMessageRecurring() && messageLine.getMessageRenewNextCycle()) {
	 						
	   						mergedLine.setHasMessageUnlimited(false);
	   						mergedLine.setMessageStatus(UnlimitedChangeType.UNLIMITED_CANCELING);
	 						planChange.setCurrentCost(planChange
	 								.getCurrentCost()
	 								- messageLine.getMessagePrice());
	 						Log.d("DEBUG", "CANCELING");

	 				} else {
	 						// it already has unlimited so no charge. 
	 						if(hasMessageUnlimited && mergedLine.getMessageStatus() != UnlimitedChangeType.UNILIMITED_RENEW) {
	 							
		   						planChange.setCurrentCost(planChange
		   								.getCurrentCost()
		   								- messageLine.getMessagePrice());
	 						}
 						// if status is renew and renew next cycle is checked.
	 						 else if (mergedLine.getMessageStatus() == UnlimitedChangeType.UNILIMITED_RENEW && messageLine.getMessageRenewNextCycle()) {
	 								planChange.setCurrentCost(planChange
	 		   								.getCurrentCost() + messageLine.getMessagePrice());				
				   				} 
	 						 else if (mergedLine.getMessageStatus() == UnlimitedChangeType.UNILIMITED_RENEW) {		
	 								mergedLine.setMessageStatus(messageLine.getMessageStatus());
	 		   						planChange.setCurrentCost(planChange
	 		   								.getCurrentCost() - messageLine.getMessagePrice());		
								} else if (!hasMessageUnlimited) {
				   						mergedLine.setMessageStatus(UnlimitedChangeType.UNILIMITED_NO_CHANGE);
				   						planChange.setCurrentCost(planChange.getCurrentCost() - messageLine.getMessagePrice());
	 							} 
	 						
	 				}		

			  
 			

 				fragment.updateDiffValue(planChange.getCostDelta());
 				fragment.setNewPriceValue(planChange.getCurrentCost());
				if( planChange.countChanges() > 0){
					listener.onTotalPositive();
				} else {
					listener.onTotalEmpty();
				}

			 
			}
		});
    
        applyTextColors(view);
        applyIcons(view);
        applyDivider(position, view, parent);
        return view;
    }


	/**
	 * Colours the name and both price labels with one colour resource; an id missing from the row
	 * layout is skipped.
	 */
	private static void applyTextColors(View view) {
                int[] ids = new int[] { IdRes.line_name,  IdRes.voice_price,
                        IdRes.message_price};
                for (int i = 0; i < ids.length; i++) {
                        TextView t = (TextView) view.findViewById(ids[i]);
                        if (t != null)
                                t.setTextColor(view.getResources().getColor(
                                                ColorRes.price_change_text));
                }
        }
	
	/**
	 * imageIds and drawableIds are paired by index, so both arrays must keep the same length and
	 * order. A null drawable from CustomUI, or a missing image view, leaves the layout's own
	 * image.
	 */
	private void applyIcons(View view) {
        int[] imageIds = new int[]{ IdRes.voice_icon, IdRes.message_icon, IdRes.line_icon};
        int[] drawableIds = new int[] { CoreDrawables.voice_icon, CoreDrawables.message_icon,
              CoreDrawables.line_icon};
        for (int i = 0; i < drawableIds.length; i++) {
               Drawable drawable = customUi.getDrawableResource(drawableIds[i]);
               if (drawable != null) {
                      ImageView image = (ImageView) view.findViewById(imageIds[i]);
                     if (image != null) {
                          image.setImageDrawable(drawable);
                      }
             }
      }

         // Brand-specific checkbox drawable
        if(customUi.getBrandName().equals(context.getResources().getString(StringRes.checkbox_brand_name))){
              // Runs only for the brand whose name matches the checkbox_brand_name string.
              // getBrandName() must not be null, and both checkbox ids must exist because these
              // views are not null-checked.
              CheckBox checkBox1 = (CheckBox) view.findViewById(IdRes.voice_checkbox);
              CheckBox checkBox2 = (CheckBox) view.findViewById(IdRes.message_checkbox);
              checkBox1.setButtonDrawable(CoreDrawables.brand_checkbox);
              checkBox2.setButtonDrawable(CoreDrawables.brand_checkbox);
        }

	}

	
	
}
