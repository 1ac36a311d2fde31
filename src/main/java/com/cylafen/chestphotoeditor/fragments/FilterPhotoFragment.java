/*
 * Shows a photo with a horizontal strip of filter previews, applies the tapped filter to a copy of
 * the photo, and reports the result to the host activity through ObjectParcel. Once the view
 * exists, the fragment sends "lifecycle"/"created". The photo must arrive through a "setBitmap"
 * message before the posted thumbnail build runs, because that build and every filter tap read
 * photoToEdit. Taps go through filterItemOnClickListener, which refills editedPhoto from the
 * untouched photoToEdit. Cancel and Okay end the session through exitEditing, which sends "exit"
 * or "saveAndExit".
 */
package com.cylafen.chestphotoeditor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylafen.chestphotoeditor.R;
import com.cylafen.chestphotoeditor.adapters.ThumbnailsAdapter;
import com.cylafen.chestphotoeditor.interfaces.ObjectParcel;
import com.cylafen.chestphotoeditor.models.ThumbnailItem;
import com.cylafen.chestphotoeditor.models.ToolbarItem;
import com.cylafen.chestphotoeditor.utilities.ThumbnailsManager;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.util.List;

public class FilterPhotoFragment extends Fragment implements ObjectParcel {

    static {
        // The photofilters processors run in native code, so this library is loaded once when the
        // class is initialised, before any Filter.processFilter call can happen.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * The host activity, held only between onAttach and onDetach.
     */
    private ObjectParcel parcel;
    /**
     * Source photo supplied by the host. Filters are applied only to copies of it, so it stays
     * unmodified and can be filtered again or restored.
     */
    private Bitmap photoToEdit;
    /**
     * Latest filtered copy, or null when the unfiltered preview is selected or nothing has been
     * tapped; exitEditing reads null as "keep the original".
     */
    private Bitmap editedPhoto;
    private TextView tvToolName;
    private ToolbarItem toolbarItem;
    private ImageView ivOriginalPhoto;
    private RecyclerView rvFilters;

    /**
     * Each tap filters a fresh mutable copy of photoToEdit, so filters replace one another instead
     * of stacking: choosing A and then B shows only B. The tapped view's tag must be the
     * ThumbnailItem the adapter bound to it.
     */
    private View.OnClickListener filterItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThumbnailItem item = (ThumbnailItem) v.getTag();
            // A null filter marks the first, unfiltered preview.
            if (item.filter == null) {
                showOriginalPhoto();
            } else {
                try {
                    editedPhoto = item.filter.processFilter(photoToEdit.copy(photoToEdit.getConfig(), true));
                    ivOriginalPhoto.setImageBitmap(editedPhoto);
                } catch (Exception e) {
                    // On failure, the preview and editedPhoto keep whatever the previous
                    // successful tap produced.
                    Toast.makeText(getContext(), "Failed to apply filter.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public static FilterPhotoFragment newInstance() {
        return new FilterPhotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
        // Sent after setupUI, so host replies such as "setBitmap" and "setTitle" find
        // ivOriginalPhoto and tvToolName already looked up.
        parcel.parcel("lifecycle", "created");
    }

    private void setupUI(View view) {
        tvToolName = view.findViewById(R.id.tvToolName);
        ivOriginalPhoto = view.findViewById(R.id.ivOriginalPhoto);
        rvFilters = view.findViewById(R.id.rvFilters);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.scrollToPosition(0);
        rvFilters.setLayoutManager(manager);
        rvFilters.setHasFixedSize(true);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnOkay = view.findViewById(R.id.btnOkay);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditing(false);
            }
        });
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditing(true);
            }
        });

        // Runs last so that rvFilters and its layout manager are in place when the adapter is
        // attached.
        bindDataToAdapter();
    }

    /**
     * Cancel hands this fragment back to the host. Save frees the cached thumbnails and passes the
     * filtered result up, or the photo unchanged when no filter is chosen.
     */
    private void exitEditing(boolean isSaveAndExit) {
        if (!isSaveAndExit) {
            parcel.parcel("exit", this);
        } else {
            // The source bitmap is freed only when a filtered copy replaces it.
            if (editedPhoto == null) {
                editedPhoto = photoToEdit;
            } else {
                photoToEdit.recycle();
            }
            // The previews share a scaled copy of the photo and are not needed once editing ends.
            ThumbnailsManager.clearThumbs();
            parcel.parcel("saveAndExit", editedPhoto);
        }
    }

    private void bindDataToAdapter() {
        final Context context = getContext();
        // A Handler created here posts to the main thread's looper, so run() executes only after
        // onViewCreated returns. That gives the host's reply to "created" the chance to set
        // photoToEdit first; run() cannot build previews while photoToEdit is still null.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                Bitmap thumbImage = Bitmap.createBitmap(photoToEdit);

                int THUMB_DIMENSION = 200;
                // Every preview shares one 200x200 bitmap, so the photo is squashed to a square
                // whatever its aspect ratio (for example, 4000x3000 becomes 200x200). Passing
                // false selects unfiltered scaling.
                thumbImage = Bitmap.createScaledBitmap(thumbImage, THUMB_DIMENSION, THUMB_DIMENSION, false);

                ThumbnailItem t1 = new ThumbnailItem();
                ThumbnailItem t2 = new ThumbnailItem();
                ThumbnailItem t3 = new ThumbnailItem();
                ThumbnailItem t4 = new ThumbnailItem();
                ThumbnailItem t5 = new ThumbnailItem();
                ThumbnailItem t6 = new ThumbnailItem();
                ThumbnailItem t7 = new ThumbnailItem();
                ThumbnailItem t8 = new ThumbnailItem();

                t1.image = thumbImage;
                t2.image = thumbImage;
                t3.image = thumbImage;
                t4.image = thumbImage;
                t5.image = thumbImage;
                t6.image = thumbImage;
                t7.image = thumbImage;
                t8.image = thumbImage;

                // Clearing first keeps previews from an earlier session out of this list.
                ThumbnailsManager.clearThumbs();
                ThumbnailsManager.addThumb(t1); // Add normal thumbnail first

                t2.filter = SampleFilters.getStarLitFilter();
                ThumbnailsManager.addThumb(t2);

                t3.filter = SampleFilters.getBlueMessFilter();
                ThumbnailsManager.addThumb(t3);

                t4.filter = SampleFilters.getAweStruckVibeFilter();
                ThumbnailsManager.addThumb(t4);

                t5.filter = SampleFilters.getLimeStutterFilter();
                ThumbnailsManager.addThumb(t5);

                t6.filter = SampleFilters.getNightWhisperFilter();
                ThumbnailsManager.addThumb(t6);

                // Besides the library presets, further filters are each built from a single
                // subfilter.
                Filter vignetteFilter = new Filter();
                vignetteFilter.addSubFilter(new VignetteSubfilter( getContext(), 100));
                t7.filter = vignetteFilter;
                ThumbnailsManager.addThumb(t7);

                Filter blueRaysFilter = new Filter();
                // Overlay at depth 100 with red and green at 0.2 and no blue.
                blueRaysFilter.addSubFilter(new ColorOverlaySubfilter(100, .2f, .2f, .0f));
                t8.filter = blueRaysFilter;
                ThumbnailsManager.addThumb(t8);

                // Adding a color Overlay here
                final float overlayColors[] = {
                        .2f, .3f, .4f, .8f, .8f, .5f, .6f, .7f, .1f
                };

                final float overlayColors1[] = {
                        .2f, .1f, .7f, .3f, .8f, .4f, .1f, .3f, .6f
                };

                final float overlayColors2[] = {
                        .2f, .8f, .1f, .4f, .8f, .9f, .3f, .7f, .4f
                };

                // Column i of the three arrays gives one overlay colour, adding nine more
                // previews. For i = 0 the colour is (0.2, 0.2, 0.2); for i = 1 it is (0.3, 0.1,
                // 0.8). The bound of 9 matches the length of each array.
                for (int i = 0; i < 9; i++) {

                    Filter preFilter = new Filter();
                    ThumbnailItem temp = new ThumbnailItem();
                    temp.image = thumbImage;
                    preFilter.addSubFilter(new ColorOverlaySubfilter(100, overlayColors[i], overlayColors1[i], overlayColors2[i]));
                    temp.filter = preFilter;
                    ThumbnailsManager.addThumb(temp);

                }

                // Adding Sat filters here
                Filter hdrSatFilter = new Filter();
                // Two saturation-only filters, at 0.1 and 0.5, close the list. That makes 19
                // previews in all: 8 fixed ones, 9 overlays and these 2.
                hdrSatFilter.addSubFilter(new SaturationSubfilter(.1f));

                ThumbnailItem hdrSatTI = new ThumbnailItem();
                hdrSatTI.image = thumbImage;
                hdrSatTI.filter = hdrSatFilter;
                ThumbnailsManager.addThumb(hdrSatTI);

                Filter hdrFilter = new Filter();
                hdrFilter.addSubFilter(new SaturationSubfilter(.5f));

                ThumbnailItem hdrTI = new ThumbnailItem();
                hdrTI.image = thumbImage;
                hdrTI.filter = hdrFilter;
                ThumbnailsManager.addThumb(hdrTI);


                // The click listener is attached only after this point, so taps on previews take
                // effect only once this runnable has finished.
                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);

                ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs);
                adapter.setListener(filterItemOnClickListener);
                rvFilters.setAdapter(adapter);

                adapter.notifyDataSetChanged();

            }
        });
    }

    private void showOriginalPhoto() {
        // The unfiltered thumbnail shows the photo as it was, and no filter is chosen any more.
        editedPhoto = null;
        ivOriginalPhoto.setImageBitmap(photoToEdit);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ObjectParcel fails here at attach time, instead of at the
        // first parcel call.
        if (context instanceof ObjectParcel) {
            parcel = (ObjectParcel) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Object Parcel");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing the reference keeps the detached fragment from holding on to the activity.
        parcel = null;
    }

    @Override
    public void parcel(String key, Object object) {
        // Messages from the host. "setBitmap" and "setTitle" use views found in setupUI, so they
        // only work after the "created" message. Unknown keys are ignored.
        switch (key) {
            case "setTool":
                toolbarItem = (ToolbarItem) object;
                setupFilterList();
                break;
            case "setBitmap":
                photoToEdit = (Bitmap) object;
                ivOriginalPhoto.setImageBitmap(photoToEdit);
                break;
            case "setTitle":
                tvToolName.setText((String) object);
                break;
        }
    }

    private void setupFilterList() {

    }
}
