/*
 * Lets the user place, select, fade and remove sticker images over a photo, then flattens them
 * into one bitmap for the host activity. After this fragment reports "lifecycle"/"created", the
 * host sends "setTool", whose path picks the sticker set read from the app's files directory,
 * along with "setBitmap" and "setTitle". Tapping a list entry adds a StickerView to
 * frameOverlayContainer and makes it current; the StickerView callbacks and the opacity bar act on
 * currentStickerView. When the set is empty, a download activity can be launched, and its OK
 * result reloads the list in place.
 */
package com.cylafen.chestphotoeditor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylafen.chestphotoeditor.R;
import com.cylafen.chestphotoeditor.activities.StickerDownloadActivity;
import com.cylafen.chestphotoeditor.adapters.StickerAdapter;
import com.cylafen.chestphotoeditor.interfaces.ObjectParcel;
import com.cylafen.chestphotoeditor.models.Sticker;
import com.cylafen.chestphotoeditor.models.ToolbarItem;
import com.cylafen.chestphotoeditor.utilities.Utilities;
import com.cylafen.chestphotoeditor.views.StickerView;

import java.util.List;

public class StickerEditFragment extends Fragment implements ObjectParcel {
    /**
     * Request code that lets onActivityResult recognise the download activity's result.
     */
    private static final int REQUEST_STICKER_DOWNLOAD = 101;

    private TextView tvToolName;
    private ImageView ivPhotoToEdit;
    private ToolbarItem toolbarItem;
    private Bitmap photoToEdit;
    private RecyclerView rvStickers;
    private FrameLayout frameOverlayContainer;
    private Button btnDownload;
    private StickerAdapter stickerAdapter;
    private List<Sticker> stickerList;
    private SeekBar sbStickerOpacity;
    /**
     * The sticker currently targeted by the opacity bar. Each new selection first switches the
     * previous sticker out of edit mode.
     */
    private StickerView currentStickerView;
    private ObjectParcel parcel;

    private View.OnClickListener stickerListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addStickerToContainer((Sticker) v.getTag());

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement ObjectParcel, or this cast throws.
        parcel = (ObjectParcel) getActivity();
        return inflater.inflate(R.layout.fragment_sticker_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up only once the hierarchy exists. "created" is sent after setupUI so
        // the host's replies find the views in place.
        super.onActivityCreated(savedInstanceState);
        setupUI();
        parcel.parcel("lifecycle", "created");
    }

    private void setupUI() {
        tvToolName = requireView().findViewById(R.id.tvToolName);
        ivPhotoToEdit = requireView().findViewById(R.id.ivOriginalPhoto);
        Button btnCancel = getView().findViewById(R.id.btnCancel);
        Button btnOkay = getView().findViewById(R.id.btnOkay);
        btnDownload = getView().findViewById(R.id.btnDownload);
        rvStickers = getView().findViewById(R.id.rvFilters);
        frameOverlayContainer = getView().findViewById(R.id.frameOverlayContainer);

        rvStickers.setLayoutManager(Utilities.Companion.getHorizontalLinearLayoutManager(requireActivity()));


        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditing(true);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditing(false);
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent downloadActivityIntent = new Intent(getActivity(), StickerDownloadActivity.class);
                // The download activity learns which sticker set to fetch from toolbarItem.path,
                // so "setTool" must have arrived before this button is pressed.
                downloadActivityIntent.putExtra("name", toolbarItem.path);
                startActivityForResult(downloadActivityIntent, REQUEST_STICKER_DOWNLOAD);
            }
        });
        sbStickerOpacity = getView().findViewById(R.id.sbStickerOpacity);
        sbStickerOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentStickerView == null) return;
                // Keep stickers from becoming almost invisible
                if (progress < 10) return;
                // Progress is divided by 100 to give the alpha, so 45 gives 0.45. Values under 10
                // leave the alpha at its last accepted value.
                currentStickerView.setAlpha(progress / 100.0F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ivPhotoToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo outside a sticker takes the current sticker out of edit mode.
                if (currentStickerView == null) return;
                currentStickerView.setInEdit(false);
            }
        });
    }

    private void exitEditing(boolean isSaveAndExit) {
        if (!isSaveAndExit) {
            parcel.parcel("exit", this);
        } else {
            // The flattened result replaces photoToEdit before it is sent to the host.
            photoToEdit = createCombinedBitmap();
            parcel.parcel("saveAndExit", photoToEdit);
        }
    }

    private Bitmap createCombinedBitmap() {
        // Edit mode is switched off first so the selection state is not drawn into the snapshot.
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
        // With no stickers placed, the photo is passed on unchanged.
        if (frameOverlayContainer.getChildCount() == 0) {
            return photoToEdit;
        }
        frameOverlayContainer.setDrawingCacheEnabled(true);
        frameOverlayContainer.buildDrawingCache();
        // Snapshot of the overlay at its on-screen size, containing every StickerView in drawing
        // order.
        Bitmap viewBitmap = frameOverlayContainer.getDrawingCache();
        Bitmap combinedBitmap = Bitmap.createBitmap(photoToEdit.getWidth(), photoToEdit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(photoToEdit, 0, 0, null);
        // The snapshot is stretched to the photo's pixel size and drawn on top, which assumes the
        // overlay frame covers the same area as the photo. For example, a 1080x1080 frame over a
        // 2000x1500 photo is scaled by about 1.85 across and 1.39 down.
        canvas.drawBitmap(Bitmap.createScaledBitmap(viewBitmap, combinedBitmap.getWidth(), combinedBitmap.getHeight(), false), 0, 0, null);
        return combinedBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed download leaves the sticker list as it is.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_STICKER_DOWNLOAD) {
            Log.d("TEST", "onActivityResult: ");
            updateStickerList();
        }
    }

    @Override
    public void parcel(String key, Object object) {
        switch (key) {
            case "setTool":
                toolbarItem = (ToolbarItem) object;
                setupStickerList();
                break;
            case "setBitmap":
                photoToEdit = (Bitmap) object;
                ivPhotoToEdit.setImageBitmap(photoToEdit);
                break;
            case "setTitle":
                tvToolName.setText((String) object);
                break;
        }
    }

    private void setupStickerList() {
        stickerList = Sticker.getStickers(requireActivity().getFilesDir(), toolbarItem.path);
        // An empty set hides the list and shows the download button in its place.
        if (stickerList.size() == 0) {
            btnDownload.setVisibility(View.VISIBLE);
            rvStickers.setVisibility(View.INVISIBLE);
        } else {
            btnDownload.setVisibility(View.GONE);
            stickerAdapter = new StickerAdapter(stickerList);
            stickerAdapter.setListener(stickerListClickListener);
            rvStickers.setAdapter(stickerAdapter);
        }
    }

    private void updateStickerList() {
        // The list object is refilled in place so that an adapter built on it can be refreshed
        // with notifyDataSetChanged.
        if (stickerList == null) {
            stickerList = Sticker.getStickers(requireActivity().getFilesDir(), toolbarItem.path);
        } else {
            stickerList.clear();
            stickerList.addAll(Sticker.getStickers(requireActivity().getFilesDir(), toolbarItem.path));
        }
        // A missing adapter means the set was empty before the download, so the list is created
        // now and takes the download button's place.
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(stickerList);
            rvStickers.setVisibility(View.VISIBLE);
            rvStickers.setAdapter(stickerAdapter);
            btnDownload.setVisibility(View.GONE);
            stickerAdapter.setListener(stickerListClickListener);
        } else
            stickerAdapter.notifyDataSetChanged();
    }

    private void addStickerToContainer(Sticker sticker) {
        if (sticker == null) return;

        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }

        final StickerView stickerView = new StickerView(frameOverlayContainer.getContext());
        String stickerPath = sticker.getStickerPath();

        // The sticker image is decoded from its file path at its full stored size.
        stickerView.setBitmap(BitmapFactory.decodeFile(stickerPath));

        setOperationListener(stickerView);
        frameOverlayContainer.addView(stickerView);
        // The new sticker becomes the target of the opacity bar and of the deselect done at save
        // time.
        currentStickerView = stickerView;
    }

    private void setOperationListener(final StickerView stickerView) {
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // A removed view is also left out of the snapshot taken on save.
                frameOverlayContainer.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (currentStickerView != null) {
                    currentStickerView.setInEdit(false);
                }
                currentStickerView = stickerView;
                // The opacity bar is moved to the selected sticker's alpha (for example, 0.35
                // becomes 35), so dragging continues from the sticker's current value.
                sbStickerOpacity.setProgress((int) (currentStickerView.getAlpha() * 100));
                stickerView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Bringing the sticker to the front draws it above the other stickers, on screen
                // and in the combined bitmap.
                stickerView.bringToFront();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
