/*
 * Home screen that fetches a list of promoted apps from a JSON feed, shows it beside six fixed
 * banners in two horizontal lists, and starts the photo flow. Tapping start opens the gallery, and
 * the picked image returns through onActivityResult and goes to the cropper. A successful crop
 * opens PhotoEditActivity with the cropped URI as intent data. Both lists share one click listener
 * that opens an entry's store page, and the back key asks for a rating before leaving.
 */
package com.cylafen.chestphotoeditor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylafen.chestphotoeditor.R;
import com.cylafen.chestphotoeditor.adapters.AppIconAdapter;
import com.cylafen.chestphotoeditor.adapters.AppIconLandAdapter;
import com.cylafen.chestphotoeditor.models.AppIcon;
import com.cylafen.chestphotoeditor.utilities.Utilities;
import com.cylafen.smartymenphotoeditor.utilities.Server;
import com.startapp.sdk.adsbase.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private LinearLayout adContainer;
    private String TAG = MainActivity.class.getName();
    /**
     * Filled by the feed response only after its adapter has been created, which is why both
     * response callbacks call notifyDataSetChanged.
     */
    private List<AppIcon> appIcons = new ArrayList<>();
    /**
     * Holds the six fixed banner entries, added in setMoreAppData before setupUI builds the
     * adapter for this list.
     */
    private List<AppIcon> appIconsLand = new ArrayList<>();
    private AppIcon refreshingIcon = new AppIcon("", "", "", -1, null);
    private RecyclerView rvMoreApps,rvMoreAppsLand;
    /**
     * Shared by both adapters: it reads the AppIcon stored as the view's tag and opens its store
     * page, doing nothing when the tag is missing or the store path is empty.
     */
    private View.OnClickListener moreAppClickListener = view -> {
        AppIcon appIcon = (AppIcon) view.getTag();
        if (appIcon != null && !appIcon.getPlayStorePath().isEmpty()) {
            Utilities.Companion.showOnPlayStore(this, appIcon.getPlayStorePath());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setMoreAppData runs first so the banner list is already full when setupUI hands it to
        // its adapter; the feed request completes later, once the adapters exist.
        setMoreAppData();
        setupUI();
    }

    private void setupUI() {
        rvMoreApps = findViewById(R.id.recyclerView);
        rvMoreApps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        AppIconAdapter adapter = new AppIconAdapter(appIcons);
        adapter.setListener(moreAppClickListener);
        rvMoreApps.setAdapter(adapter);

        rvMoreAppsLand = findViewById(R.id.rvMoreApps1);
        rvMoreAppsLand.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        AppIconLandAdapter landAdapter = new AppIconLandAdapter(appIconsLand);
        landAdapter.setListener(moreAppClickListener);
        rvMoreAppsLand.setAdapter(landAdapter);
    }

    private void setMoreAppData() {
        // The feed address can be overridden through the feed.url system property, and the package
        // name is appended to it as the query value.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                                        System.getProperty("feed.url", "https://app.appserver.example/NewApps.php?pn=") + getPackageName(), null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                appIcons.remove(refreshingIcon);
                                                // Reads the detail array, where each element must
                                                // have app_package, app_name, app_desc and app_icon;
                                                // a missing key throws, which ends the loop and
                                                // keeps the entries already added.
                                                try {
                                                    JSONArray jsonArray = response.getJSONArray("detail");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject object = jsonArray.getJSONObject(i);
                                                        appIcons.add(
                                                                new AppIcon(object.getString("app_package"), object.getString("app_name"), object.getString("app_desc"), -1, object.getString("app_icon")));
                                                    }
                                                } catch (Exception e) {
                                                }
                                                // The list is refreshed on both success and error,
                                                // even when parsing stopped part way.
                                                if (rvMoreApps.getAdapter() != null) {
                                                    rvMoreApps.getAdapter().notifyDataSetChanged();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                appIcons.remove(refreshingIcon);
                                                if (rvMoreApps.getAdapter() != null) {
                                                    rvMoreApps.getAdapter().notifyDataSetChanged();
                                                }
                                            }
                                        });
        // Queued on the shared queue from Server.getInstance; the listeners above run later on the
        // main thread.
        Server.getInstance(this).addToRequestQueue(request);

        appIconsLand.add(new AppIcon(R.drawable.app_banner1,"com.cylafen.dslrcamera","Candid Camera - Dslr Potrait,Candid effect"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner2,"com.cylafen.passportsizephoto","Passport Photo Editor - Photo ID Maker"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner3,"com.cylafen.haircolorchanger","Auto Hair Color Changer : hair makeover"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner4,"com.cylafen.echomirror","Echo photo: clone magic background changer"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner5,"com.cylafen.natureoverlayphoto","Nature Overlay Effects : Nature photo editor"));
        appIconsLand.add(new AppIcon(R.drawable.app_banner6,"com.cylafen.pointblurphoto","Automatic blur - Quick Blur Image background"));

    }

    /**
     * Takes a View so it can serve as a click handler; the gallery pick it starts comes back in
     * onActivityResult.
     */
    public void start(View view) {
        Utilities.Companion.selectImageFromGallery(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop results are handled only here and never reach the gallery helper; a cancelled crop
        // simply returns.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                loadIntertitialAd();
                handleCropResult(CropImage.getActivityResult(data));
            }
            return;
        }
        // Any other request code is treated as the gallery pick: the helper returns the picked URI
        // or null, and null shows an error toast.
        Uri imageUri = Utilities.Companion.onActivityResult(this, requestCode, resultCode, data);
        if (imageUri == null) {
            toast("Failed to load image from gallery.");
            return;
        }
        // The picked image goes to the cropper with guidelines on, and its result comes back under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE above.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("Crop Photo")
                .start(this);
    }

    /**
     * A crop result that carries an error is ignored; otherwise the cropped URI becomes the editor
     * intent's data, and the ad is shown after the editor has been started.
     */
    private void handleCropResult(CropImage.ActivityResult result) {
        if (result == null) return;
        if (result.getError() == null) {
            Intent intent = new Intent(this, PhotoEditActivity.class);
            intent.setData(result.getUri());
            startActivity(intent);
            StartAppAd.showAd(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utilities.Companion.onPermissionResult(this, requestCode, permissions, grantResults);
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    private void loadIntertitialAd() {
    }

    /**
     * Both dialog buttons leave through super.onBackPressed, and the rate button first opens the
     * rating flow, so neither choice keeps the user on this screen.
     */
    @Override
    public void onBackPressed() {
        Utilities.Companion.showYesNoDialog(this, "Did you enjoyed this app? Please review us.",
                (dialog, which) -> {
                    dialog.dismiss();
                    Utilities.Companion.rateApp(this);
                    super.onBackPressed();
                }, (dialog, which) -> {
                    dialog.dismiss();
                    super.onBackPressed();
                }, "RATE US", "CANCEL");
    }
}
