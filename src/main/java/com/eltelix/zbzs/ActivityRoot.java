/*
 * Hosts the main screen: a footer bar with three tabs that switch between a web fragment, a scene
 * fragment and a user-center fragment inside one container. Each fragment is created and added on
 * its first selection, then only shown or hidden, so each keeps its state across tab switches.
 * onCreate selects the first tab and starts a version check through ApiClient. The check's JSON
 * reply sets UserSession fields and may show a dialog that opens a download URL or ends the
 * process. Once the scene fragment exists, key presses go to it.
 */
package com.eltelix.zbzs;

import app.binding.ActivityRootBinding;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.eltelix.zbzs.http.VersionResult;
import com.eltelix.zbzs.util.ApiClient;

public class ActivityRoot extends AbsActivity implements View.OnClickListener {
    public static View footerBar;
    private ActivityRootBinding binding;
    /**
     * Starts at -1 so that the first selectTab(0) in onCreate passes the same-tab guard.
     */
    private int selectedTab = -1;
    private FragmentManager fragmentManager;
    private WebFragment homeFragment;
    private SceneFragment sceneFragment;
    private UserCenterFragment userFragment;
    public ApiClient versionChecker;

    /**
     * A null, empty or unparsable reply ends the callback without touching UserSession.
     */
    private void checkVersion() {
        this.versionChecker = new ApiClient(this);
        this.versionChecker.checkVersion(new ApiClient.ResultCallback() {
            @Override
            public void onResult(String jsonString) {
                if (jsonString == null) {
                    return;
                }
                if (jsonString.length() <= 0) {
                    return;
                }

                VersionResult result = null;
                try {
                    result = JSON.parseObject(jsonString, VersionResult.class);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                if (result == null) {
                    return;
                }
                // updateRequired takes hasVersionExpired, adShown takes hasNewVersion and
                // channelName takes newVersionURL. The branches below read these fields back.
                UserSession.updateRequired = result.hasVersionExpired;
                UserSession.adShown = result.hasNewVersion;
                UserSession.channelName = result.newVersionURL;

                // Expired version: every handler in this branch ends the process, either directly
                // or after opening the download URL. With no URL, or no new version, only a
                // message is shown before the exit.
                if (UserSession.updateRequired) {
                    if (UserSession.adShown) {
                        if (UserSession.channelName != null && UserSession.channelName.length() > 0) {
                            ActivityRoot.this.showConfirmDialog("当前版本已无法继续使用，请下载新版本.", (dialog, which) -> this.downloadAndExit(dialog, which), (dialog, which) -> exitApp(dialog, which));
                        }
                        else {
                            ActivityRoot.this.showMessageDialog("当前版本已无法继续使用.", (dialog, which) -> exitOnExpired(dialog, which));
                        }
                    }
                    else {
                        ActivityRoot.this.showMessageDialog("当前版本已无法继续使用.", (dialog, which) -> exitOnExpiredNoUpdate(dialog, which));
                    }
                }
                else {
                    // Version still allowed: with a URL, the user can open the download page or
                    // dismiss. Without a URL only a notice appears, and with no new version
                    // nothing is shown.
                    if (UserSession.adShown) {
                        if (UserSession.channelName != null && UserSession.channelName.length() > 0) {
                            ActivityRoot.this.showConfirmDialog("有新的版本可用，是否下载？", (dialog, which) -> this.openDownloadPage(dialog, which), (dialog, which) -> dismissDialog(dialog, which));
                        }
                        else {
                            ActivityRoot.this.showMessageDialog("有新的版本可用.", (dialog, which) -> dismissNoUpdateDialog(dialog, which));
                        }
                    }
                }
            }

            private static void exitOnExpiredNoUpdate(DialogInterface dialog, int which) {
                System.exit(0);
            }

            private static void exitOnExpired(DialogInterface dialog, int which) {
                System.exit(0);
            }

            private static void dismissNoUpdateDialog(DialogInterface dialog, int which) {
            }

            private static void dismissDialog(DialogInterface dialog, int which) {
            }

            private static void exitApp(DialogInterface dialog, int which) {
                System.exit(0);
            }

            // Exits right after starting the view intent, without waiting for the opened app.
            private void downloadAndExit(DialogInterface dialog, int which) {
                openUrlOn(ActivityRoot.this, UserSession.channelName);
                System.exit(0);
            }

            private void openDownloadPage(DialogInterface dialog, int which) {
                openUrlOn(ActivityRoot.this, UserSession.channelName);
            }
        });
    }

    /**
     * Builds an ACTION_VIEW intent for the URL so the system chooses an app to open it.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Choosing the current tab again does nothing. Example: from tab 1, choosing tab 2 hides the
     * home and scene fragments if they exist, creates and adds UserCenterFragment on first use,
     * shows it, and marks the user icon and label as selected.
     */
    private void selectTab(int tab) {
        if (this.selectedTab == tab) {
            return;
        }

        this.selectedTab = tab;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (tab == 0) {
            if (homeFragment == null) {
                homeFragment = new WebFragment();
                transaction.add(R.id.fragment_container, homeFragment);
            }
            transaction.show(homeFragment);

            if (sceneFragment != null) {
                transaction.hide(sceneFragment);
            }

            if (userFragment != null) {
                transaction.hide(userFragment);
            }

            // Only the home and user buttons switch icons. The play tab shows selection through
            // its label colour alone.
            binding.footerbarHomeButton.setImageResource(R.mipmap.footerbar_home_1);
            binding.footerbarUserButton.setImageResource(R.mipmap.footerbar_user_0);

            binding.footerbarHomeLabel.setTextColor(getResources().getColor(R.color.color_selected_label));
            binding.footerbarPlayLabel.setTextColor(getResources().getColor(R.color.color_normal_label));
            binding.footerbarUserLabel.setTextColor(getResources().getColor(R.color.color_normal_label));
        }
        else if (tab == 1) {
            if (homeFragment != null) {
                transaction.hide(homeFragment);
            }

            if (sceneFragment == null) {
                sceneFragment = new SceneFragment(this);
                transaction.add(R.id.fragment_container, sceneFragment);
            }
            transaction.show(sceneFragment);

            if (userFragment != null) {
                transaction.hide(userFragment);
            }

            binding.footerbarHomeButton.setImageResource(R.mipmap.footerbar_home_0);
            binding.footerbarUserButton.setImageResource(R.mipmap.footerbar_user_0);

            binding.footerbarHomeLabel.setTextColor(getResources().getColor(R.color.color_normal_label));
            binding.footerbarPlayLabel.setTextColor(getResources().getColor(R.color.color_selected_label));
            binding.footerbarUserLabel.setTextColor(getResources().getColor(R.color.color_normal_label));
        }
        else if (tab == 2){
            if (homeFragment != null) {
                transaction.hide(homeFragment);
            }

            if (sceneFragment != null) {
                transaction.hide(sceneFragment);
            }

            if (userFragment == null) {
                userFragment = new UserCenterFragment(this);
                transaction.add(R.id.fragment_container, userFragment);
            }
            transaction.show(userFragment);

            binding.footerbarHomeButton.setImageResource(R.mipmap.footerbar_home_0);
            binding.footerbarUserButton.setImageResource(R.mipmap.footerbar_user_1);

            binding.footerbarHomeLabel.setTextColor(getResources().getColor(R.color.color_normal_label));
            binding.footerbarPlayLabel.setTextColor(getResources().getColor(R.color.color_normal_label));
            binding.footerbarUserLabel.setTextColor(getResources().getColor(R.color.color_selected_label));
        }
        // A tab value other than 0, 1 or 2 still updates selectedTab and commits an empty
        // transaction.
        transaction.commit();
    }

    /**
     * Static bridge that lets the version callback call this activity's private openUrl.
     */
    public static void openUrlOn(ActivityRoot object, String url) {
        object.openUrl(url);
    }

    @Override
    public void onClick(View view) {
        // The container, icon and label of each footer item all select the same tab, because
        // onCreate registers this listener on all nine views.
        if (view == binding.footerbarHome || view == binding.footerbarHomeButton || view == binding.footerbarHomeLabel) {
            this.selectTab(0);
        }
        else if (view == binding.footerbarPlay || view == binding.footerbarPlayButton || view == binding.footerbarPlayLabel) {
            this.selectTab(1);
        }
        else if (view == binding.footerbarUser || view == binding.footerbarUserButton || view == binding.footerbarUserLabel) {
            this.selectTab(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the scene fragment has been created, every key press goes to it and its return
        // value is used, whichever tab is visible. Before that, the default handling applies.
        if (this.sceneFragment != null) {
            return this.sceneFragment.handleKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityRootBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        // Static, so other classes can reach the footer bar. It is replaced each time this
        // activity is created and cleared when it is destroyed.
        footerBar = this.binding.footerbarBox;

        this.fragmentManager = getSupportFragmentManager();

        this.binding.footerbarHome.setOnClickListener(this);
        this.binding.footerbarHomeButton.setOnClickListener(this);
        this.binding.footerbarHomeLabel.setOnClickListener(this);
        this.binding.footerbarPlay.setOnClickListener(this);
        this.binding.footerbarPlayButton.setOnClickListener(this);
        this.binding.footerbarPlayLabel.setOnClickListener(this);
        this.binding.footerbarUser.setOnClickListener(this);
        this.binding.footerbarUserButton.setOnClickListener(this);
        this.binding.footerbarUserLabel.setOnClickListener(this);
        // Shows the home tab before starting the version check, so any update dialog appears over
        // it.
        this.selectTab(0);

        this.checkVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Let go of the footer bar unless a newer ActivityRoot has already replaced it.
        if (footerBar == this.binding.footerbarBox) footerBar = null;
    }
}
