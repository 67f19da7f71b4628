/*
 * Pairs an image path, fixed at construction, with a selected flag that starts false and is the
 * only state that can change.
 */
package wk.img.album.bean;

/**
 * One image of the album: its file path and whether it is selected in the grid.
 */
public class PhotoUpImageItem {

    private String imagePath;
    private boolean selected = false;

    public PhotoUpImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
