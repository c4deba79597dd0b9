/*
 * A single static field, shared by every screen that sets or reads it.
 */
package dm.doc.kajalraghwani.selfi.util;

/**
 * The height, in pixels, that the erase screen scaled its picture to.
 */
public class ScaleHolder {

    public static int imageHeight;
}
