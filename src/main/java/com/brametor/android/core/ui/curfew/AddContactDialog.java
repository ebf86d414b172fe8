/*
 * Builds an AlertDialog from R.layout.curfew_add_contact_dialog with name and number fields and
 * voice and SMS checkboxes, prefilled when a contact was set. The edit state lives in contact and
 * position. onSaveInstanceState writes both, and onCreateDialog reads them back, so a recreated
 * dialog still edits the same row. The saved contact is always a new object, and the list's
 * adapter is notified afterwards so the host's list redraws.
 */
package com.brametor.android.core.ui.curfew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brametor.android.api.ParcelableContactInfo;
import com.brametor.android.core.R;

/**
 * Dialog of CurfewContactsEditActivity that adds a contact to the approved list, or edits the
 * contact given by setContact. Saving writes into the host's allowedContacts and refreshes its list.
 */
public class AddContactDialog extends DialogFragment {

    /** The contact being edited, or null to add a new one */
    private ParcelableContactInfo contact;

    /** Position of the edited contact in the host's allowedContacts */
    private int position = -1;

    /**
     * Empty public constructor, as the framework recreates fragments through it; the edit state
     * comes back from the saved Bundle, not from arguments.
     */
    public AddContactDialog() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are stored so a recreated dialog keeps editing the same row; a null contact
        // with position -1 means add.
        outState.putParcelable("contact", contact);
        outState.putInt("position", position);
    }

    /**
     * Edits the contact at the given position of the approved list instead of adding one.
     */
    public final void setContact(ParcelableContactInfo contact, int position) {
        // Must be called before the dialog is created, as onCreateDialog reads these to prefill
        // the fields.
        this.contact = contact;
        this.position = position;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A saved state overrides what setContact set, so after recreation the values written by
        // onSaveInstanceState are used.
        if (savedInstanceState != null) {
            contact = savedInstanceState.getParcelable("contact");
            position = savedInstanceState.getInt("position", -1);
        }
        // The cast requires the host to be CurfewContactsEditActivity; any other host throws
        // ClassCastException.
        final CurfewContactsEditActivity host = (CurfewContactsEditActivity) getActivity();
        View view = host.getLayoutInflater().inflate(R.layout.curfew_add_contact_dialog, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.add_contact_name);
        final EditText numberEdit = (EditText) view.findViewById(R.id.add_contact_number);
        final CheckBox voiceCheckBox = (CheckBox) view.findViewById(R.id.add_contact_voice);
        final CheckBox smsCheckBox = (CheckBox) view.findViewById(R.id.add_contact_sms);

        // Only in edit mode are the fields prefilled; when adding, they start as the layout
        // defines them.
        if (contact != null) {
            nameEdit.setText(contact.getContactName());
            numberEdit.setText(contact.getMdn());
            voiceCheckBox.setChecked(contact.isAllowVoice());
            smsCheckBox.setChecked(contact.isAllowSms());
        }

        return new AlertDialog.Builder(host)
            .setTitle(R.string.parental_controls_add_contact)
            .setView(view)
            .setPositiveButton(R.string.parental_controls_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A new object is built rather than changing contact, so the instance passed
                    // to setContact is never modified; the texts are taken as typed, even when
                    // empty.
                    ParcelableContactInfo edited = new ParcelableContactInfo();
                    edited.setContactName(nameEdit.getText().toString());
                    edited.setMdn(numberEdit.getText().toString());
                    edited.setAllowVoice(voiceCheckBox.isChecked());
                    edited.setAllowSms(smsCheckBox.isChecked());

                    // contact decides add or replace: a new contact goes to the end of the list,
                    // an edited one keeps its index given by position.
                    if (contact == null) {
                        host.allowedContacts.add(edited);
                    } else {
                        host.allowedContacts.set(position, edited);
                    }
                    ((ArrayAdapter) host.contactsList.getAdapter()).notifyDataSetChanged();
                }
            })
            .setNegativeButton(R.string.parental_controls_cancel, null)
            .create();
    }
}
