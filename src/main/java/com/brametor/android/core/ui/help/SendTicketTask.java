/*
 * Posts a support ticket from CreateSupportTicketActivity as a URL-encoded form on a background
 * thread and reports the result back on the UI thread. onPreExecute and onPostExecute set and
 * clear the activity's sending state around the request, so the flag is cleared whether or not the
 * send worked. On success a dialog appears whose button finishes the activity. On failure the
 * error screen opens with a SEND_TICKET_FAILED error.
 */
package com.brametor.android.core.ui.help;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.util.DialogHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class SendTicketTask extends AsyncTask<String, Void, Boolean> {
    private final CreateSupportTicketActivity activity;

    private SendTicketTask(CreateSupportTicketActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one.
     */
    SendTicketTask(CreateSupportTicketActivity activity, byte marker) {
        this(activity);
    }

    /**
     * Runs off the UI thread, and its result is handed to onPostExecute.
     */
    protected final Boolean doInBackground(String... userInfo) {
        return sendTicket(userInfo);
    }

    protected final void onPostExecute(Boolean sendSuccessful) {
        activity.setSending(false);
        
        if(sendSuccessful) {
            DialogHelper.showDialog(activity, 
                activity.getString(StringRes.ticketSentTitle), 
                activity.getString(StringRes.ticketSentMessage), 
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        } else {
            ParcelableError errorData = new ParcelableError(ParcelableError.Type.SEND_TICKET_FAILED, null, null);
            ErrorHelper.startErrorActivity(activity, errorData);
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.setSending(true);
    }
    
    /**
     * Expects at least three strings, in the order subject, email, body. They are read before the
     * try block, so a shorter array throws out of the task instead of returning false.
     */
    private Boolean sendTicket(String... userInfo) {
        Boolean successful = false;
        
        String subject = userInfo[0];
        String emailAddress = userInfo[1];
        String body = userInfo[2];
        
        // Extract Tags
        String tags = activity.getString(StringRes.ticketTags);

        try {
            //Construct data
            String description = "description=" + URLEncoder.encode(body, "UTF-8");
            String email = "&email=" + URLEncoder.encode(emailAddress, "UTF-8");
            String sub = "&subject=" + URLEncoder.encode(subject, "UTF-8");
            String tagsData = "&set_tags=" + URLEncoder.encode(tags, "UTF-8");

            // Example: body "a b&c" encodes to description=a+b%26c, and each later field is
            // appended with its own leading ampersand.
            String data = description + email + sub + tagsData;

            // Send data
            URL url = new URL(activity.getService().getBootstrapDomain().contains("io")?activity.getString(StringRes.ticketUrlIo):activity.getString(StringRes.ticketUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // URLEncoder output is ASCII only, so the default-charset byte count equals the
            // character count and matches what writeBytes sends, one byte per character.
            conn.setRequestProperty("Content-Length", "" + 
                     Integer.toString(data.getBytes().length));
            conn.addRequestProperty("X-Zendesk-Mobile-API", "1.0");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            //Send request
            DataOutputStream wr = new DataOutputStream (conn.getOutputStream ());
            wr.writeBytes(data);
            wr.flush();
            wr.close();

            //Get Response	
            InputStream is = conn.getInputStream();
            InputStreamReader reqReader = new InputStreamReader(is);
            BufferedReader rd = new BufferedReader(reqReader, 8192);
            String line;
            while ((line = rd.readLine()) != null) {
                CreateSupportTicketActivity.logger.debug(line);
            }
            rd.close();
            
            // Set the successful property after data is written to ZenDesk
            successful = true;
        } catch (Exception e) {
        }

        // Stays false if any exception is thrown while building, sending or reading the request.
        return new Boolean(successful);
    }

}
