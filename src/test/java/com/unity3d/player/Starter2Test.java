/*
 * Checks Starter2 through Robolectric, mostly after launch(), which runs setup and waits until
 * loading ends. Views are reached by position under the content frame, copied files are checked
 * under the data directory, and private fields such as banner, assetPackManager and
 * waitForWifiConfirmationShown are read by reflection. The UserMessagingPlatform consent
 * information is one static object that loadAndShowConsentFormIfRequired switches to
 * canRequestAds. That state outlives a single launch, which is why the consent test resets it
 * before starting.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Starter2Test {

    /**
     * These arrays are paired by index, so FOLDERS[i] must hold FILES[i]. manifest.json appears
     * twice because each pack folder has its own.
     */
    private static final String[] FOLDERS = {"minecraftWorlds", "behavior_packs", "resource_packs", "minecraftpe"};
    private static final String[] FILES = {"levelname.txt", "manifest.json", "manifest.json", "options.txt"};

    /**
     * Set by launch() so a test can drive the later lifecycle, as destroyReleasesHeldBanner does.
     */
    private ActivityController<Starter2> controller;

    /**
     * Waiting here means copying and dialogs have settled before any assertion runs.
     */
    private Starter2 launch() throws InterruptedException {
        controller = Robolectric.buildActivity(Starter2.class).setup();
        Launch.runUntilLoaded(controller.get());
        return controller.get();
    }

    private static File games() {
        return new File(RuntimeEnvironment.getApplication().getDataDir(), "games/com.mojang");
    }

    private static ViewGroup frame(Starter2 activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Column indices are 0 for the progress bar, then 1 Start Game, 2 Privacy Policy and 3 Exit
     * Game.
     */
    private static View column(Starter2 activity, int index) {
        return ((ViewGroup) frame(activity).getChildAt(0)).getChildAt(index);
    }

    private static void click(Starter2 activity, int button) {
        column(activity, button).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsButtonsOverHiddenBannerAndCopiesContent() throws Exception {
        Starter2 activity = launch();

        ProgressBar bar = (ProgressBar) column(activity, 0);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(bar.isIndeterminate());
        // 420 dp converted with the system density and truncated by the cast; at density 1.0 this
        // is 420 px.
        assertEquals((int) (420 * Resources.getSystem().getDisplayMetrics().density), bar.getLayoutParams().width);
        String[] labels = {"Start Game", "Privacy Policy", "Exit Game"};
        for (int i = 0; i < labels.length; i++) {
            Button button = (Button) column(activity, i + 1);
            assertEquals(labels[i], button.getText().toString());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        FrameLayout slot = (FrameLayout) frame(activity).getChildAt(1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) slot.getLayoutParams()).gravity);
        for (int i = 0; i < FOLDERS.length; i++) {
            // Each folder is checked for its paired file, e.g. minecraftWorlds/levelname.txt.
            assertTrue(FOLDERS[i], new File(games(), FOLDERS[i] + "/" + FILES[i]).isFile());
        }
    }

    @Test
    public void existingFolderIsNotCopiedAgain() throws Exception {
        // Creates an empty minecraftWorlds before launch. The asserts below show that the copy is
        // skipped for that folder only, while minecraftpe is still filled.
        assertTrue(new File(games(), "minecraftWorlds").mkdirs());

        launch();

        assertFalse(new File(games(), "minecraftWorlds/levelname.txt").exists());
        assertTrue(new File(games(), "minecraftpe/options.txt").isFile());
    }

    @Test
    public void consentStartsAdsWithBannerInSlotAndStartGameDestroysIt() throws Exception {
        // a first launch: consent not yet given in this process
        ReflectionHelpers.setField(UserMessagingPlatform.getConsentInformation(null), "canRequestAds", false);
        // With canRequestAds false, ads start only after the consent form step, which sets the
        // flag to true.
        Starter2 activity = launch();
        FrameLayout slot = (FrameLayout) frame(activity).getChildAt(1);
        // Exactly one banner view has been added to the slot.
        assertEquals(1, slot.getChildCount());
        assertNotNull(ReflectionHelpers.getField(activity, "banner"));

        // Index 1 is Start Game, and clicking it must clear the banner field.
        click(activity, 1);

        assertNull(ReflectionHelpers.getField(activity, "banner"));
        // a later launch: consent already given, so ads start within onCreate
        assertEquals(1, ((ViewGroup) frame(launch()).getChildAt(1)).getChildCount());
    }

    @Test
    public void bannerOutcomeShowsOrHidesSlot() throws Exception {
        Starter2 activity = launch();
        View slot = frame(activity).getChildAt(1);

        // Calls the banner callbacks directly with null ad info. A later failure hides a slot that
        // a success had shown.
        activity.onAdLoaded(null);
        assertEquals(View.VISIBLE, slot.getVisibility());
        activity.onAdLoadFailed(new IronSourceError(0, "no fill"));
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void privacyPolicyWithoutBrowserToasts() throws Exception {
        Starter2 activity = launch();

        // No app resolves the browser intent here, so the click must fall back to the toast.
        click(activity, 2);

        assertEquals("No browser app available to handle this action", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitGameGoesHome() throws Exception {
        Starter2 activity = launch();

        click(activity, 3);

        assertTrue(activity.isFinishing());
        // Returns the intent passed to startActivity, which must be the home screen.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void gamePackListenersHandleCompletedAndWaitingForWifi() throws Exception {
        Starter2 activity = launch();
        List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
        // The search starts at depth 0, with an identity map as the set of visited objects.
        collectListeners(ReflectionHelpers.getField(activity, "assetPackManager"), listeners, activity, new IdentityHashMap<>(), 0);
        // Exactly two listeners that hold this activity must be registered.
        assertEquals(2, listeners.size());

        // WAITING_FOR_WIFI is sent twice, so each listener also receives it after the first one
        // has been handled.
        for (int status : new int[]{AssetPackStatus.COMPLETED, AssetPackStatus.WAITING_FOR_WIFI, AssetPackStatus.WAITING_FOR_WIFI}) {
            AssetPackState state = AssetPackState.a("game_pack", status, 0, 0, 0, 0, 0, "", "");
            for (AssetPackStateUpdateListener listener : listeners) {
                // Every status goes to both listeners.
                listener.onStateUpdate(state);
            }
        }
        // Runs whatever the listeners posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("Asset pack completed: game_pack"));
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "waitForWifiConfirmationShown"));
    }

    @Test
    public void policyNoticeShowsWhileNotDeclinedAndAgreeStoresFalse() throws Exception {
        Starter2 activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no stored choice, launch shows the notice.
        assertTrue(dialog.isShowing());
        assertEquals("Attention!", shadowOf(dialog).getTitle().toString());
        // LinkMovementMethod makes links in the message clickable.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getMovementMethod() instanceof LinkMovementMethod);

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button stores nothing, so the accepted key stays absent.
        assertFalse(activity.getSharedPreferences("policy", Context.MODE_PRIVATE).contains("accepted"));

        // The click dismissed the dialog, so it is shown again to reach the other button.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default is true, so this passes only if false was stored.
        assertFalse(activity.getSharedPreferences("policy", Context.MODE_PRIVATE).getBoolean("accepted", true));
    }

    @Test
    public void replyAfterDestroyShowsNoNotice() throws Exception {
        // Only create() runs, and the 1 s real-time sleep gives the background reply time to be
        // posted before destroy.
        ActivityController<Starter2> gone = Robolectric.buildActivity(Starter2.class).create();
        Thread.sleep(1000);

        gone.destroy();
        // Idling delivers the pending reply to the destroyed activity, and the test expects no
        // dialog from it.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storedDeclineSkipsPolicyRequest() throws Exception {
        // commit writes synchronously, so the stored false is in place before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("policy", Context.MODE_PRIVATE)
                .edit().putBoolean("accepted", false).commit();

        launch();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void destroyReleasesHeldBanner() throws Exception {
        Starter2 activity = launch();

        // Walks the full lifecycle down to destroy, after which the banner field must be null.
        controller.pause().stop().destroy();

        assertNull(ReflectionHelpers.getField(activity, "banner"));
    }

    @Test
    public void permissionResultClosesScreenUnlessGranted() throws Exception {
        Starter2 activity = launch();
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};

        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
        // Empty permission and result arrays count as not granted, so the screen closes.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the first one is already finishing.
        Starter2 denied = Robolectric.buildActivity(Starter2.class).setup().get();
        denied.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    private static boolean logged(String message) {
        // Requires an exact match against any message logged in this test.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
    }

    /** The real AssetPackManager gets no state here (no Play Store), so the listeners this screen registered are found and called. */
    private static void collectListeners(Object object, List<AssetPackStateUpdateListener> found, Object owner,
                                         Map<Object, Boolean> seen, int depth) throws IllegalAccessException {
        // Stops on null, beyond depth 6 or on an object already visited. Visits are tracked by
        // identity, so objects that are equal but distinct are still walked.
        if (object == null || depth > 6 || seen.put(object, true) != null) {
            return;
        }
        // A listener counts only if one of its own declared fields holds the owner by identity.
        // Listeners are never searched further.
        if (object instanceof AssetPackStateUpdateListener) {
            for (Field field : object.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(object) == owner) {
                    found.add((AssetPackStateUpdateListener) object);
                }
            }
            return;
        }
        // Collections of any class are walked item by item, each item one level deeper.
        if (object instanceof Collection) {
            for (Object item : (Collection<?>) object) {
                collectListeners(item, found, owner, seen, depth + 1);
            }
            return;
        }
        // Other objects are searched only when their class is in the com.google.android.play
        // packages.
        if (!object.getClass().getName().startsWith("com.google.android.play")) {
            return;
        }
        // Follows the superclass chain so inherited fields are searched too. Static and primitive
        // fields are skipped.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    collectListeners(field.get(object), found, owner, seen, depth + 1);
                }
            }
        }
    }
}
