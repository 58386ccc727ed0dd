/*
 * Holds one slider page's title and image address; only the address can change after creation.
 */
package com.renretix.mut_ilithi_iag;

public class SliderItem {

    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
