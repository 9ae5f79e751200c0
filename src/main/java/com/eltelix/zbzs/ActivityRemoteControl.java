/*
 * Runs a remote-control screen that connects to a host:port address taken from a scanned QR code
 * or from the last address that connected successfully. Connection state lives in the static
 * SocketClient. stateListener is registered while the activity is resumed, and each state change
 * re-runs updateUi. updateUi switches between the control panel and the QR/scan area, and shows a
 * failure or disconnect dialog once per SocketClient instance. While not connected, the screen
 * also shows its own IP plus port as a QR image, built by createQrCode from getLocalAddress. A
 * successful connection saves the address it used, and the reconnect button reuses that address.
 */
package com.eltelix.zbzs;

import app.binding.RemoteControlActivityBinding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import listener.SocketClientListener;

import com.eltelix.zbzs.remotecontrol.socket.SocketState;
import com.eltelix.zbzs.remotecontrol.socketClient.SocketClient;
import com.eltelix.zbzs.remotecontrol.view.RemoteControlView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ActivityRemoteControl extends AbsActivity {
    private RemoteControlActivityBinding binding;
    /**
     * Address given to the last connect attempt whose port parsed. It is written to preferences as
     * the last address once the state reaches StartSuccess.
     */
    private String address;
    /**
     * Bitmap currently shown in the QR image view. It is recycled before a new one replaces it.
     */
    private Bitmap qrBitmap;
    /**
     * SocketClient instance that the last failure or disconnect dialog was shown for.
     */
    private SocketClient dialogShownFor;
    private int port = 30000;

    /**
     * Kept in a field so that onResume, onPause and connectTo add and remove the same listener
     * object.
     */
    private SocketClientListener stateListener = () -> { onSocketStateChanged(); };

    private void onScanClick(View view) {
        startScanner();
    }

    private void onReconnectClick(View view) {
        connectLastAddress();
    }

    /**
     * Disconnects, then dispatches a state change itself so that registered listeners, this screen
     * included, refresh right away.
     */
    private static void onStopClick(View view) {
        SocketClient.disconnect();
        SocketClient.dispatchStateChanged();
    }

    /**
     * commit writes synchronously, so the next getLastAddress in updateUi already sees the new
     * value.
     */
    private void saveLastAddress(String address) {
        SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("last_connect_address", address);
        edit.commit();
    }

    /**
     * Reached only from the reconnect button, which updateUi shows only while getLastAddress
     * returns a saved address.
     */
    private void connectLastAddress() {
        this.connectTo(this.getLastAddress());
    }

    private void connectTo(String address) {
        String[] parts = address.split(":");
        if (parts.length == 2) {
            try {
                String host = parts[0];
                int port = Integer.parseInt(parts[1]);
                // The address is stored only after the port parses, so a rejected address is never
                // saved as the last address.
                this.address = address;
                // Removing before adding keeps the listener registered once when connectTo runs
                // while onResume has already attached it.
                SocketClient.removeListener(this.stateListener);
                SocketClient.addListener(this.stateListener);
                SocketClient.connect(host, port);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("无效的连接地址! (" + address + ")");
        builder.setNegativeButton("确定", (dialog, which) -> { onInvalidAddressAck(dialog, which); });
        builder.show();
    }

    private void startScanner() {
        new IntentIntegrator(this).initiateScan();
    }

    /**
     * Rebuilds the whole screen from the current SocketClient state, so calling it repeatedly
     * gives the same result.
     */
    private void updateUi() {
        SocketState state = SocketClient.getState();
        // Only StartSuccess shows the panel. The scan area shows for NotStart, Starting, StartFail
        // and Closed, so any other state hides both.
        binding.remoteControlPanel.setVisibility(state == SocketState.StartSuccess ? View.VISIBLE : View.GONE);
        binding.remoteControlQRScan.setVisibility(state == SocketState.NotStart || state == SocketState.Starting  || state == SocketState.StartFail || state == SocketState.Closed ? View.VISIBLE : View.GONE);

        // A new QR bitmap is built on every call while the scan area is visible, so it follows the
        // current network address. The old bitmap is recycled first to free its pixels.
        if (binding.remoteControlQRScan.getVisibility() == View.VISIBLE) {
            if (this.qrBitmap != null) {
                this.qrBitmap.recycle();
                this.qrBitmap = null;
            }

            String address = this.getLocalAddress();
            if (address != null) {
                int portIndex = address.lastIndexOf(':');
                String ip = portIndex == -1 ? address: address.substring(0, portIndex);
                Bitmap qr = createQrCode(address, 256, 256, "UTF-8", "H", "0", Color.BLACK, Color.WHITE);
                this.qrBitmap = qr;
                binding.remoteControlQRCodeImage.setImageBitmap(qr);
                binding.remoteControlQRScanIP.setText("(" + ip + ")");
                // While connecting, the tip, IP, scan and reconnect controls are hidden. Only the
                // progress indicator and the cancel controls stay visible.
                if (state == SocketState.Starting){
                    binding.remoteControlQRScanTip.setVisibility(View.INVISIBLE);
                    binding.remoteControlQRScanIP.setVisibility(View.INVISIBLE);
                    binding.remoteControlQRScanErr.setVisibility(View.INVISIBLE);

                    binding.remoteControlQRScanButton.setVisibility(View.INVISIBLE);
                    binding.remoteControlQRScanButtonLabel.setVisibility(View.INVISIBLE);
                    binding.remoteControlReconnectButton.setVisibility(View.INVISIBLE);
                    binding.remoteControlReconnectButtonLabel.setVisibility(View.INVISIBLE);

                    binding.remoteControlConnecting.setVisibility(View.VISIBLE);
                    binding.remoteControlCancelButton.setVisibility(View.VISIBLE);
                    binding.remoteControlCancelButtonLabel.setVisibility(View.VISIBLE);
                }
                else {
                    binding.remoteControlQRScanTip.setVisibility(View.VISIBLE);
                    binding.remoteControlQRScanIP.setVisibility(View.VISIBLE);
                    binding.remoteControlQRScanErr.setVisibility(View.INVISIBLE);

                    binding.remoteControlQRScanButton.setVisibility(View.VISIBLE);
                    binding.remoteControlQRScanButtonLabel.setVisibility(View.VISIBLE);
                    binding.remoteControlConnecting.setVisibility(View.INVISIBLE);
                    binding.remoteControlCancelButton.setVisibility(View.INVISIBLE);
                    binding.remoteControlCancelButtonLabel.setVisibility(View.INVISIBLE);

                    // The reconnect controls appear only when a previously successful address has
                    // been saved.
                    if (this.getLastAddress() != null && this.getLastAddress() != "") {
                        binding.remoteControlReconnectButton.setVisibility(View.VISIBLE);
                        binding.remoteControlReconnectButtonLabel.setVisibility(View.VISIBLE);
                    }
                    else {
                        binding.remoteControlReconnectButton.setVisibility(View.INVISIBLE);
                        binding.remoteControlReconnectButtonLabel.setVisibility(View.INVISIBLE);
                    }
                }
            }
            else {
                // No usable network address: the image is cleared and only the error text is
                // shown.
                binding.remoteControlQRCodeImage.setImageBitmap(null);
                binding.remoteControlQRScanTip.setVisibility(View.INVISIBLE);
                binding.remoteControlQRScanIP.setVisibility(View.INVISIBLE);
                binding.remoteControlQRScanErr.setVisibility(View.VISIBLE);

                binding.remoteControlQRScanButton.setVisibility(View.INVISIBLE);
                binding.remoteControlReconnectButton.setVisibility(View.INVISIBLE);
                binding.remoteControlReconnectButtonLabel.setVisibility(View.INVISIBLE);
                binding.remoteControlConnecting.setVisibility(View.INVISIBLE);
                binding.remoteControlCancelButton.setVisibility(View.INVISIBLE);
                binding.remoteControlCancelButtonLabel.setVisibility(View.INVISIBLE);
            }
        }

        // Each connection's failure or disconnect shows its dialog once, however often updateUi
        // runs while the state is StartFail or Closed, including the call in onResume.
        if (state == SocketState.StartFail && SocketClient.getInstance() != this.dialogShownFor) {
            this.dialogShownFor = SocketClient.getInstance();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("连接失败!");
            builder.setNegativeButton("确定", (dialog, which) -> { onConnectFailAck(dialog, which); });
            builder.show();
        }
        else if (state == SocketState.StartSuccess && this.address != null) {
            this.saveLastAddress(this.address);
        }
        else if (state == SocketState.Closed && SocketClient.getInstance() != this.dialogShownFor) {
            this.dialogShownFor = SocketClient.getInstance();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("连接已断开!");
            builder.setNegativeButton("确定", (dialog, which) -> { onDisconnectAck(dialog, which); });
            builder.show();
        }
    }

    private static void onInvalidAddressAck(DialogInterface dialog, int which) {
    }
    private static void onConnectFailAck(DialogInterface dialog, int which) {

    }
    private static void onDisconnectAck(DialogInterface dialog, int which) {

    }

    /**
     * Returns null for empty contents, a negative width or height, or an encoding failure, so
     * callers must handle a null bitmap.
     */
    @Nullable
    public static Bitmap createQrCode(String contents, int width, int height,
                                      @Nullable String characterSet,
                                      @Nullable String errorCorrectionLevel,
                                      @Nullable String margin,
                                      @ColorInt int colorBlack, @ColorInt int colorWhite) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }

        if (width < 0 || height < 0) {
            return null;
        }

        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // A hint is added only for a non-empty argument. updateUi passes UTF-8, error level H
            // and margin "0".
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet); // 字符转码格式，支持中文，可不设置
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel); // 容错等级，可不设置
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin); // 留白边距，可不设置
            }

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // Pixels are stored row by row. For width 256, module (x=3, y=2) lands at index
            // 2*256+3 = 515, matching the stride of width passed to setPixels.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        //判断是否为黑块区域，是的话, 填充相应颜色！
                        pixels[y * width + x] = colorBlack;
                    } else {
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the device's IPv4 address plus this.port. It returns null when neither mobile data
     * nor Wi-Fi is connected, or when no address is found.
     */
    private String getLocalAddress() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // With mobile data connected, the first non-loopback IPv4 address of any interface is
        // used, whichever interface it belongs to. A SocketException here ends in null without
        // trying Wi-Fi.
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            try {
                for (Enumeration<NetworkInterface> dev = NetworkInterface.getNetworkInterfaces(); dev.hasMoreElements(); ) {
                    NetworkInterface intf = dev.nextElement();
                    for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                        InetAddress inetAddress = addrs.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress() + ":" + this.port;
                        }
                    }
                }
            } catch (SocketException ex) {
            }
        }
        else if (wifiNetwork != null && wifiNetwork.isConnected()) {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifi.getConnectionInfo().getIpAddress();
            // getIpAddress packs the address lowest byte first, so 0x1401A8C0 becomes
            // 192.168.1.20.
            return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF) + ":" + this.port;
        }
        return null;
    }

    /**
     * Null until a connection has succeeded once.
     */
    private String getLastAddress() {
        SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
        return pref.getString("last_connect_address", null);
    }

    private void onSocketStateChanged() {
        this.updateUi();
    }

    /**
     * Closes the static connection, then leaves the screen.
     */
    private void onExitClick(View view) {
        SocketClient.disconnect();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                this.connectTo(result.getContents());
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RemoteControlActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.headerBackArrow.setOnClickListener(view -> this.onExitClick(view));
        binding.remoteControlQRScanButton.setOnClickListener(view -> this.onScanClick(view));
        binding.remoteControlReconnectButton.setOnClickListener(view -> this.onReconnectClick(view));
        binding.remoteControlCancelButton.setOnClickListener(view -> onStopClick(view));
        // The control view is added once here. After that, only the panel's visibility decides
        // whether it is seen.
        binding.remoteControlPanel.addView(new RemoteControlView(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is attached only while resumed, so state changes do not call updateUi on a
        // paused screen.
        SocketClient.removeListener(this.stateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        SocketClient.addListener(this.stateListener);
        // Refreshes at once, because state changes during the pause were not delivered to this
        // screen.
        this.updateUi();
        this.adjustCutout(binding.headerBack);
    }
}
