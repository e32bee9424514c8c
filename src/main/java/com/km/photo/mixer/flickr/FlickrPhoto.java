/*
 * One search result: a title, a thumbnail URL and a large-image URL, plus the photo and owner ids
 * that FlickrActivity joins into the photo's page link.
 */
package com.km.photo.mixer.flickr;

public class FlickrPhoto {
    private String thumbnailUrl;
    private String title;
    private String largeUrl;
    private String photoId;
    private String ownerId;

    /**
     * The second argument becomes the thumbnail URL. The ids start as null until the setters are
     * called.
     */
    public FlickrPhoto(String title, String url, String largeUrl) {
        thumbnailUrl = url;
        this.title = title;
        this.largeUrl = largeUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getOwnerId() {
        return ownerId;
    }
}
