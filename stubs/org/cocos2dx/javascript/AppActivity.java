/** Stand-in for the game host (Cocos game): the main activity, which hands its creation to the plug-in. */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.quavoto.plugins.PluginAPI;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginAPI.onActivityCreate(this);
    }
}
