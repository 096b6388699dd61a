package com.pribevan.sgc.example;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.pribevan.mars.core.MarsMain;

import vn.pelsabex.sdk.PelsaBexSDK;

/**
 * Stands for the game's activity (Bridge.unityActivity). Used as a Java host (GameHost.javaHost), it
 * hands the results of the SDK's screens on to PelsaBexSDK.onActivityResult, as the SDK asks, and
 * activity and permission results to MarsMain, as the mars SDK asks.
 */
public class GameActivity extends AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PelsaBexSDK.PELSABEX_SDK_REQUEST_CODE || requestCode == PelsaBexSDK.PELSABEX_SDK_WEB_PAYMENT_REQUEST_CODE) {
            PelsaBexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        MarsMain.Instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MarsMain.Instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
