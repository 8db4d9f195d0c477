// Stand-in for the Unity engine's player view. It renders nothing: it logs every call that the
// activity forwards to it under the tag "UnityPlayer", and UnitySendMessage logs what the game
// would receive under the tag "Unity" as "object.method: message".
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + ": " + message);
    }

    private boolean took(String call) {
        Log.d(TAG, call);
        return true;
    }

    public void newIntent(Intent intent) { took("newIntent"); }

    public void destroy() { took("destroy"); }

    public void onStart() { took("onStart"); }

    public void onStop() { took("onStop"); }

    public void onPause() { took("onPause"); }

    public void onResume() { took("onResume"); }

    public void lowMemory() { took("lowMemory"); }

    public void configurationChanged(Configuration configuration) { took("configurationChanged"); }

    public void windowFocusChanged(boolean hasFocus) { took("windowFocusChanged:" + hasFocus); }

    public boolean injectEvent(InputEvent event) { return took("injectEvent"); }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { return took("onKeyDown:" + keyCode); }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) { return took("onKeyUp:" + keyCode); }

    @Override
    public boolean onTouchEvent(MotionEvent event) { return took("onTouchEvent"); }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) { return took("onGenericMotionEvent"); }
}
