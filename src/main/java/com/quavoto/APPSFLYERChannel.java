/*
 * Starts AppsFlyer attribution tracking and, when a purchase-point asset is present, automatic
 * logging of Google Play purchases. The constructor registers an application callback that reads
 * AF_DEV_KEY. If the key is empty, nothing else is set up, not even the activity callback.
 * Otherwise the SDK is initialised with a listener that forwards conversion data to NRDataApi.
 * After that, start is called on every activity creation. Each successful start sets inited and,
 * if paypoint.json exists, sets up purchase observation. sendEvent does nothing.
 */
package com.quavoto;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.nr.datalog.api.NRDataApi;
import com.quavoto.plugins.interfaces.ActivityCycleAdapt;
import com.quavoto.plugins.interfaces.ApplicationCycleAdapt;
import com.quavoto.plugins.interfaces.ChannelAdapt;
import com.quavoto.plugins.utils.AppConfig;
import com.quavoto.plugins.utils.CycleManager;
import com.quavoto.plugins.utils.LogHelper;
import com.quavoto.plugins.utils.PropertyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 添加自定義Channel
 */
public class APPSFLYERChannel extends ChannelAdapt {

    /**
     * Becomes true after a start call reports success and is never set back to false.
     */
    private boolean inited = false;

    public APPSFLYERChannel() {

        CycleManager.addApplicationCycle(new ApplicationCycleAdapt() {
            @Override
            public void onApplicationCreate(Application application) {

                String AF_DEV_KEY = PropertyHelper.readConfig(application,"AF_DEV_KEY", "");
                // The key defaults to an empty string when not configured, and an empty key stops
                // all AppsFlyer setup.
                if("".equals(AF_DEV_KEY)){
                    return;
                }

                AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
                if(AppConfig.isDebugModel){
                    appsFlyer.setDebugLog(true);
                }
                // init must come before start. Of the listener callbacks, only conversion success
                // does anything: it passes the data to NRDataApi, and the failure and attribution
                // callbacks ignore their input.
                appsFlyer.init(AF_DEV_KEY, new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        NRDataApi.getInstance().conversionDataSuccess(conversionData);
                    }

                    @Override
                    public void onConversionDataFail(String errorMessage) {
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> attributionData) {

                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {

                    }


                }, application);

                CycleManager.addActivityCycle(new ActivityCycleAdapt() {
                    @Override
                    public void onActivityCreate(final Context activity) {
                        LogHelper.printI("AF onActivityCreate");

                        // start runs for each created activity, using the application context and
                        // the same dev key read at application creation.
                        AppsFlyerLib.getInstance().start(activity.getApplicationContext(),  AF_DEV_KEY, new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                inited = true;
                                LogHelper.printI("AF Launch successfully");

                                try{
                                    AssetManager am = activity.getAssets();
                                    // The asset is opened only to check that it exists and is
                                    // closed at once. If it is missing, open throws IOException,
                                    // purchase setup is skipped, and the failure is logged.
                                    InputStream is=am.open("paypoint.json");
                                    is.close();
                                    initPurchase();
                                    LogHelper.printI("AF initPurchase success");
                                }catch (IOException e){
                                    LogHelper.printI("AF initPurchase fail! (no paypoint)");
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorDesc) {
                                LogHelper.printI("AF Launch failed to be sent:\n" +
                                        "Error code: " + errorCode + "\n"
                                        + "Error description: " + errorDesc);
                            }
                        });
                    }
                });
            }
        });
    }

    private void initPurchase(){
        // Purchases are tracked against the Google Play store using the application-wide context
        // from AppConfig.
        PurchaseClient.Builder b = new PurchaseClient.Builder(AppConfig.getContext(), Store.GOOGLE);
        // automatically log in-app purchases
        b.autoLogInApps(true);
        // run under sandbox mode
        if (AppConfig.isDebugModel) {
            // In debug mode, purchases are handled in sandbox mode.
            b.setSandbox(true);
        }
        PurchaseClient pc = b.build();
        // Once built, the client begins observing transactions, which lets autoLogInApps log
        // purchases without explicit calls.
        pc.startObservingTransactions();
    }

    /**
     * 子類實現發送事件
     */
    @Override
    public void sendEvent(Context context, String name, Object map) {
    }
}
