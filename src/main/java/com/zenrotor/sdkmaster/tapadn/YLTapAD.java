/*
 * Initializes the TapAd SDK with the given media ID, name, key, TapTap client ID and game channel.
 * It fixes the media version at "1", turns debug on and passes an empty TapAdCustomController.
 */
package com.zenrotor.sdkmaster.tapadn;

import android.content.Context;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdSdk;

public class YLTapAD {


    /**
     * Every parameter goes straight into the builder and nothing is checked here.
     */
    public static void initTapAD(Context context,long mediaId,String mediaName,String mediaKey,String tapClientId,String gameChannel)
    {
        TapAdSdk.init(context, new TapAdConfig.Builder()
                .withMediaId(mediaId)                       // 媒体 ID
                .withMediaName(mediaName)               // 应用名称
                .withMediaKey(mediaKey)   // 媒体 KEY
                .withMediaVersion("1")                //游戏/媒体版本号
                .withTapClientId(tapClientId)             //TapTap Client ID
                .enableDebug(true)                  // 是否开启调试
                .withGameChannel(gameChannel)                     // 游戏渠道
                .withCustomController(new TapAdCustomController() {

                })
                .build());

    }
}
