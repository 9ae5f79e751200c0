/*
 * Hosts a three-layer scene editor and player. Storage permission is settled first, then camera
 * permission. After that it loads or builds a serialized Scene, binds one layer controller per
 * layer and seven property panels to views, and creates the PlayerController. Selecting a layer
 * decides which panels show for that layer's current frame, and player mode hides the editing UI.
 * Edits persist through a debounced Timer save or an immediate save, both synchronized on the
 * activity, and the scene file is read back on the next launch. Permission and activity results
 * are routed back to stored callbacks keyed by request code.
 */
package com.eltelix.zbzs;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.eltelix.zbzs.controller.CameraLayerController;
import com.eltelix.zbzs.controller.HotAreaController;
import com.eltelix.zbzs.controller.LayerAdapter;
import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.FrameType;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.LayerType;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.http.VersionResult;
import com.eltelix.zbzs.opengl.PlayerController;
import com.eltelix.zbzs.props.BeautySkinPanel;
import com.eltelix.zbzs.props.CameraPanel;
import com.eltelix.zbzs.props.FilterPanel;
import com.eltelix.zbzs.props.FilterPropPanel;
import com.eltelix.zbzs.props.LayoutPanel;
import com.eltelix.zbzs.props.ShapePropPanel;
import com.eltelix.zbzs.props.VideoPanel;
import com.eltelix.zbzs.util.ApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Playback state (paused, volume, preview) is set through synchronized setters that push each
 * change to the PlayerController via updateSourceParams.
 */
public class MainActivity extends AbsActivity {
    /**
     * Callback pair for one permission request; both methods default to no-ops so callers override
     * only what they need. At most one callback per permission kind is held at a time, and it is
     * cleared once it has fired.
     */
    public static class PermissionCallback {
        public void onDenied() {}
        public void onGranted() {}
    }

    /**
     * Receives the result of an activity started through startActivityForResultWithCallback; the
     * default does nothing.
     */
    public static class ActivityResultCallback {
        public void onResult(int resultCode, Intent data) {}
    }

    /**
     * Static, so decoded bitmaps are shared across activity instances for the life of the process;
     * entries are keyed by file path and nothing here removes them.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Shared counter for startActivityForResultWithCallback; each call increments it before use,
     * so the first code handed out is 1.
     */
    private static int requestCodeCounter = 0;
    private static int takePhotoRequestCode = 1;
    private static int openImageRequestCode = 2;
    private static int exportImageRequestCode = 3;
    /**
     * Content URI of the file the camera app was told to write, kept by launchCamera.
     */
    private static Uri pendingCameraUri = null;

    /**
     * Volatile because the save timer thread reads it when it writes the scene.
     */
    private volatile Scene scene;
    private PlayerController playerController;
    private LayerAdapter backgroundLayerController;
    private CameraLayerController cameraLayerController;
    private LayerAdapter foregroundLayerController;
    private LayoutPanel imagePropPanel;
    private CameraPanel cameraPropPanel;
    private FilterPanel mediaPropPanel;
    private FilterPropPanel cameraFilterPanel;
    private BeautySkinPanel cameraBeautyPanel;
    private ShapePropPanel framePropPanel;
    private VideoPanel videoPropPanel;

    private Timer saveTimer;
    private boolean savePending;
    private float saveCountdown;
    private View playButton;
    private View startPanel;
    private HotAreaController hotAreaController;
    /**
     * Playback flags read through the synchronized getters below; they start unpaused, at full
     * volume, with preview on.
     */
    private volatile boolean paused = false;
    private volatile float volume = 1.0f;
    private volatile boolean previewEnabled = true;
    /**
     * Request code to callback; an entry is removed when its result arrives.
     */
    private HashMap<Integer, ActivityResultCallback> pendingResultCallbacks = new HashMap<>();
    /**
     * Set when a storage or camera request starts and cleared once its callback has fired.
     */
    private PermissionCallback storagePermissionCallback;
    private PermissionCallback cameraPermissionCallback;
    private int storageRequestCode = 1;
    private int cameraRequestCode = 2;

    /**
     * True while the editing UI is hidden for playback; setPreviewEnabled acts only while this is
     * set.
     */
    private boolean playerMode;
    public static boolean loggedIn;
    public static boolean privacyAccepted;
    public static boolean accountActivated;

    private TextView permissionErrorTip;

    /**
     * One fixed file holds the whole serialized scene; loading and saving both go through this
     * path.
     */
    private File getSceneFile(){
        File documentsDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return new File(documentsDir, "scene.bin");
    }

    private void resetState(){

    }

    /**
     * Runs only after the permission chain in onCreate resolves. The scene must be loaded first
     * because each layer controller takes scene.layers at 0, 1 and 2, so a scene with fewer than
     * three layers makes this throw. PlayerController and all panels are created before
     * selectLayer, which uses both.
     */
    private void setupScene(){
        scene = loadOrCreateScene();
        backgroundLayerController = new LayerAdapter(0, scene.layers.get(0), this, findViewById(R.id.layer_0),  "背\n景");
        cameraLayerController = new CameraLayerController(1, scene.layers.get(1),this, findViewById(R.id.layer_1), "相\n机");
        foregroundLayerController = new LayerAdapter(2, scene.layers.get(2), this, findViewById(R.id.layer_2), "前\n景");

        imagePropPanel = new LayoutPanel(this, findViewById(R.id.prop_bar_box), findViewById(R.id.prop_box_0));
        videoPropPanel = new VideoPanel(this, findViewById(R.id.prop_bar_box), findViewById(R.id.prop_box_1));
        cameraPropPanel = new CameraPanel(this, findViewById(R.id.prop_bar_box), findViewById(R.id.prop_box_2));
        mediaPropPanel = new FilterPanel(this, findViewById(R.id.prop_bar_box), findViewById(R.id.prop_box_3));
        cameraBeautyPanel = new BeautySkinPanel(this, findViewById(R.id.prop_bar_box), findViewById(R.id.prop_box_4));
        framePropPanel = new ShapePropPanel(this, findViewById(R.id.prop_bar_box), findViewById(R.id.prop_box_5));
        cameraFilterPanel = new FilterPropPanel(this, findViewById(R.id.prop_bar_box), findViewById(R.id.prop_box_6));

        hotAreaController = new HotAreaController(this);

        // The play button enters player mode only if the login and activation checks in
        // startPlayerIfAllowed pass.
        startPanel.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlayerIfAllowed();
            }
        });

        // The camera layer row starts collapsed here; selectLayer at the end expands the chosen
        // row and collapses the others.
        cameraLayerController.setExpanded(false, true);
        playerController = new PlayerController(this);
        playerController.rebindSources();

        // Starts with the camera layer (index 1) selected, which also fills the property panels
        // for its current frame.
        selectLayer(scene.layers.get(1));

        checkAppVersion();
    }

    /**
     * Does nothing if no app can handle image capture or the temp file can't be created. Otherwise
     * the photo goes to a uniquely named temp JPEG in the external cache dir, shared with the
     * camera app through a FileProvider content URI, and the result comes back under
     * takePhotoRequestCode.
     */
    private void launchCamera(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(takePictureIntent.resolveActivity(getPackageManager()) != null){
            File photoFile = null;
            try {
                File cacheDir = getExternalCacheDir();
                photoFile = File.createTempFile("img_" + System.currentTimeMillis(), ".jpg", cacheDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(photoFile != null){
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.eltelix.zbzsa.fileprovider",
                        photoFile);
                pendingCameraUri = photoURI;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, takePhotoRequestCode);
            }
        }
    }

    /**
     * Decides by re-checking the current camera permission rather than reading the grants array.
     * The callback is cleared afterwards so it fires at most once.
     */
    private void onCameraPermissionResult(String[] perms, int[] grants){
        if(cameraPermissionCallback != null){
            if(hasCameraPermission()){
                cameraPermissionCallback.onGranted();
            }
            else{
                cameraPermissionCallback.onDenied();
            }
        }
        cameraPermissionCallback = null;
    }

    /**
     * Opens the system document picker for one or more images and asks for read, write and
     * persistable access to the chosen URIs.
     */
    private void openImagePicker(){
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, openImageRequestCode);
    }

    /**
     * Player mode needs both login and activation, with login checked first; when one is missing,
     * a dialog offers the matching screen instead. Both flags are static and are set outside this
     * method.
     */
    private void startPlayerIfAllowed(){
        if(!loggedIn){
            showDialog("您还没有登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(MainActivity.this, ActivityUserLogin.class));
                }
            });
        }
        else if(!accountActivated){
            showDialog("您还没有激活帐号", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(MainActivity.this, ActivityUserActive.class));
                }
            });
        }
        else{
            setPlayerMode(true);
        }
    }

    /**
     * Mirrors onCameraPermissionResult for the storage pair, again judging by the current
     * permission state.
     */
    private void onStoragePermissionResult(String[] perms, int[] grants){
        if(storagePermissionCallback != null){
            if(hasStoragePermission()){
                storagePermissionCallback.onGranted();
            }
            else{
                storagePermissionCallback.onDenied();
            }
        }
        storagePermissionCallback = null;
    }

    /**
     * Returns the deserialized scene if scene.bin exists and reads cleanly; an I/O or class error
     * falls through to a fresh default. The default has three layers (normal, camera, normal), and
     * only the camera layer gets a frame: camera 1, quality 2, meiBai and moPi at 50, no flip,
     * filter on.
     */
    private Scene loadOrCreateScene(){
        File file = getSceneFile();
        if(file.exists()){
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream is = new ObjectInputStream(fis)) {
                return (Scene) is.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // layers
        Layer layer0 = new Layer();
        layer0.setType(LayerType.Normal);
        Layer layer1 = new Layer();
        layer1.setType(LayerType.Camera);
        Layer layer2 = new Layer();
        layer2.setType(LayerType.Normal);

        // layer 1 (camera)
        Frame frame1_0 = new Frame();
        frame1_0.setType(FrameType.Camera);
        frame1_0.cameraIndex = 1;
        frame1_0.cameraQuality = 2;
        frame1_0.beautySkin.meiBai = 50;
        frame1_0.beautySkin.moPi = 50;
        frame1_0.flipX = false;
        frame1_0.filter.enabled = true;
        layer1.addFrame(frame1_0);
        // Index 0 makes the single camera frame the layer's current frame, which updatePropPanels
        // reads through getIndex.
        layer1.setIndex(0);

        Scene scene = new Scene();
        scene.layers.add(layer0);
        scene.layers.add(layer1);
        scene.layers.add(layer2);

        // a file that exists but failed to load stays as it is
        if(!file.exists()) saveScene(scene);
        return scene;
    }

    /**
     * Writes the whole scene with Java serialization, replacing the file. Errors are printed, not
     * rethrown, so a failed save on the timer thread doesn't stop later ticks; the finally block
     * closes the file stream even when writing fails.
     */
    private void saveScene(Scene scene) {
        FileOutputStream fos = null;
        try {
            File file = getSceneFile();
            fos = new FileOutputStream(file);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(scene);
            os.flush();
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { if(fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Picks panels from the type of the layer's current frame. An Image frame shows the layout and
     * filter panels; a Video frame adds the video panel to those; a Camera frame shows the layout,
     * camera, filter, filter-prop, beauty and shape panels. An index out of range, a null frame or
     * any other type hides every panel, gives each a null frame and hides the bar.
     */
    private void updatePropPanels(Layer layer){
        Frame frame = null;
        boolean showImagePanelAsNeeded = false;
        boolean showVideoPanelAsNeeded = false;
        boolean showCameraPanelAsNeeded = false;
        boolean showMediaPanelAsNeeded = false;
        boolean showFilterPanelAsNeeded = false;
        // The layer's index is the position of its current frame.
        int frameIndex = layer.getIndex();
        if(frameIndex >= 0 && frameIndex < layer.getFrameCount()){
            Frame _frame = layer.getFrameAt(frameIndex);
            if(_frame != null){
                if(_frame.getType() == FrameType.Image || _frame.getType() == FrameType.Video || _frame.getType() == FrameType.Camera){
                    showImagePanelAsNeeded = true;
                    frame = _frame;
                }
                if(_frame.getType() == FrameType.Video){
                    showVideoPanelAsNeeded = true;
                }
                if(_frame.getType() == FrameType.Camera){
                    showCameraPanelAsNeeded = true;
                }
                if(_frame.getType() == FrameType.Image || _frame.getType() == FrameType.Video || _frame.getType() == FrameType.Camera){
                    showMediaPanelAsNeeded = true;
                }
                if(_frame.getType() == FrameType.Camera){
                    showFilterPanelAsNeeded = true;
                    frame = _frame;
                }
            }
        }
        // Each panel gets its frame or null together with its visibility, so a hidden panel never
        // keeps a stale frame.
        imagePropPanel.setFrame(showImagePanelAsNeeded ? frame : null);
        imagePropPanel.setVisible(showImagePanelAsNeeded);

        videoPropPanel.setFrame(showVideoPanelAsNeeded ? frame : null);
        videoPropPanel.setVisible(showVideoPanelAsNeeded);

        cameraPropPanel.setFrame(showCameraPanelAsNeeded ? frame : null);
        cameraPropPanel.setVisible(showCameraPanelAsNeeded);

        mediaPropPanel.setFrame(showMediaPanelAsNeeded ? frame : null);
        mediaPropPanel.setVisible(showMediaPanelAsNeeded);

        cameraFilterPanel.setFrame(showFilterPanelAsNeeded ? frame : null);
        cameraFilterPanel.setVisible(showFilterPanelAsNeeded);

        cameraBeautyPanel.setFrame(showFilterPanelAsNeeded ? frame : null);
        cameraBeautyPanel.setVisible(showFilterPanelAsNeeded);

        framePropPanel.setFrame(showFilterPanelAsNeeded ? frame : null);
        framePropPanel.setVisible(showFilterPanelAsNeeded);

        // The video, camera and filter flags are each set only when the media flag is set too, so
        // the bar's visibility in practice follows the media flag.
        findViewById(R.id.prop_bar_box).setVisibility(showImagePanelAsNeeded || showVideoPanelAsNeeded|| showCameraPanelAsNeeded || showMediaPanelAsNeeded || showFilterPanelAsNeeded ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the system to create a JPEG document; the chosen location comes back under
     * exportImageRequestCode.
     */
    private void exportImage(Uri imageUri){
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TITLE, "ffffffffff.jpg");
        startActivityForResult(intent, exportImageRequestCode);
    }

    /**
     * Sends the installed versionName to the server. The reply is ignored if null, empty,
     * unparsable into VersionResult, or without a message; otherwise a fixed-text dialog is shown,
     * not the message itself. A missing package only prints a stack trace.
     */
    private void checkAppVersion(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if(pInfo != null) {
                String version = pInfo.versionName;
                if (version != null) {
                    api.getVersionInfo(version, new ApiClient.ResultCallback() {
                        @Override
                        public void onResult(String resp) {
                            if (resp == null) {
                                return;
                            }
                            if (resp.length() <= 0) {
                                return;
                            }
                            VersionResult result = null;
                            try {
                                result = com.alibaba.fastjson.JSON.parseObject(resp, VersionResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result == null) {
                                return;
                            }
                            if (result.message != null && result.message.length() > 0) {
                                showDialog("有新的版本信息", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            }
                        }
                    });
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28 px.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public PlayerController getPlayerController(){
        return playerController;
    }

    /**
     * Synchronized like the setters, so a reader sees the clamped value once setVolume has
     * finished.
     */
    public synchronized float getVolume(){
        return volume;
    }

    /**
     * The cache check comes before the null check, so an uncached null path yields null. A file
     * that exists is decoded and cached even when decoding gives null, so it is not read again. A
     * missing file is not cached and is checked again on every call.
     */
    public Bitmap loadBitmap(String bitmapPath) {
        if(bitmapCache.containsKey(bitmapPath)){
            return bitmapCache.get(bitmapPath);
        }

        if(bitmapPath == null){
            return null;
        }

        try {
            File file = new File(bitmapPath);
            if(file.exists()){
               FileInputStream fis = new FileInputStream(file);
               Bitmap bitmap = BitmapFactory.decodeStream(fis);
               fis.close();
               bitmapCache.put(bitmapPath, bitmap);
               return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Scene getScene(){
        return scene;
    }

    public Boolean hasCameraPermission(){
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Collapses all seven panels without changing their visibility or their frames.
     */
    public void hideAllPanels(){
        imagePropPanel.setExpanded(false);
        videoPropPanel.setExpanded(false);
        cameraPropPanel.setExpanded(false);
        mediaPropPanel.setExpanded(false);
        cameraFilterPanel.setExpanded(false);
        cameraBeautyPanel.setExpanded(false);
        framePropPanel.setExpanded(false);
    }

    public synchronized boolean isPreviewEnabled(){
        return previewEnabled;
    }

    public synchronized boolean isPaused(){
        return paused;
    }

    /**
     * Each call takes a new code from the shared counter. With a null callback nothing is stored,
     * so onActivityResult drops that result.
     */
    public void startActivityForResultWithCallback(Intent intent, ActivityResultCallback callback){
        requestCodeCounter++;
        if(callback != null){
            pendingResultCallbacks.put(requestCodeCounter, callback);
        }
        startActivityForResult(intent, requestCodeCounter);
    }

    /**
     * If the permission is already held, onGranted runs synchronously before this returns;
     * otherwise the callback waits for onRequestPermissionsResult with cameraRequestCode. A second
     * call before that result replaces the stored callback.
     */
    public void requestCameraPermission(PermissionCallback permCallback){
        this.cameraPermissionCallback = permCallback;
        if(hasCameraPermission()){
            if(cameraPermissionCallback != null){
                cameraPermissionCallback.onGranted();
            }
            cameraPermissionCallback = null;
        }
        else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        }
    }

    /**
     * Same flow as requestCameraPermission for read and write storage. Below API 23
     * hasStoragePermission returns true, so the granted branch runs directly.
     */
    public void requestStoragePermission(PermissionCallback permCallback){
        storagePermissionCallback = permCallback;
        if(hasStoragePermission()){
            if(storagePermissionCallback != null){
                storagePermissionCallback.onGranted();
            }
            storagePermissionCallback = null;
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storageRequestCode);
            }
        }
    }

    /**
     * Debounces saves: each call resets the countdown to 1, and the timer, started once with no
     * delay and a 500 ms period, subtracts 1 per tick. From 1 the first tick gives 0 and the
     * second gives -1 and saves, so the save lands 500 to 1000 ms after the last call, and a burst
     * of calls produces one save.
     */
    public synchronized void scheduleSave(){
        savePending = true;
        saveCountdown = 1.0f;
        if(saveTimer == null){
            saveTimer = new Timer();
            // counts down on every tick and saves the scene once it drops below zero
            saveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Locks the activity so a tick can't interleave with scheduleSave or saveNow;
                    // the save itself runs on the timer thread while it holds the lock.
                    synchronized (MainActivity.this) {
                        if(savePending){
                            saveCountdown--;
                            if(saveCountdown < 0){
                                savePending = false;
                                saveScene(scene);
                            }
                        }
                    }
                }
            }, 0 , 500);
        }
    }

    /**
     * Clears the pending flag first so a running timer does not write the same state again on its
     * next tick.
     */
    public synchronized void saveNow(){
        savePending = false;
        saveCountdown = 0;

        // save scene to documents dir.
        saveScene(this.scene);
    }

    /**
     * Matches by reference against the first three layers; any other layer changes no selection
     * but still refreshes the panels.
     */
    public void selectLayer(Layer layer){
        if(layer == scene.layers.get(0)){
            playerController.setSelectedLayer(0);
            backgroundLayerController.setExpanded(true, true);
            cameraLayerController.setExpanded(false, false);
            foregroundLayerController.setExpanded(false, false);
        }
        else if(layer == scene.layers.get(1)){
            playerController.setSelectedLayer(1);
            backgroundLayerController.setExpanded(false, false);
            cameraLayerController.setExpanded(true, true);
            foregroundLayerController.setExpanded(false, false);
        }
        else if(layer == scene.layers.get(2)){
            playerController.setSelectedLayer(2);
            backgroundLayerController.setExpanded(false, false);
            cameraLayerController.setExpanded(false, false);
            foregroundLayerController.setExpanded(true, true);
        }
        updatePropPanels(layer);
    }

    /**
     * Ignored outside player mode, which is why setPlayerMode sets the flag before enabling
     * preview and clears it only afterwards.
     */
    public synchronized void setPreviewEnabled(boolean enabled){
        if(!playerMode) return;

        previewEnabled = enabled;
        if(playerController != null){
            playerController.updateSourceParams();
        }
    }

    /**
     * Clamps to 0..1 before the player reads it, e.g. 1.5 becomes 1 and -0.2 becomes 0.
     */
    public synchronized void setVolume(float vol){
        this.volume = vol;
        if(this.volume > 1)this.volume = 1;
        if(this.volume < 0)this.volume = 0;
        if(playerController != null){
            playerController.updateSourceParams();
        }
    }

    public synchronized void setPaused(boolean pause){
        this.paused = pause;
        if(playerController != null){
            playerController.updateSourceParams();
        }
    }

    /**
     * Entering selects the camera layer first; selectLayer may show the property bar, so the
     * hiding below has to come after it.
     */
    public void setPlayerMode(boolean playerMode){
        if(playerMode){
            this.playerMode = true;
            selectLayer(scene.layers.get(1));
            setPreviewEnabled(true);

            findViewById(R.id.player_grids).setAlpha(0.2f);
            findViewById(R.id.player_grids).setVisibility(View.VISIBLE);

            findViewById(R.id.layer_box).setVisibility(View.GONE);
            findViewById(R.id.prop_bar_box).setVisibility(View.GONE);
            findViewById(R.id.prop_box_0).setVisibility(View.GONE);
            findViewById(R.id.prop_box_1).setVisibility(View.GONE);
            findViewById(R.id.prop_box_2).setVisibility(View.GONE);
            findViewById(R.id.prop_box_3).setVisibility(View.GONE);
            findViewById(R.id.prop_box_4).setVisibility(View.GONE);
            findViewById(R.id.prop_box_5).setVisibility(View.GONE);
            findViewById(R.id.prop_box_6).setVisibility(View.GONE);
        }
        else{
            // Called while playerMode is still true, so the call is not ignored.
            setPreviewEnabled(true);
            this.playerMode = false;

            findViewById(R.id.player_grids).setAlpha(0.2f);
            findViewById(R.id.player_grids).setVisibility(View.GONE);

            findViewById(R.id.layer_box).setVisibility(View.VISIBLE);
            findViewById(R.id.prop_bar_box).setVisibility(View.VISIBLE);
            findViewById(R.id.prop_box_0).setVisibility(View.VISIBLE);
            findViewById(R.id.prop_box_1).setVisibility(View.VISIBLE);
            findViewById(R.id.prop_box_2).setVisibility(View.VISIBLE);
            findViewById(R.id.prop_box_3).setVisibility(View.VISIBLE);
            findViewById(R.id.prop_box_4).setVisibility(View.VISIBLE);
            findViewById(R.id.prop_box_5).setVisibility(View.VISIBLE);
            findViewById(R.id.prop_box_6).setVisibility(View.VISIBLE);
        }
    }

    /**
     * On API 23+ both read and write must be granted; earlier versions grant permissions at
     * install, so true is returned.
     */
    public Boolean hasStoragePermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ((ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED));
        }
        else{
            return true;
        }
    }

    /**
     * Only codes from startActivityForResultWithCallback have entries; each entry is removed
     * before its callback runs, so a callback fires once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingResultCallbacks.containsKey(requestCode)){
            ActivityResultCallback callback = pendingResultCallbacks.get(requestCode);
            pendingResultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
        }
    }

    /**
     * Window features are requested before setContentView, which requestWindowFeature requires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // On API 28+ sets the default display cutout mode explicitly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =  WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.activity_main);
        playButton = findViewById(R.id.player_play);
        startPanel = findViewById(R.id.start_panel);
        permissionErrorTip = findViewById(R.id.permission_error_tip);

        // Permissions are chained: storage first, then camera, then setupScene. A storage denial
        // stops there with a dialog and an on-screen tip, so no scene is built. A camera denial
        // still builds the scene from the dialog's click listener.
        requestStoragePermission(new MainActivity.PermissionCallback() {
            @Override
            public void onDenied() {
                showDialog("您没有同意存储权限，软件将无法正常运行！", null);
                permissionErrorTip.setText("您没有同意存储权限，软件无法正常运行！");
            }

            @Override
            public void onGranted() {
                requestCameraPermission(new MainActivity.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        showDialog("您没有同意相机权限，相机将无法正常工作！", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setupScene();
                            }
                        });
                    }

                    @Override
                    public void onGranted() {
                        setupScene();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(saveTimer != null){
            saveTimer.cancel();
            if(savePending) saveNow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(playerController != null){
            playerController.handleKeyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(playerController != null){
            playerController.pauseSources();
        }
    }

    /**
     * Routes by request code to the storage or camera handler; other codes are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == storageRequestCode){
            onStoragePermissionResult(permissions, grantResults);
        }
        else if(requestCode == cameraRequestCode){
            onCameraPermissionResult(permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(playerController != null){
            playerController.resumeSources();
        }
    }
}
