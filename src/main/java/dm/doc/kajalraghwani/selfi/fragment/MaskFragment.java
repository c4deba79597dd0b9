/*
 * Shows the asset folder named by mask_tags as a grid in the shared frag_funny layout. The host
 * activity is cast to FragmentCallback when attached. A tap passes the chosen file name and folder
 * name back to it, then clears MainActivity's static fragmentShown flag.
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

public class MaskFragment extends Fragment {

    FragmentCallback listener;

    GridView gridView;

    public MaskFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host implementing FragmentCallback can attach; any other activity triggers
        // ClassCastException here.
        listener = (FragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_funny, container, false);

        gridView = (GridView) view.findViewById(R.id.framGrid);

        final int cellWidth = AppImages.getScreenWidth(getActivity()) / 2;
        // Height is width minus a quarter: a 1080-pixel screen gives 540 by 405 cells.
        final int cellHeight = cellWidth - cellWidth / 4;

        // If listing the folder fails, this stays empty and the grid renders no cells.
        String[] maskList = new String[0];
        try {
            maskList = getActivity().getAssets().list(getString(R.string.mask_tags));
        } catch (IOException e) {
            e.printStackTrace();
        }
        gridView.setAdapter(new AssetImageAdapter(getActivity(), getString(R.string.mask_tags), maskList, cellWidth, cellHeight));
        // maskList is reassigned in the try, so the listener needs a final copy.
        final String[] finalMaskList = maskList;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid index and the adapter use the same array, so the tapped position names
                // the selected mask file.
                listener.onAssetSelected(finalMaskList[i], getString(R.string.mask_tags));
                MainActivity.fragmentShown = false;
            }
        });
        return view;
    }
}
