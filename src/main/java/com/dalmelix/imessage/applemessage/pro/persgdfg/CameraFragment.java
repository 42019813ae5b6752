package com.dalmelix.imessage.applemessage.pro.persgdfg;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.asfwegg.GalleryAdapter;
import com.dalmelix.imessage.applemessage.pro.asfwegg.ReadGalleryTask;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.GalleryRow;

import java.io.File;
import java.util.ArrayList;

/**
 * Camera tab of the send box: a strip of the phone's pictures led by a camera and a gallery
 * button. Every picture chosen here goes back through resultUri as an image.
 */
public class CameraFragment extends Fragment implements GalleryAdapter.ClickItem, ReadGalleryTask.ReadGalleryComplete {
    public ResultUri resultUri;
    private RecyclerView rvGallery;
    private ArrayList<GalleryRow> arrGallery;
    private Uri uriCamera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_gallery, container, false);
        rvGallery = (RecyclerView) view.findViewById(R.id.rv_gallery);
        // Each adapter row already stacks two pictures, so the strip is one horizontal row of them.
        rvGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        new ReadGalleryTask(getActivity(), this).execute();
        return view;
    }

    @Override
    public void loadComplete(ArrayList<GalleryRow> arrGalleryUri) {
        arrGallery = arrGalleryUri;
        rvGallery.setAdapter(new GalleryAdapter(rvGallery.getContext(), arrGallery, this));
    }

    @Override
    public void clickImage(int position, boolean isTop) {
        GalleryRow row = arrGallery.get(position);
        // The null row is the header: true is its camera button, false its gallery button.
        if (row == null) {
            if (isTop) {
                takePicture();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, AppConstants.SELECT_IMAGE);
            }
        } else {
            String path = isTop ? row.uriTop : row.uriBottom;
            resultUri.resultUri(Uri.fromFile(new File(path)), true);
        }
    }

    private void takePicture() {
        // The camera writes the photo into a new MediaStore row, so it comes back as a content Uri.
        uriCamera = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCamera);
        startActivityForResult(intent, AppConstants.TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                resultUri.resultUri(uriCamera, true);
            } else {
                // No photo was taken: drop the empty row made for it.
                getActivity().getContentResolver().delete(uriCamera, null, null);
            }
        } else if (requestCode == AppConstants.SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            resultUri.resultUri(data.getData(), true);
        }
    }

    public interface ResultUri {
        void resultUri(Uri uri, boolean isImage);
    }
}
