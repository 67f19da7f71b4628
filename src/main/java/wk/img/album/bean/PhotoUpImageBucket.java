/*
 * Holds one folder's image list; the list is created along with the bucket and returned directly,
 * so callers add to it in place.
 */
package wk.img.album.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One album folder: its images, newest first.
 */
public class PhotoUpImageBucket {

    private List<PhotoUpImageItem> imageList = new ArrayList<>();

    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }
}
