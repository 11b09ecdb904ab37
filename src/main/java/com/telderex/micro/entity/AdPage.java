package com.telderex.micro.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The ad banner of the settings panel: shown when Ad is true and an image is given; a tap opens
 * the link.
 */
public class AdPage {
    @SerializedName("Ad")
    private boolean ad;
    @SerializedName("imgURL")
    private String imgURL;
    @SerializedName("linkURL")
    private String linkURL;

    public boolean getAd() {
        return ad;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getLinkURL() {
        return linkURL;
    }
}
