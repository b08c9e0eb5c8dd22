/*
 * Builds one ad from a JSON object of the server's answer. Each key is read leniently, so an
 * absent key leaves a null string or a zero int, and the material is parsed by Material only when
 * its object is present. The no-argument constructor passes null, which gives an ad whose fields
 * all keep their defaults.
 */
package com.alliance.ssp.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad of the server's answer: its material, price (a string, null when absent), render mode,
 * tag code, load type and resource type. It travels in intents, so it is Serializable.
 */
public class SAAllianceAdData implements Serializable {
    /**
     * This field is public and is also returned by getMaterial. It is null when the JSON had no
     * material object.
     */
    public Material material;
    private String renderId;
    private String tagCode;
    private int loadtype;
    private String price;
    private int restype;

    public SAAllianceAdData() {
        this(null);
    }

    /** Reads the ad from its JSON; null gives an empty ad. */
    public SAAllianceAdData(JSONObject json) {
        // Returning early leaves every field at its default: null strings, zero ints and a null
        // material.
        if (json == null) {
            return;
        }
        JSONObject materialJson = json.optJSONObject("material");
        material = materialJson == null ? null : new Material(materialJson);
        renderId = Material.text(json, "renderId");
        tagCode = Material.text(json, "tagCode");
        // optInt gives 0 for a missing or non-numeric loadtype, and the same holds for restype
        // below.
        loadtype = json.optInt("loadtype");
        price = Material.text(json, "price");
        restype = json.optInt("restype");
    }

    public Material getMaterial() {
        return material;
    }

    public String getRenderId() {
        return renderId;
    }

    public String gettagCode() {
        return tagCode;
    }

    public int getLoadtype() {
        return loadtype;
    }

    public String getPrice() {
        return price;
    }

    public int getRestype() {
        return restype;
    }
}
