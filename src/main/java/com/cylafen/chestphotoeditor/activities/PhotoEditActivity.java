/*
 * Editor screen that loads the image from its intent URI, shows it, and applies tools hosted in a
 * fragment container. Sticker collection items and the filter button each add a fragment that
 * implements ObjectParcel. When parcel("lifecycle") reaches the activity, it answers through
 * fragmentParcel with the bitmap, title and tool, and on "saveAndExit" it takes back the edited
 * bitmap. Cropping reruns the activity on the cropped URI through recreate(). isPhotoSaved decides
 * whether the save button writes a new JPEG or reopens the preview, and which exit dialog the back
 * key shows.
 */
package com.cylafen.chestphotoeditor.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylafen.chestphotoeditor.R;
import com.cylafen.chestphotoeditor.adapters.ToolbarItemAdapter;
import com.cylafen.chestphotoeditor.fragments.FilterPhotoFragment;
import com.cylafen.chestphotoeditor.fragments.StickerEditFragment;
import com.cylafen.chestphotoeditor.interfaces.ObjectParcel;
import com.cylafen.chestphotoeditor.models.StickerCollection;
import com.cylafen.chestphotoeditor.models.StickerCollectionCategory;
import com.cylafen.chestphotoeditor.models.ToolbarItem;
import com.cylafen.chestphotoeditor.utilities.Utilities;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.startapp.sdk.adsbase.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditActivity extends AppCompatActivity implements ObjectParcel {
    private String TAG = PhotoEditActivity.class.getName();
    private ImageView ivOriginalPhoto;
    private ImageButton btnSavePhoto;
    private RecyclerView rvToolbarItems;
    /**
     * One adapter per sticker category; onCreate builds only index 0, and showArmsSticker installs
     * it.
     */
    private ToolbarItemAdapter[] toolbarItemAdapterArray;
    private Uri originalImageUri;
    /**
     * The working image: set when Picasso delivers the load, replaced by each tool's saveAndExit
     * result, and compressed by savePhoto.
     */
    private Bitmap originalImageBitmap;
    /**
     * Set just before a tool fragment is added and read back when that fragment reports lifecycle.
     */
    private ToolbarItem selectedToolbar;
    private FrameLayout frameFragment;
    /**
     * The open tool fragment, or null when no tool is shown; onBackPressed and
     * closeToolbarFragment branch on this.
     */
    private ObjectParcel fragmentParcel;
    private View layoutToolbar;
    /**
     * Width and height the photo may fill: the display size less the toolbar height, computed in
     * the delayed task in onCreate.
     */
    private int photoEditWindowWidth;
    private int photoEditWindowHeight;
    /**
     * The toolbar button currently tinted as selected, kept so the next selection can restore its
     * normal tint.
     */
    private Button btnSelectedTool = null;
    /**
     * Starts true because nothing has been edited yet. A fragment's "saveAndExit" and a crop set it
     * false, and a successful save sets it back to true. It is kept across recreate().
     */
    private boolean isPhotoSaved = true;
    FrameLayout frameContainer;

    /**
     * Picasso holds a Target only weakly, so this one is kept in a field until the bitmap arrives.
     * If the load fails, the screen says so and closes.
     */
    private Target imageFromUriTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            originalImageBitmap = bitmap;
            ivOriginalPhoto.setImageBitmap(originalImageBitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            toast("Failed to load photo.");
            finish();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Each tap on a sticker collection adds a new StickerEditFragment over the photo; the tapped
     * item comes from the view's tag and is kept for the lifecycle reply.
     */
    private View.OnClickListener toolbarItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedToolbar = (ToolbarItem) v.getTag();
            frameFragment.setVisibility(View.VISIBLE);
            StickerEditFragment editFragment = new StickerEditFragment();
            fragmentParcel = editFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.frameFragment, editFragment).commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);

        originalImageUri = getIntent().getData();
        // Only the saved flag is restored; the image itself is reloaded from the intent URI, which
        // a crop replaces before recreate().
        if (savedInstanceState != null) isPhotoSaved = savedInstanceState.getBoolean("isPhotoSaved");
        setupUI();

        // Builds one adapter per category index, turning each sticker collection into a toolbar
        // item and using a default icon when resIcon is 0.
        toolbarItemAdapterArray = new ToolbarItemAdapter[1];
        for (int i = 0; i < toolbarItemAdapterArray.length; i++) {
            List<ToolbarItem> toolbarItems = new ArrayList<>();
            for (StickerCollection collection : StickerCollectionCategory.getStickerList(i)) {
                toolbarItems.add(new ToolbarItem(collection.path, collection.title, (collection.resIcon == 0 ? R.drawable.ic_android_black_24dp : collection.resIcon)));
            }
            toolbarItemAdapterArray[i] = new ToolbarItemAdapter(toolbarItems);
            toolbarItemAdapterArray[i].setListener(toolbarItemClickListener);
        }

        // Must come after the adapter loop, since it installs toolbarItemAdapterArray[0] into the
        // list that setupUI set up.
        showArmsSticker(findViewById(R.id.btnArmsSticker));

        // Wait for the toolbar to be measured before sizing the photo
        new Handler().postDelayed(() -> {
            // For example, a 1080x1920 display with a 300 px toolbar gives a 1080x1620 editing
            // window.
            Point displaySize = Utilities.Companion.getDisplaySize(this);
            photoEditWindowWidth = displaySize.x;
            photoEditWindowHeight = displaySize.y - layoutToolbar.getMeasuredHeight();
            bindUI();
        }, 500);
    }

    private void bindUI() {

        // A 0 for one side keeps the aspect ratio, so only the longer window side is fixed. For
        // example, a 1080x1620 window loads the photo at height 1620. The tools recycle the bitmap,
        // so Picasso's memory cache must not keep it.
        if (photoEditWindowHeight > photoEditWindowWidth)
            Picasso.get().load(originalImageUri).memoryPolicy(MemoryPolicy.NO_STORE).resize(0, photoEditWindowHeight).into(imageFromUriTarget);
        else
            Picasso.get().load(originalImageUri).memoryPolicy(MemoryPolicy.NO_STORE).resize(photoEditWindowWidth, 0).into(imageFromUriTarget);
    }

    private void setupUI() {
        frameContainer = findViewById(R.id.frameContainer);

        frameFragment = findViewById(R.id.frameFragment);
        ivOriginalPhoto = findViewById(R.id.ivOriginalPhoto);
        rvToolbarItems = findViewById(R.id.rvToolbarItems);
        layoutToolbar = findViewById(R.id.layoutToolbar);
        btnSavePhoto = findViewById(R.id.btnSavePhoto);

        rvToolbarItems.setLayoutManager(Utilities.Companion.getHorizontalLinearLayoutManager(this));

    }




    /**
     * Highlights the pressed button and shows the arms sticker adapter in the toolbar list.
     */
    public void showArmsSticker(View view) {
        changeToolbarButtonColor(view);
        rvToolbarItems.setAdapter(toolbarItemAdapterArray[0]);
    }



    /**
     * The view must be a Button. The previous selection gets the normal toolbar color back and the
     * new one gets the selected color; tinting needs API 21, so on older versions only the tracked
     * button changes.
     */
    public void changeToolbarButtonColor(View view) {
        if (btnSelectedTool != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                btnSelectedTool.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorToolbarIcon)));
        }
        btnSelectedTool = (Button) view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnSelectedTool.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorToolbarIconSelected)));

    }

    /**
     * Opens the filter tool the same way as the sticker tools, with a fixed toolbar item in place
     * of a tapped one.
     */
    public void showFilters(View view) {
        selectedToolbar = new ToolbarItem("", "Filters", 0, 1);
        frameFragment.setVisibility(View.VISIBLE);
        FilterPhotoFragment filterFragment = FilterPhotoFragment.newInstance();
        fragmentParcel = filterFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.frameFragment, filterFragment).commit();
    }

    /**
     * Crops from the intent URI rather than originalImageBitmap, so unsaved tool edits are not
     * part of the crop input.
     */
    public void showCropOption(View view) {
        CropImage.activity(originalImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("Crop Photo")
                .start(this);
    }

    @Override
    public void parcel(String name, Object value) {
        // Message names: lifecycle asks for the tool's inputs, saveAndExit returns the edited
        // bitmap, and exit closes the tool without changes; any other name is ignored.
        switch (name) {
            case "lifecycle":
                // Save stays hidden while a tool is open and is shown again in
                // closeToolbarFragment.
                btnSavePhoto.setVisibility(View.GONE);
                fragmentParcel.parcel("setBitmap", originalImageBitmap);
                fragmentParcel.parcel("setTitle", selectedToolbar.title);
                fragmentParcel.parcel("setTool", selectedToolbar);
                break;
            case "saveAndExit":
                // Marking the photo unsaved makes the next save write a new file and makes the
                // back key warn about lost changes.
                isPhotoSaved = false;
                originalImageBitmap = (Bitmap) value;
                ivOriginalPhoto.setImageBitmap(originalImageBitmap);
                closeToolbarFragment();
                break;
            case "exit":
                closeToolbarFragment();
                break;
        }
    }

    private void loadIntertitialAd() {
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * With a tool open, back only closes that tool; with none open, the dialog shown depends on
     * isPhotoSaved.
     */
    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        if (fragmentParcel == null) {
            if (isPhotoSaved) {
                Utilities.Companion.showYesNoDialog(this, "Are you sure want to exit?",
                        (dialog, which) -> {
                            dialog.dismiss();
                            super.onBackPressed();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        }, "Yes", "No");
            } else {
                Utilities.Companion.showYesNoDialog(this, "Photo not saved. Are you sure want to lose change?",
                        (dialog, which) -> {
                            dialog.dismiss();
                            super.onBackPressed();
                            toast("Photo not saved.");
                            super.onBackPressed();
                        }, (dialog, which) -> {
                            dialog.dismiss();
                        }, "Don't Save", "Go Back");
            }
        } else {
            closeToolbarFragment();
        }
    }

    /**
     * Casts the ObjectParcel back to the Fragment it was created as, so it may run only while a
     * tool is open, because fragmentParcel is cleared here.
     */
    private void closeToolbarFragment() {
        getSupportFragmentManager().beginTransaction().remove((Fragment) fragmentParcel).commit();
        fragmentParcel = null;
        btnSavePhoto.setVisibility(View.VISIBLE);
        frameFragment.setVisibility(View.GONE);
    }


    /**
     * With no new edits, the button's tag holds the File from the last save and the preview
     * reopens on it. Before any save the tag is null, so Uri.fromFile throws and the catch shows
     * "Nothing to save."
     */
    public void savePhoto(View view) {
        if (isPhotoSaved) {
            try {
                Intent intent = new Intent(this, PhotoPreviewActivity.class);
                intent.setData(Uri.fromFile((File) view.getTag()));
                startActivity(intent);
            } catch (Exception e) {
                toast("Nothing to save.");
                loadIntertitialAd();
            }
            return;
        }

        // The button stays disabled during the write so a second tap cannot start another save;
        // both the success path and the failure path enable it again.
        view.setEnabled(false);
        // createFilePath builds the name from the prefix and extension, and the file goes in the
        // public Pictures directory, which is created if missing.
        String imageName = Utilities.Companion.createFilePath("APE_", "jpg");
        File imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!imageDir.exists()) imageDir.mkdirs();
        File imagePath = new File(imageDir, imageName);
        // Writes a JPEG at quality 100. Only after that succeeds is the flag set, the file kept in
        // the tag, the gallery told about it and the preview opened.
        try (OutputStream stream = new FileOutputStream(imagePath)) {
            originalImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            isPhotoSaved = true;
            view.setTag(imagePath);
            view.setEnabled(true);
            Utilities.Companion.addToGallery(this, imagePath.toString());
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.setData(Uri.fromFile(imagePath));
            startActivity(intent);
        } catch (Exception e) {
            // A failed write deletes any partial file and keeps the photo marked unsaved.
            imagePath.delete();
            toast("Failed to save photo.");
            view.setEnabled(true);
            isPhotoSaved = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Carries the flag into the instance that recreate() creates after a crop.
        outState.putBoolean("isPhotoSaved", isPhotoSaved);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled crop leaves the current image and flag untouched.
            if (resultCode == RESULT_OK) handleCropResult(CropImage.getActivityResult(data));
        }
    }

    private void handleCropResult(CropImage.ActivityResult result) {
        if (result == null) return;
        if (result.getError() == null) {
            // The intent data is replaced before recreate(), so the new instance loads the cropped
            // image, and onSaveInstanceState hands it the unsaved flag.
            getIntent().setData(result.getUri());
            isPhotoSaved = false;
            recreate();
        }
    }
}
