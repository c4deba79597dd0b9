/*
 * Shows the files of the asset folder named by the celebs string resource in a grid with cells
 * taller than wide. The host activity is cast to FragmentCallback on attach. Tapping a cell hands
 * the file name and folder name to it, then clears MainActivity's static fragmentShown flag.
 */
package dm.doc.kajalraghwani.selfi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import dm.doc.kajalraghwani.selfi.R;
import dm.doc.kajalraghwani.selfi.activity.MainActivity;
import dm.doc.kajalraghwani.selfi.adapter.AssetImageAdapter;
import dm.doc.kajalraghwani.selfi.callback.FragmentCallback;
import dm.doc.kajalraghwani.selfi.util.AppImages;

import java.io.IOException;

public class CelebFragment extends Fragment {

    FragmentCallback listener;

    GridView gridView;
    int cellWidth, cellHeight;

    public CelebFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the host to implement FragmentCallback; any other activity makes this cast
        // throw ClassCastException.
        listener = (FragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_celeb, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);

        // Width is half the screen minus a fourteenth and height half plus a tenth, in integer
        // division: at 1080 pixels, 540 - 77 = 463 wide and 540 + 108 = 648 high.
        cellWidth = AppImages.getScreenWidth(getActivity()) / 2 - (AppImages.getScreenWidth(getActivity()) / 14);
        cellHeight = AppImages.getScreenWidth(getActivity()) / 2 + (AppImages.getScreenWidth(getActivity()) / 10);

        // Left as an empty array when the asset listing throws, giving an empty grid rather than a
        // crash.
        String[] celebList = new String[0];
        try {
            celebList = getActivity().getAssets().list(getString(R.string.celebs_tag));
        } catch (IOException e) {
            e.printStackTrace();
        }
        gridView.setAdapter(new AssetImageAdapter(getActivity(), getString(R.string.celebs_tag), celebList, cellWidth, cellHeight));
        final String[] finalCelebList = celebList;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the grid position, and it indexes the same array the adapter displays, so
                // the name passed back is the tapped image.
                listener.onAssetSelected(finalCelebList[i], getString(R.string.celebs_tag));
                MainActivity.fragmentShown = false;
            }
        });
        return view;
    }
}
