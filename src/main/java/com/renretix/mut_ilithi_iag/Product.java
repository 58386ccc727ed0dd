/*
 * Holds one add-on record for the list, detail and install screens, which read it only through
 * getters. Nothing in the class sets the fields, so every value comes from JSON parsing.
 * archiveSize is already a display string such as "12.0 KB", and status is a label such as "Addon"
 * or "Map".
 */
package com.renretix.mut_ilithi_iag;

/**
 * An add-on as the backend lists it; Gson fills the fields from the JSON objects of get_recent.
 * gallery holds the gallery's image files joined by " ," (see uiAhhnhetvl.setupGallery).
 */
public class Product {

    private long productId;
    private String title;
    private String image;
    private String description;
    private String status;
    private String archiveFile;
    private String archiveSize;
    private String gallery;

    public long getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getArchiveFile() {
        return archiveFile;
    }

    public String getArchiveSize() {
        return archiveSize;
    }

    public String getGallery() {
        return gallery;
    }

}
