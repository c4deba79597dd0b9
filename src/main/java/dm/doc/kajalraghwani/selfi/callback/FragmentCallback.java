/*
 * A one-method channel from a grid fragment back to its host activity.
 */
package dm.doc.kajalraghwani.selfi.callback;

/**
 * Implemented by the activity that hosts the asset grids: it is told the picked file's name and
 * the asset folder that holds it.
 */
public interface FragmentCallback {

    void onAssetSelected(String file, String folder);
}
