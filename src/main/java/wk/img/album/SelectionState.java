package wk.img.album;

import android.net.Uri;

import java.io.Serializable;
import java.util.TreeMap;

public class SelectionState implements Serializable {

    /**
     * Selected image uris keyed by id, iterated in ascending id order.
     */
    private TreeMap<Long, Uri> selections;

    public TreeMap<Long, Uri> getSelections() {
        return selections;
    }

    public void setSelections(TreeMap<Long, Uri> selections) {
        this.selections = selections;
    }
}
