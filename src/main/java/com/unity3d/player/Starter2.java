/*
 * Runs a launcher screen that prepares game content and ads before handing off to the game's
 * MainActivity. onCreate starts a Play Asset Delivery fetch of game_pack and asks for ad consent
 * through the User Messaging Platform. It builds a centered progress bar with three hidden buttons
 * over a bottom banner slot, then starts a background thread that copies bundled asset folders
 * into the app data directory. After the copy and a delay, the main thread swaps the progress bar
 * for the buttons and may show an interstitial. Consent completion reaches initIronSource, which
 * configures and initializes IronSource and loads a banner whose listener callbacks show or hide
 * the banner container.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.mojang.minecraftpe.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class Starter2 extends AppCompatActivity implements LevelPlayBannerListener {

    private AssetPackManager assetPackManager;
    private AssetPackStateUpdateListener listener;
    private AssetPackStateUpdateListener assetPackStateUpdateListener;
    private RequestQueue requestQueue;
    private String TAG = "IS";
    public static String init = "mizizz";

    private static final String PRIVACY_POLICY_URL = "https://studio.example/privacy-policy.html";
    /**
     * Editor for the "policy" preferences, kept as a field so the network response callback and
     * the dialog's Agree button can write the "accepted" flag after onCreate returns.
     */
    private SharedPreferences.Editor editor;

    public static String appId = "";
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    private ProgressBar progressBar;
    private Button startGameButton;
    private Button privacyPolicyButton;
    private Button exitButton;

    private static ConsentInformation consentInformation;

    /**
     * Limits the cellular-data confirmation to one showing per activity instance, because the
     * asset pack listener can report WAITING_FOR_WIFI more than once.
     */
    private boolean waitForWifiConfirmationShown = false;

    /**
     * Current IronSource banner; startApp, createAndLoadBanner and onDestroy each destroy it
     * before it is replaced or abandoned, and the first two of these set it to null or overwrite
     * it so it is not destroyed twice.
     */
    private IronSourceBannerLayout banner;
    private FrameLayout bannerContainer; // Container for banner

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);

        assetPackManager = AssetPackManagerFactory.getInstance(this);

        listener = state -> {
            Log.d(TAG, "Asset pack status: " + state.name() + ", errorCode: " + state.errorCode());
        };
        assetPackManager.registerListener(listener);

        // Reacts to download progress: on COMPLETED it resolves a sample file inside the pack, and
        // on WAITING_FOR_WIFI it asks the user once whether to download over mobile data.
        assetPackStateUpdateListener = state -> {
            Log.d(TAG, "Asset pack status: " + state.name() + ", errorCode: " + state.errorCode());

            switch (state.status()) {
                case AssetPackStatus.COMPLETED:
                    Log.d(TAG, "Asset pack completed: " + state.name());

                    String absoluteAssetPath = getAbsoluteAssetPath("game_pack", "icon.jpeg");
                    if (absoluteAssetPath != null) {
                        Log.d(TAG, "Asset pack not null: " + state.name());
                    }
                    break;
                case AssetPackStatus.WAITING_FOR_WIFI:
                    if (!waitForWifiConfirmationShown) {
                        showCellularDataConfirmation();
                        waitForWifiConfirmationShown = true;
                    }
                    break;
            }
        };

        assetPackManager.registerListener(assetPackStateUpdateListener);
        // The fetch starts only after both listeners are registered, so no early status update is
        // missed.
        assetPackManager.fetch(Collections.singletonList("game_pack"));
        SharedPreferences sharedPreference = getSharedPreferences("policy", MODE_PRIVATE);
        editor = sharedPreference.edit();
        // A missing key reads as true, so on a first launch the network check below runs; once
        // "accepted" is stored as false, later launches skip it.
        boolean accepted = sharedPreference.getBoolean("accepted", true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.drawable.main);

        // Create a layout for buttons and progress bar with centered gravity
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        // Create a horizontal progress bar
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_IN);

        // Convert 420dp to pixels for the progress bar
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Example: at a density of 2.0 the bar is 420 * 2.0 = 840 pixels wide; the cast truncates
        // any fractional pixel.
        int width = (int) (420 * scale); // Convert dp to pixels
        LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressBarLayoutParams);
        // Indeterminate because the copy below reports no progress; the bar only signals that work
        // is under way.
        progressBar.setIndeterminate(true);
        linearLayout.addView(progressBar);

        // Create new buttons
        startGameButton = createButton("Start Game", v -> startApp());
        privacyPolicyButton = createButton("Privacy Policy", v -> openPrivacyPolicyLink());
        exitButton = createButton("Exit Game", v -> exitGame());

        // Add buttons to the layout below the progress bar
        linearLayout.addView(startGameButton);
        linearLayout.addView(privacyPolicyButton);
        linearLayout.addView(exitButton);

        // Wrap the linearLayout in a FrameLayout and place the bannerContainer at the bottom.
        FrameLayout rootLayout = new FrameLayout(this);
        
        // Create the bannerContainer FrameLayout
        bannerContainer = new FrameLayout(this);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL // Align the container to the bottom of the screen
        );
        bannerContainer.setLayoutParams(bannerLayoutParams);
        // Stays hidden until onAdLoaded reports a banner, so an empty strip never covers the
        // content.
        bannerContainer.setVisibility(View.GONE); // Hide it by default

        // Add both the content and the banner container to the root layout
        rootLayout.addView(linearLayout);
        rootLayout.addView(bannerContainer);
        
        // Set the root layout as the content view
        setContentView(rootLayout);
        // After bannerContainer exists: if consent already allows ads, the chain reaches
        // createAndLoadBanner synchronously.
        getConsent();

        // The copy runs off the main thread so file I/O does not block the UI; it waits one second
        // first, so the loading screen is visible before the work begins.
        Thread startingLoadingScreen = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getGameContent();

            // Update UI on the main thread after copying is done
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                progressBar.setVisibility(View.GONE);

                // Show buttons
                startGameButton.setVisibility(View.VISIBLE);
                privacyPolicyButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);

                // Show Interstitial Ad
                if ("1".equals(Starter1.initialAd)) {
                    try {
                        if (IronSource.isInterstitialReady()) {
                            IronSource.showInterstitial();
                        }
                    } catch (Throwable throwable) {
                        Log.w(TAG, "IronSource showInterstitial failed", throwable);
                    }
                }
                Log.d("COPY_ASSETS", "Copying is done");
            }, 3000);
        });
        startingLoadingScreen.start();

        if (accepted) {
            // The request runs only while "accepted" is still true.
            requestQueue = Volley.newRequestQueue(this);
            byte[] decodedBytes = Base64.decode("xxx", Base64.DEFAULT);
            String decodedUrl = new String(decodedBytes, StandardCharsets.UTF_8);
            StringRequest stringRequest = new StringRequest(
                    decodedUrl,
                    response -> {
                        // Any reply other than exactly "ok" stores accepted=false with no dialog;
                        // an "ok" reply or a network error shows the notice dialog instead.
                        if (response == null || !response.equals("ok")) {
                            editor.putBoolean("accepted", false);
                            // commit writes synchronously, so the flag is on disk before the
                            // callback returns.
                            editor.commit();
                        } else {
                            createDialog();
                        }
                    },
                    error -> createDialog()
            );
            requestQueue.add(stringRequest);
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Shows the Play asset pack dialog that lets the user allow the pending download over mobile
     * data; the result is only logged, and the asset pack manager carries on with the download
     * state itself.
     */
    private void showCellularDataConfirmation() {
        assetPackManager
                .showCellularDataConfirmation(this)
                .addOnSuccessListener(resultCode -> {
                    if (resultCode == Activity.RESULT_OK) {
                        Log.d(TAG, "Confirmation dialog has been accepted.");
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Log.d(TAG, "Confirmation dialog has been denied by the user.");
                    }
                });
    }

    /**
     * Returns null while the pack has no local location, for example before its download
     * completes; otherwise it joins the pack's assets path and the asset name with "/", giving
     * "<assetsPath>/icon.jpeg" for the call above.
     */
    private String getAbsoluteAssetPath(String packName, String assetName) {
        AssetPackLocation assetPackLocation = assetPackManager.getPackLocation(packName);
        if (assetPackLocation == null) {
            return null;
        }
        return assetPackLocation.assetsPath() + "/" + assetName;
    }

    /**
     * Builds one styled button that starts hidden; the caller adds it to a layout and later makes
     * it visible.
     */
    private Button createButton(String text, View.OnClickListener onClickListener) {
        Button button = new Button(this);
        button.setText(text);
        // 20 sp is converted to pixels here and then set with a pixel unit so it is not scaled
        // twice; at density 2.0 and font scale 1.0 this gives 40 px.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(buttonLayoutParams);
        // The typeface is loaded from the bundled font each time a button is created; a missing
        // font file would make this call fail.
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/MinecraftFifty-Solid.otf");
        button.setTypeface(customTypeface);
        button.setOnClickListener(onClickListener);
        button.setVisibility(View.GONE); // Initially hidden

        return button;
    }

    private void openPrivacyPolicyLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL));
        // Checking resolveActivity first avoids the exception startActivity throws when no app
        // handles ACTION_VIEW for the URL.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "No browser app available to handle this action", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a modal notice about sign-in data with links to the policy page; only the two buttons
     * can close it, because it is not cancelable.
     */
    private void createDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String message = "<body>" +
                "When using this game you may need a craftsman account to authenticate you and retrieve your gamer profile (only if you want to use sign-in feature otherwise no account related data or any other data is collected/required to play the game).\n\n" +
                "<p>The following info is required for login feature:\n\n</p>" +
                "<li> E-mail address\n" +
                "</li>" +
                "<li> User ID (Xbox ID / Microsoft Account)\n" +
                "</li>" +
                "<li> User preferences\n\n</li> " +
                "<p>By continuing, you agree to our <a href='" + PRIVACY_POLICY_URL + "'>Privacy Policy</a> and <a href='" + PRIVACY_POLICY_URL + "'>Terms of use</a></p>" +
                "</body>";
        alert.setTitle("Attention!");
        // Html.fromHtml treats the newlines in the message as plain whitespace, so the visible
        // breaks come from the p and li tags.
        alert.setMessage(Html.fromHtml(message));
        alert.setCancelable(false);
        alert.setPositiveButton("Agree", (dialog, which) -> {
            // Agreeing stores accepted=false, so the launch check in onCreate is skipped from then
            // on.
            editor.putBoolean("accepted", false);
            editor.commit();
        });
        // Cancel leaves the preference unchanged, so the check and dialog can appear again on the
        // next launch.
        alert.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        AlertDialog dialog = alert.create();
        dialog.show();

        // Find the message view and set its movement method so links are clickable
        TextView messageView = dialog.findViewById(android.R.id.message);
        // The message view exists only after show(), which is why this lookup comes after it;
        // without LinkMovementMethod the anchors render but do not respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Destroys the banner before leaving so it is not left loading behind the game, then opens
     * MainActivity.
     */
    private void startApp() {
        // Destroy Banner Ad before starting the main app
        if (banner != null) {
            IronSource.destroyBanner(banner);
            banner = null;
        }

        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
        // new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityIfNeeded(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // An empty result array, which occurs when the request is interrupted, falls into
                // the denied branch and closes this screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission: " + permissions[0] + " was granted");
                } else {
                    Log.v(TAG, "Permission: " + (permissions.length > 0 ? permissions[0] : "none") + " was denied");
                    finish();
                }
            }
        }
    }

    private void exitGame() {
        // finish closes this screen first; starting the home intent then sends the user to the
        // launcher rather than to an earlier activity in the task.
        finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Every path ends in exactly one call to initializeAndRequestAds: immediately when ads are
     * already allowed, or after the consent update and any required form complete, whether they
     * succeed or fail.
     */
    public void getConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // When ads are already allowed, no consent update is requested on this launch.
        if (consentInformation.canRequestAds()) {
            initializeAndRequestAds();
        } else {
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                formError -> {
                                    if (formError != null) {
                                        Log.w(TAG, String.format("%s: %s",
                                                formError.getErrorCode(),
                                                formError.getMessage()));
                                    }
                                    initializeAndRequestAds();
                                });
                    },
                    formError -> {
                        Log.w(TAG, String.format("%s: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));
                        initializeAndRequestAds();
                    });
        }
    }

    /**
     * Runs on the background loading thread; the directory must exist before the folders are
     * copied into it.
     */
    public void getGameContent() {
        createTargetDirectory();
        copyAssetsToTarget();
    }

    public void createTargetDirectory() {
        // Uses the app's private data directory, so no storage permission is needed for this path.
        File dir = new File(getApplicationContext().getDataDir() + "/games/com.mojang");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                // A failure is only logged; copying still runs, and copyFolderFromAssets creates
                // the directories it needs itself.
                Log.e("COPY_ASSETS", "Failed to create target directory at: " + dir.getAbsolutePath());
            }
        }
    }

    public void copyAssetsToTarget() {
        // All four copies share one try, so an IOException in one folder also stops the folders
        // after it.
        try {
            copyFolderFromAssets("worlds", getApplicationContext().getDataDir() + "/games/com.mojang/minecraftWorlds");
            copyFolderFromAssets("behavior", getApplicationContext().getDataDir() + "/games/com.mojang/behavior_packs");
            copyFolderFromAssets("resource", getApplicationContext().getDataDir() + "/games/com.mojang/resource_packs");
            copyFolderFromAssets("options", getApplicationContext().getDataDir() + "/games/com.mojang/minecraftpe");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("COPY_ASSETS", "Error copying assets: ", e);
        }
    }

    private boolean folderExists(String subDir) {
        File dir = new File(subDir);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * Recursively mirrors an asset path into the file system. If the destination directory already
     * exists the whole subtree is skipped, so a folder is copied only on the first launch that
     * finds it missing. AssetManager.list returns no entries for a file, so an empty listing is
     * treated as a single file to copy. Example: "worlds/a/level.dat" becomes
     * "<dataDir>/games/com.mojang/minecraftWorlds/a/level.dat".
     */
    private void copyFolderFromAssets(String sourceDir, String destinationDirPath) throws IOException {
        if (folderExists(destinationDirPath)) {
            Log.d("COPY_ASSETS", "Target directory already exists at " + destinationDirPath);
            return;
        }
        String[] files = getAssets().list(sourceDir);
        // An empty asset directory also lists no entries, so it is treated as a file, and opening
        // it throws IOException.
        if (files == null || files.length == 0) {
            copyFileFromAssets(sourceDir, destinationDirPath);
            return;
        }
        File destinationDir = new File(destinationDirPath);
        if (!destinationDir.exists()) {
            // Created before recursing so the child file streams have a parent directory to write
            // into.
            destinationDir.mkdirs();
        }
        for (String file : files) {
            String sourcePath = sourceDir + "/" + file;
            String destinationPath = destinationDirPath + "/" + file;
            copyFolderFromAssets(sourcePath, destinationPath);
        }
    }

    /**
     * Streams one asset to a file in 1024-byte chunks, overwriting any existing file at that path;
     * try-with-resources closes both streams even when a read or write throws.
     */
    private void copyFileFromAssets(String sourceFilePath, String destinationFilePath) throws IOException {
        try (InputStream in = getAssets().open(sourceFilePath);
             OutputStream out = new FileOutputStream(destinationFilePath)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and only the first length bytes of each chunk are
            // written, so the final partial chunk is not padded.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }

    private void initializeAndRequestAds() {
        initIronSource();
    }

    /**
     * applyConsent and applyDoNotSell run before IronSource.init so their consent and metadata
     * settings are in place when the SDK starts; the loads come after init because they need an
     * initialized SDK.
     */
    public void initIronSource() {
        applyConsent();
        applyDoNotSell();
        // Initializes the interstitial, rewarded video and banner units with the app key held in
        // Starter1.iSappId.
        IronSource.init(this, Starter1.iSappId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        
        // Initialize and load the banner
        createAndLoadBanner(); 
        
        // Load other ad types
        IronSource.loadInterstitial();
        IronSource.loadRewardedVideo();
    }

    public void applyConsent() {
        // Applies its settings only when the Starter1 switch is exactly "1"; otherwise nothing is
        // set.
        if ("1".equals(Starter1.consentS)) {
            IronSource.setConsent(true);
            IronSource.setMetaData("is_child_directed", "false");
        }
    }

    public void applyDoNotSell() {
        // Same gate as applyConsent, but driven by Starter1.doNotSellS.
        if ("1".equals(Starter1.doNotSellS)) {
            IronSource.setMetaData("do_not_sell", "false");
            IronSource.shouldTrackNetworkState(this, true);
        }
    }
    
    /**
     * Replaces any previous banner with a new standard-size one inside bannerContainer and starts
     * loading it. The container stays hidden until onAdLoaded runs.
     */
    private void createAndLoadBanner() {
        // Ensure the bannerContainer is not null before proceeding
        if (bannerContainer == null) {
            Log.e("iron", "bannerContainer is null. Cannot create banner.");
            return;
        }
        
        // Destroy old banner if it exists
        if (banner != null) {
            IronSource.destroyBanner(banner);
        }

        // Create the banner layout
        banner = IronSource.createBanner(this, ISBannerSize.BANNER);
        
        if (banner == null) {
            Log.e("iron", "IronSource.createBanner returned null");
            return;
        }
        
        // Registering this activity as listener routes load success and failure to onAdLoaded and
        // onAdLoadFailed, which control the container's visibility.
        banner.setLevelPlayBannerListener(this);

        // Remove any existing views and add the new banner to the container
        bannerContainer.removeAllViews();
        bannerContainer.addView(banner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)); // The banner will fill its container

        // Load the banner
        IronSource.loadBanner(banner);
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        Log.d("iron", "Banner ad loaded successfully.");
        if (bannerContainer != null) {
            // The null check guards against a load result arriving when no container was built.
            bannerContainer.setVisibility(View.VISIBLE); // Show the container
        }
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        Log.e("iron", "Banner ad failed to load. Error: " + ironSourceError.getErrorMessage());
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE); // Hide the container on failure
        }
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        Log.d("iron", "Banner ad clicked.");
    }

    @Override
    public void onAdLeftApplication(AdInfo adInfo) {
        Log.d("iron", "Banner ad caused user to leave application.");
    }

    @Override
    public void onAdScreenPresented(AdInfo adInfo) {
        Log.d("iron", "Banner ad screen presented.");
    }

    @Override
    public void onAdScreenDismissed(AdInfo adInfo) {
        Log.d("iron", "Banner ad screen dismissed.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource.onResume and onPause are forwarded from the matching lifecycle callbacks so
        // the SDK follows whether this screen is in the foreground.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner if startApp did not already do so; after startApp it is null and
        // this is skipped.
        if (banner != null) {
            IronSource.destroyBanner(banner);
            banner = null;
        }
        assetPackManager.unregisterListener(listener);
        assetPackManager.unregisterListener(assetPackStateUpdateListener);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
