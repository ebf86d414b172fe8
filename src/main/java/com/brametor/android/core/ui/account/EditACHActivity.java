/*
 * Lets the user enter the details of an ACH bank account and either add it as a new payment method
 * or save or delete an existing one, depending on whether the launching intent's action is "add"
 * or "edit". onCreate does all the wiring: each text field gets a listener that re-checks whether
 * the form is complete and enables the submit button only then. Typing an account number also
 * fills in a nickname until the user touches the nickname field. The account type is chosen from a
 * dialog listing the enum names. Submit and delete hand a ParcelablePaymentMethod to
 * serviceManager and close the screen.
 */
package com.brametor.android.core.ui.account;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brametor.android.api.ParcelableACH;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.ui.views.ToggleListener;
import com.brametor.android.core.util.TitledDialogBuilder;
import com.markupartist.android.widget.ActionBar;

/**
 * Activity for adding, editing or deleting an ACH payment method.
 */
public class EditACHActivity extends ItsOnActivity
{    
    EnhancedEditText firstNameField;
    EnhancedEditText lastNameField;
    EnhancedEditText accountNumberField;
    EnhancedEditText bankNameField;
    EnhancedEditText abaRoutingField;
    EnhancedEditText sortCodeField;
    EnhancedEditText nicknameField;
    EnhancedEditText typeField;
    TextView submitButton;
    /**
     * Null until the user picks a type from the dialog, or until it is loaded from the stored
     * account in edit mode; a null value keeps the submit button disabled.
     */
    ParcelableACH.Type achType;
    /**
     * Set only in the "edit" branch from the intent extra; the delete and save handlers read it,
     * and the delete button is hidden in "add" mode where this stays null.
     */
    ParcelablePaymentMethod paymentMethod;
    CheckBox defaultCheckBox;
    
    /**
     * Starts true so the account-number listener keeps rewriting the nickname; once cleared by a
     * touch on the nickname field it never turns back on in this activity.
     */
    boolean autoNicknameEnabled = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {        
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout being set first.
        setContentView(LayoutRes.edit_ach);
        //Default nickname
        nicknameField = (EnhancedEditText) findViewById(IdRes.ach_nickname);
        //Disable auto nicknaming after a user goes and inputs something there
        nicknameField.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false leaves the touch unconsumed, so the field still gets focus and
                // the keyboard as usual; the touch only turns off auto-nicknaming.
                autoNicknameEnabled = false;
                return false;
            }
        });
        firstNameField = (EnhancedEditText) findViewById(IdRes.ach_first_name);
        // These listeners read the other fields only when they run, not when they are created, so
        // fields assigned further down (and submitButton at the end) are in place by the time any
        // listener fires after onCreate has set them all up.
        firstNameField.setListener(new ToggleListener()
        {
            @Override
            public void onToggle()
            {
                // Submit is enabled only when all seven text fields are non-empty and a type has
                // been picked. Every field's listener and the type picker run this same check, so
                // a change to the rule must be made in each copy.
                boolean allTypedIn = nicknameField.getText().length() != 0 && firstNameField.getText().length() != 0 && lastNameField.getText().length() != 0 && 
                                         accountNumberField.getText().length() != 0 && sortCodeField.getText().length() != 0 && abaRoutingField.getText().length() != 0 && 
                                         bankNameField.getText().length() != 0 && achType != null;
                
                submitButton.setEnabled(allTypedIn);
            }
        });
        lastNameField = (EnhancedEditText) findViewById(IdRes.ach_last_name);
        lastNameField.setListener(new ToggleListener()
        {
            @Override
            public void onToggle()
            {
                boolean allTypedIn = nicknameField.getText().length() != 0 && firstNameField.getText().length() != 0 && lastNameField.getText().length() != 0 && 
                                         accountNumberField.getText().length() != 0 && sortCodeField.getText().length() != 0 && abaRoutingField.getText().length() != 0 && 
                                         bankNameField.getText().length() != 0 && achType != null;
                
                submitButton.setEnabled(allTypedIn);
            }
        });
        accountNumberField = (EnhancedEditText) findViewById(IdRes.ach_account_number);
        accountNumberField.setListener(new ToggleListener()
        {
            @Override
            public void onToggle()
            {
                boolean allTypedIn = nicknameField.getText().length() != 0 && firstNameField.getText().length() != 0 && lastNameField.getText().length() != 0 && 
                                         accountNumberField.getText().length() != 0 && sortCodeField.getText().length() != 0 && abaRoutingField.getText().length() != 0 && 
                                         bankNameField.getText().length() != 0 && achType != null;
                
                submitButton.setEnabled(allTypedIn);
                
                // Builds the nickname from the configured prefix and the last three characters of
                // the account number. For example, an account of "123456789" gives "<prefix>-789".
                // Numbers shorter than three characters leave the nickname unchanged.
                if (autoNicknameEnabled)
                {
                    String accountText = accountNumberField.getText().toString();
                    if(accountText.length()>=3)
                    {
                        String bnick = getString(StringRes.ach_nickname_prefix);
                        // The start index is length minus three, so with exactly three characters
                        // the whole text is used.
                        String nick = accountText.substring(accountText.length() - 3);
                        nicknameField.setText(String.format("%s-%s", bnick, nick));
                    }
                }
                
            }
        });
        bankNameField = (EnhancedEditText) findViewById(IdRes.ach_bank_name);
        bankNameField.setListener(new ToggleListener()
        {
            @Override
            public void onToggle()
            {
                boolean allTypedIn = nicknameField.getText().length() != 0 && firstNameField.getText().length() != 0 && lastNameField.getText().length() != 0 && 
                        accountNumberField.getText().length() != 0 && sortCodeField.getText().length() != 0 && abaRoutingField.getText().length() != 0 && 
                        bankNameField.getText().length() != 0 && achType != null;

                submitButton.setEnabled(allTypedIn);
            }
        });
        abaRoutingField = (EnhancedEditText) findViewById(IdRes.ach_aba_routing);
        abaRoutingField.setListener(new ToggleListener()
        {
            @Override
            public void onToggle()
            {
                boolean allTypedIn = nicknameField.getText().length() != 0 && firstNameField.getText().length() != 0 && lastNameField.getText().length() != 0 && 
                                         accountNumberField.getText().length() != 0 && sortCodeField.getText().length() != 0 && abaRoutingField.getText().length() != 0 && 
                                         bankNameField.getText().length() != 0 && achType != null;
                
                submitButton.setEnabled(allTypedIn);
            }
        });
        sortCodeField = (EnhancedEditText) findViewById(IdRes.ach_sort_code);
        sortCodeField.setListener(new ToggleListener()
        {
            @Override
            public void onToggle()
            {
                boolean allTypedIn = nicknameField.getText().length() != 0 && firstNameField.getText().length() != 0 && lastNameField.getText().length() != 0 && 
                                         accountNumberField.getText().length() != 0 && sortCodeField.getText().length() != 0 && abaRoutingField.getText().length() != 0 && 
                                         bankNameField.getText().length() != 0 && achType != null;
                
                submitButton.setEnabled(allTypedIn);
            }
        });
        typeField = (EnhancedEditText) findViewById(IdRes.ach_type);                    
        typeField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) 
            {
                // The picker opens only when focus arrives, not when it leaves, so moving focus
                // away does not show the dialog again.
                if (hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                    // Hides the keyboard that focusing an edit text would bring up, because the
                    // value comes from the list and not from typing.
                    imm.hideSoftInputFromWindow(typeField.getWindowToken(), 0);

                    final ParcelableACH.Type[] types = ParcelableACH.Type.values();
                    // The names array is built in the same order as values(), so the index the
                    // dialog reports selects both the label shown and the enum stored.
                    final String[] s = new String[types.length];

                    for (int i = 0; i < types.length; i++) 
                    {
                        s[i] = types[i].name();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(EditACHActivity.this);
                    builder.setItems(s, new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int which) 
                            {
                                // The field shows the enum's name, matching what the edit branch
                                // writes with achType.name() when loading a saved account.
                                typeField.setText(s[which]);
                                achType = types[which];

                                boolean allTypedIn = nicknameField.getText().length() != 0 && firstNameField.getText().length() != 0 && lastNameField.getText().length() != 0 && 
                                                         accountNumberField.getText().length() != 0 && sortCodeField.getText().length() != 0 && abaRoutingField.getText().length() != 0 && 
                                                         bankNameField.getText().length() != 0 && achType != null;

                                submitButton.setEnabled(allTypedIn);
                            }
                        }
                    );

                    builder.create().show();
                }
            }
        });
        typeField.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean handled = false;

                // Only ACTION_DOWN is consumed; returning true for it keeps the edit text's own
                // touch handling from running. Other actions return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    handled = true;
                    
                    // If the field already has focus, the focus listener will not fire again, so
                    // the picker is shown here directly. Otherwise requesting focus triggers the
                    // focus listener, which shows it.
                    if (typeField.hasFocus())
                    {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(typeField.getWindowToken(), 0);

                        final ParcelableACH.Type[] types = ParcelableACH.Type.values();
                        final String[] s = new String[types.length];

                        for (int i = 0; i < types.length; i++) 
                        {
                            s[i] = types[i].name();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(EditACHActivity.this);
                        builder.setItems(s, new DialogInterface.OnClickListener() 
                            {
                                public void onClick(DialogInterface dialog, int which) 
                                {
                                    typeField.setText(s[which]);
                                    achType = types[which];

                                    boolean allTypedIn = nicknameField.getText().length() != 0 && firstNameField.getText().length() != 0 && lastNameField.getText().length() != 0 && 
                                                             accountNumberField.getText().length() != 0 && sortCodeField.getText().length() != 0 && abaRoutingField.getText().length() != 0 && 
                                                             bankNameField.getText().length() != 0 && achType != null;

                                    submitButton.setEnabled(allTypedIn);
                                }
                            }
                        );

                        builder.create().show();
                    }
                    else
                    {
                        typeField.requestFocus();
                    }
                }    

                return handled;
            }
        });
        submitButton = (TextView) findViewById(IdRes.submit_button);
        findViewById(IdRes.cancelButton).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Cancel is the only path that sets a result code explicitly; the add, save and
                // delete paths just finish.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(IdRes.delete_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TitledDialogBuilder builder = new TitledDialogBuilder(EditACHActivity.this);

                // The confirm dialog cannot be dismissed with the back key, so the user must
                // answer yes or no.
                builder.setMessage(StringRes.delete_ach_confirm)
                       .setCancelable(false)
                       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, int id) 
                           {
                               // Uses the paymentMethod loaded in edit mode. Removal is keyed by
                               // the payment method's type and the ACH id, and the screen closes
                               // right after the request is made.
                               ParcelableACH ach = paymentMethod.getAch();
                               serviceManager.removePaymentMethod(paymentMethod.getType(), ach.getId());
                               finish();
                           }
                       })
                       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, int id) 
                           {
                                dialog.cancel();
                           }
                       });

                builder.create().show();
            }
        });
        
        defaultCheckBox = (CheckBox) findViewById(IdRes.default_checkbox);
        CustomUI ui = (CustomUI) getApplicationContext();
        // The brand checkbox drawable is used only when the app's brand name equals the brand
        // configured in resources; otherwise the layout's default checkbox stays.
        if (ui.getBrandName().equals(getResources().getString(StringRes.customCheckBoxBrand)))
        {
            defaultCheckBox.setButtonDrawable(CoreDrawables.brand_checkbox);
        }
        
        Intent intent = getIntent();        
        String action = intent.getAction();
        
        // The intent must carry an action, since equals is called on it. An action other than
        // "add" or "edit" sets up neither branch, so submit then has no click handler.
        if (action.equals("add"))
        {
            submitButton.setText(StringRes.add_ach);
            // Delete is hidden when adding because there is no stored payment method for the
            // delete handler to remove.
            findViewById(IdRes.delete_button).setVisibility(View.GONE);
            submitButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // A local paymentMethod that shadows the field: adding always builds a fresh
                    // object and never touches the field, which stays null in this mode.
                    ParcelablePaymentMethod paymentMethod = new ParcelablePaymentMethod();
                    ParcelableACH ach = paymentMethod.getAch();
                    // Falls back to a new ParcelableACH if the new payment method does not already
                    // hold one, so the setters below always have an object.
                    if (ach == null)
                    {
                        ach = new ParcelableACH();
                    }
                    ach.setFirstName(firstNameField.getText().toString());
                    ach.setLastName(lastNameField.getText().toString());
                    ach.setAccountNumber(accountNumberField.getText().toString());
                    ach.setSortCode(sortCodeField.getText().toString());
                    ach.setAbaRouting(abaRoutingField.getText().toString());
                    ach.setBankName(bankNameField.getText().toString());
                    ach.setNickname(nicknameField.getText().toString());
                    // achType is non-null here in normal use, because submit is only enabled once
                    // a type has been chosen.
                    ach.setType(achType);
                    paymentMethod.setType(ParcelablePaymentMethod.Type.ACH);
                    paymentMethod.setAch(ach);
                    // Whether the account becomes the default comes only from the checkbox at the
                    // moment submit is pressed.
                    paymentMethod.setDefault(defaultCheckBox.isChecked());
                    serviceManager.addPaymentMethod(paymentMethod);

                    finish();
                }
            });
        }
        else if (action.equals("edit"))
        {
            submitButton.setText(StringRes.save_ach);         
            submitButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Works on the same object loaded from the intent and updates it in place. The
                    // field is assigned further down in this branch but is read only on click,
                    // after onCreate has finished.
                    ParcelablePaymentMethod paymentMethod = EditACHActivity.this.paymentMethod;
                    ParcelableACH ach = paymentMethod.getAch();
                    // If the stored method has no ACH part, a new one is created and attached by
                    // setAch below, so the update always sends ACH data.
                    if (ach == null)
                    {
                        ach = new ParcelableACH();
                    }
                    ach.setFirstName(firstNameField.getText().toString());
                    ach.setLastName(lastNameField.getText().toString());
                    ach.setAccountNumber(accountNumberField.getText().toString());
                    ach.setSortCode(sortCodeField.getText().toString());
                    ach.setAbaRouting(abaRoutingField.getText().toString());
                    ach.setBankName(bankNameField.getText().toString());
                    ach.setNickname(nicknameField.getText().toString());
                    ach.setType(achType);
                    paymentMethod.setType(ParcelablePaymentMethod.Type.ACH);
                    paymentMethod.setAch(ach);
                    paymentMethod.setDefault(defaultCheckBox.isChecked());
                    // Unlike add, this sends the edited object, which keeps whatever the loaded
                    // object already held apart from the fields written above.
                    serviceManager.updatePaymentMethod(paymentMethod);
                    
                    finish();
                }
            });

            // The edit screen reads its data from the extra under the key "CreditCard data"; the
            // launcher must store the ParcelablePaymentMethod under exactly that key, or
            // paymentMethod is null and getAch fails.
            paymentMethod = intent.getParcelableExtra("CreditCard data");
            ParcelableACH ach = paymentMethod.getAch();
            // achType is loaded first so that the fields' listeners below find it, and saving
            // without reopening the picker keeps the stored type. The stored type must be
            // non-null, because name() is called on it below.
            achType = ach.getType();
            firstNameField.setText(ach.getFirstName());
            lastNameField.setText(ach.getLastName());
            accountNumberField.setText(ach.getAccountNumber());
            sortCodeField.setText(ach.getSortCode());
            abaRoutingField.setText(ach.getAbaRouting());
            bankNameField.setText(ach.getBankName());
            // The nickname is written after the account number, so the stored nickname is what
            // remains even if setting the account number makes its listener write an automatic
            // one.
            nicknameField.setText(ach.getNickname());
            typeField.setText(achType.name());
            // The checkbox is set from the stored flag so that saving without touching it keeps
            // the current default setting.
            defaultCheckBox.setChecked(paymentMethod.isDefault());
        }
        
        ActionBar actionBar = (ActionBar) findViewById(IdRes.action_bar);
        actionBar.setTitle(getString(StringRes.edit_ach_title));
        // The title is set before setupActionBar is called, for both add and edit modes.
        setupActionBar(actionBar);
    }
}
