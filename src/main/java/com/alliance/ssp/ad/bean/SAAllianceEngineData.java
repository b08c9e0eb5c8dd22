/*
 * Parses the ad server's JSON answer at once in the constructor: the message, and one
 * SAAllianceAdData per element of the "data" array when that array is present. The constructor
 * reads from its argument without a null check, so it needs a non-null object.
 */
package com.alliance.ssp.ad.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: a message and the ads ("data"); getData() is null when the
 * answer has no ads list (an unknown position, for one).
 */
public class SAAllianceEngineData {
    private final String message;
    private final List<SAAllianceAdData> data;

    public SAAllianceEngineData(JSONObject json) {
        message = json.optString("message");
        JSONArray list = json.optJSONArray("data");
        // A missing or non-array data key leaves data null rather than empty, so callers have to
        // tell the two cases apart.
        if (list == null) {
            data = null;
        } else {
            data = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // An element that is not an object is kept as a null entry, so the indexes match
                // the server's array and the list may hold nulls.
                data.add(item == null ? null : new SAAllianceAdData(item));
            }
        }
    }

    public String getMessage() {
        return message;
    }

    public List<SAAllianceAdData> getData() {
        return data;
    }
}
