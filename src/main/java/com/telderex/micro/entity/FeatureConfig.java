package com.telderex.micro.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The feature config of a user group: theme colour, loading image, tips and the floating button
 * (FAB) with its menu.
 */
public class FeatureConfig {

    @SerializedName("FAB")
    private FAB fab;

    @SerializedName("tipsType")
    private TipsType tipsType;

    @SerializedName("color")
    private String color;

    @SerializedName("loadingImageUrl")
    private String loadingImageUrl;

    public FAB getFAB() {
        return fab;
    }

    public TipsType getTipsType() {
        return tipsType;
    }

    public String getColor() {
        return color;
    }

    public String getLoadingImageUrl() {
        return loadingImageUrl;
    }

    /**
     * The floating button: shown unless ShowFAB is false, its image, whether it shows the download
     * progress, and its menu.
     */
    public static class FAB {
        @SerializedName("ShowFAB")
        private boolean showFAB = true;
        @SerializedName("FAB_URL")
        private String fabUrl;
        @SerializedName("FAB_progress")
        private boolean fabProgress;
        @SerializedName("Menu")
        private Menu menu;

        public boolean getShowFAB() {
            return showFAB;
        }

        public String getFAB_URL() {
            return fabUrl;
        }

        public boolean isFAB_progress() {
            return fabProgress;
        }

        public Menu getMenu() {
            return menu;
        }
    }

    /** The settings panel and its ad banner. */
    public static class Menu {
        @SerializedName("Setting")
        private Setting setting;
        @SerializedName("AdPage")
        private AdPage adPage;

        public Setting getSetting() {
            return setting;
        }

        public AdPage getAdPage() {
            return adPage;
        }
    }
}
