/*
 * Represents one stored list of applications for a subscriber, whose entries arrive as a JSON
 * array encoded inside a string field rather than as nested objects. getApplicationList parses
 * that string again on every call, turns each array element into an ApplicationInfo with the
 * shared Gson from HttpTask, and returns a fresh list.
 */
package com.brametor.android.parental.model.device;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeReader;
import com.brametor.android.core.http.HttpTask;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplicationList {

    @SerializedName("lastUpdateDate")
    public Date lastUpdateDate;

    @SerializedName("subscriberIdentity")
    public String subscriberIdentity;

    /**
     * Raw JSON text of an array of application objects; Gson keeps it as a string when reading
     * this class.
     */
    @SerializedName("applicationList")
    public String applicationList;

    /**
     * Returns an empty list when the string is null or blank; if parsing fails partway, the
     * entries converted before the failure are kept and the exception message is logged.
     */
    public List<ApplicationInfo> getApplicationList() {

        List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();

        if (applicationList != null && applicationList.trim().length() > 0) {

            try {
                JsonParser jsonParser = new JsonParser();

                String json = applicationList;
                // getAsJsonArray throws when the text is not a JSON array, which lands in the
                // catch below and leaves the result empty.
                for (JsonElement jsonElement : jsonParser.parse(new StringReader(json)).getAsJsonArray()) {
                    Gson gson = HttpTask.getGson();
                    // Each element is read through a tree reader, so it is converted from the
                    // parsed tree without turning it back into text first.
                    Object result1 = jsonElement == null ? null : gson.fromJson(new JsonTreeReader(jsonElement), ApplicationInfo.class);
                    result.add((ApplicationInfo) Primitives.wrap(ApplicationInfo.class).cast(result1));
                }

            } catch (Exception e) {
                Log.d("GSON", e.getMessage());
            }
        }

        return result;

    }

}
