/*
 * Plain value holder; all three strings are public, mutable and unchecked for null.
 */
package dm.doc.kajalraghwani.selfi.util;

/**
 * One saved picture: its display name, its media store URI and its file path.
 */
public class WorkItem {

    public String name, uri, path;

    public WorkItem(String name, String uri, String path) {
        this.name = name;
        this.uri = uri;
        this.path = path;
    }
}
