/*
 * Serves the account's plan information records to other components through a query that returns a
 * cursor with no columns and no rows, whose extras carry the data. onCreate binds to a service
 * class in this app's own package, and the ServiceConnection stores the remote interface in the
 * service field for fetchPlanRecords to use. Records are fetched each time getExtras is called on
 * the returned cursor, not when query runs, so extras read after the bind completes carry data
 * even if the query came first. Insert, delete, update and getType change nothing and return null
 * or zero.
 */
package com.brametor.android.core.provider.discovery;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.core.util.AppConfig;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This content provider provides the plan information records of the active plans
 * through the extras of an empty cursor.
 */
public class ActivePlansProvider extends ContentProvider {
    static final Logger logger =  LoggerFactory.getLogger("ActivePlansProvider");
    
    /**
     * Remote interface set by the connection callbacks; null until the bind completes and again
     * after a disconnect, which fetchPlanRecords checks before each call.
     */
    IItsOnService service = null;
    private static boolean bound = false;
    private static final UriMatcher uriMatcher;
    private AppConfig packageHelper;
    
    static {
        // Create and initialize the URI matcher
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the plans path matches, with code 1; any other path yields NO_MATCH and query
        // returns a null cursor.
        uriMatcher.addURI("com.brametor.android.core.provider.activeplans", "plans", 1);
    }
    
    @Override
    public boolean onCreate() {
        packageHelper = AppConfig.getInstance(getContext());
        
        Intent intent = new Intent();
        // The target is named by class inside this app's package, so the bind is explicit;
        // BIND_AUTO_CREATE starts the service if needed. The connection arrives asynchronously, so
        // service is still null when onCreate returns.
        intent.setClassName(getContext().getPackageName(), "com.brametor.android.core.service.ItsOnService");
        bound = getContext().bindService(
                intent, connection, Context.BIND_AUTO_CREATE);
        
        // Returns true whatever bindService reported; if the bind failed, later fetches find
        // service null and yield null records.
        return true;
    }
    
    /**
     * Returns a new list copied from the service, or null when not connected or when the remote
     * call throws RemoteException, so callers must accept null.
     */
    final ArrayList<ParcelablePlanInformationRecord> fetchPlanRecords() {
        ArrayList<ParcelablePlanInformationRecord> records = null;
        if (service == null) {
            logger.warn("Problem getting banners from service (not connected to service)");
        } else {
            try {
                // Copied into an ArrayList because Bundle.putParcelableArrayList takes that type.
                records = new ArrayList<ParcelablePlanInformationRecord>(service.getAccountPlanInformationRecords());
            } catch (RemoteException e) {
                logger.warn("Problem getting banners from service: " + e);
            }
        }
        return records;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        
        switch (uriMatcher.match(uri)) {
            case 1:
                // The data travels only through the overridden getExtras, so each call to it
                // fetches the records again.
                cursor = new MatrixCursor(new String[0]) {
                    @Override
                    public Bundle getExtras() {
                        ArrayList<ParcelablePlanInformationRecord> plans = fetchPlanRecords();
                        Bundle extras = new Bundle();
                        // Callers read the list under this key; the value is null when
                        // fetchPlanRecords could not get records.
                        extras.putParcelableArrayList("planInfoRecords", plans);
                        return extras;
                    }
                };
                break;
            default:
                logger.warn("No match for this uri:" + uri);

        }
        
        return cursor;
    }

    private ServiceConnection connection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = IItsOnService.Stub.asInterface(binder);
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            // Cleared so later fetches log and return null instead of calling through a lost
            // connection.
            service = null;
        }
    };

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
   
}
