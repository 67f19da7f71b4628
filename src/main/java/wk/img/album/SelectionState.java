/*
 * Holds the selected images as an id-to-uri map that survives Java serialization. writeObject
 * turns each Uri into its string and readObject parses them back, keeping the ascending id order
 * of the TreeMap.
 */
package wk.img.album;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class SelectionState implements Serializable {

    /**
     * Selected image uris keyed by id, iterated in ascending id order. Uri is not Serializable, so
     * the map is written with each uri as its string.
     */
    private transient TreeMap<Long, Uri> selections;

    public TreeMap<Long, Uri> getSelections() {
        return selections;
    }

    public void setSelections(TreeMap<Long, Uri> selections) {
        this.selections = selections;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Stays null when there are no selections, so a null map is written and reads back as null
        // rather than as an empty map.
        TreeMap<Long, String> uris = null;
        if (selections != null) {
            uris = new TreeMap<>();
            for (Map.Entry<Long, Uri> entry : selections.entrySet())
                uris.put(entry.getKey(), entry.getValue().toString());
        }
        out.writeObject(uris);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must read in the same order writeObject wrote: the default fields first, then the single
        // map object.
        TreeMap<Long, String> uris = (TreeMap<Long, String>) in.readObject();
        if (uris != null) {
            selections = new TreeMap<>();
            for (Map.Entry<Long, String> entry : uris.entrySet())
                selections.put(entry.getKey(), Uri.parse(entry.getValue()));
        }
    }
}
