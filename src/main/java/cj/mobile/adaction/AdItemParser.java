/*
 * Builds an AdItem from a JSON ad object with optString and optInt, so missing keys become empty
 * strings or 0 instead of errors.
 */
package cj.mobile.adaction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cj.mobile.reward.RewardVideoListener;

public class AdItemParser {

    public static Map<String, RewardVideoListener> listeners = new HashMap<>();

    /**
     * A null jsonObject throws a NullPointerException at the first opt call.
     */
    public static AdItem parseAdItem(JSONObject jsonObject) {
        AdItem adItem = new AdItem();
        adItem.setPackageName(jsonObject.optString(""));
        adItem.setDownloadUrl(jsonObject.optString("d_url"));
        adItem.setDescription(jsonObject.optString("desc"));
        adItem.setTitle(jsonObject.optString("title"));

        adItem.setActionType(jsonObject.optInt(""));
        adItem.setUid(jsonObject.optString("uid"));
        adItem.setUrl(jsonObject.optString("url"));



        adItem.setSkipSeconds(jsonObject.optInt(""));
        adItem.setTargetUrl(jsonObject.optString("t_url"));



        return adItem;
    }

}
