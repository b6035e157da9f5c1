/*
 * Shows an AppLovin MAX app-open ad and reports its progress to SplashActivity.mExitHandler. The
 * constructor registers with the process lifecycle and starts a load at once. After the app has
 * been stopped once, each return to the foreground shows the ad if it is ready and otherwise
 * reloads it. A finished load posts 1111 and tries to show the ad. A hidden ad, a failed load or a
 * failed display posts 1112. Hiding and display failure also start a new load.
 */
package com.quavoto.plugins;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class AppOpenManager implements LifecycleObserver, MaxAdListener{

  private String placementID ;
  private Context context;
  private MaxAppOpenAd appOpenAd ;

  private boolean isResume = false;

  public AppOpenManager(Context context , String placementID) {
    super();
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    this.placementID = placementID ;
    this.context = context ;
    this.appOpenAd = new MaxAppOpenAd(this.placementID , context);
    appOpenAd.setListener(this);
    appOpenAd.loadAd() ;
  }


  private void showAdIfReady(){
    // The ad is shown only when the AppLovin SDK reports that it is initialized; until then a
    // foreground event does nothing.
    if(null != appOpenAd && AppLovinSdk.getInstance(context).isInitialized()){
      if(appOpenAd.isReady()){
        appOpenAd.showAd(placementID);
      }else{
        appOpenAd.loadAd();
      }

    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart(){
    // isResume starts false, so the ON_START of the first launch shows nothing. The first ON_STOP
    // sets it and nothing clears it, so every later ON_START tries to show.
    if(isResume){
      showAdIfReady();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop(){
    isResume = true ;
  }

  @Override
  public void onAdLoaded(MaxAd ad) {
    // A loaded ad is shown at once only while the splash handler exists; otherwise it waits for
    // the next foreground event.
    if (SplashActivity.mExitHandler != null){
      SplashActivity.mExitHandler.sendEmptyMessage(1111);
      showAdIfReady();
    }
  }

  @Override
  public void onAdDisplayed(MaxAd ad) {

  }

  @Override
  public void onAdHidden(MaxAd ad) {
    if (SplashActivity.mExitHandler != null){
      SplashActivity.mExitHandler.sendEmptyMessage(1112);
    }
    appOpenAd.loadAd();
  }

  @Override
  public void onAdClicked(MaxAd ad) {

  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError error) {
    if (SplashActivity.mExitHandler != null){
      SplashActivity.mExitHandler.sendEmptyMessage(1112);
    }
  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    if (SplashActivity.mExitHandler != null){
      SplashActivity.mExitHandler.sendEmptyMessage(1112);
    }
    appOpenAd.loadAd();
  }
}
