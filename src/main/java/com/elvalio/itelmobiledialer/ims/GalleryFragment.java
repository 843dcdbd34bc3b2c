/*
 * Shows the device's images from MediaStore in a three-column grid, or a permission prompt while
 * storage permissions are still needed on API 23 and later. onResume chooses which view is shown,
 * and a granted request with code 2 loads the images as well. ImageAdapter holds selectedItems,
 * and onSelectionChanged turns that array into the path list given to the host activity, which
 * must implement FragmentInteractionListener.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gallery page of the attachment pager: the device's pictures, newest first. The selected ones go
 * to the host, which sends them with the next Send.
 */
public final class GalleryFragment extends Fragment {
    private RecyclerView grid;
    private View permissionView;
    ImageAdapter adapter;

    /**
     * Width and height are stored as arguments so they survive fragment recreation; only width is
     * read in this class.
     */
    public static GalleryFragment newInstance(int width, int height) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        grid = (RecyclerView) view.findViewById(R.id.gallery_list);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        permissionView = view.findViewById(R.id.ask_permission_view);
        view.findViewById(R.id.accept_button).setOnClickListener(new StoragePermissionClickListener(this));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Below API 23, permissions are granted at install, so the grid loads without a check.
        if (Build.VERSION.SDK_INT >= 23 && PermissionUtil.getStoragePermissions(getActivity()).length > 0) {
            grid.setVisibility(View.GONE);
            permissionView.setVisibility(View.VISIBLE);
        } else if (adapter == null) {
            loadImages();
        }
    }

    private void loadImages() {
        grid.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        ArrayList<String> paths = new ArrayList<String>();
        // Only the DATA column (the file path) is read, and DATE_ADDED DESC puts the newest first.
        // A null cursor results in an empty grid.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // A width of 0 or less, including a missing argument, falls back to the screen width. Each
        // cell gets a third, for example 1080 px gives 360 px.
        int width = getArguments().getInt("width");
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        adapter = new ImageAdapter(this, paths, width / 3);
        grid.setAdapter(adapter);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. On denial, a dialog offers the app settings through
        // GalleryPermissionDialogListener.
        if (requestCode == 2) {
            if (PermissionUtil.allGranted(grantResults)) {
                loadImages();
            } else {
                new AlertDialog.Builder(getActivity()).setMessage(R.string.storage_permission_denied)
                        .setPositiveButton(R.string.app_settings, new GalleryPermissionDialogListener(this))
                        .setNegativeButton(R.string.cancel, null).show();
            }
        }
    }

    /** Hands the selected paths, in gallery order, to the host. */
    static void onSelectionChanged(GalleryFragment fragment, ArrayList<String> items, boolean[] selected) {
        // items and selected are parallel arrays, and selected must be at least as long as items.
        // For example, items [a, b, c] with [true, false, true] gives [a, c].
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                paths.add(items.get(i));
            }
        }
        ((FragmentInteractionListener) fragment.getActivity()).onGalleryImages(paths);
    }

    /**
     * Does nothing before the images load. It does not call onSelectionChanged, so the host keeps
     * the last list it received.
     */
    public final void clearSelection() {
        if (adapter != null) {
            Arrays.fill(adapter.selectedItems, false);
            adapter.notifyDataSetChanged();
        }
    }
}
