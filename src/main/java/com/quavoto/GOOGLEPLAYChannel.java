/*
 * Connects the app's payment and resource calls to Google Play: in-app billing, the in-app review
 * prompt, and on-demand asset packs. The constructor registers an application-create hook that
 * reads the bundle-to-pack table and the pay item list, then adds an activity-create hook that
 * starts the billing connection. Billing calls share the connection state in billInitState, and
 * prices must be queried before pay can launch a flow. Every purchase, whether from a new flow or
 * from a restore query, goes through handlePurchase, which acknowledges or consumes it and then
 * reports success to a callback. getCachePath resolves a bundle to a file path, downloading its
 * pack first when needed.
 */
package com.quavoto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.collect.ImmutableList;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.interfaces.ActivityCycleAdapt;
import com.quavoto.plugins.interfaces.ApplicationCycleAdapt;
import com.quavoto.plugins.interfaces.ChannelAdapt;
import com.quavoto.plugins.pay.PayHelper;
import com.quavoto.plugins.pay.PayInfo;
import com.quavoto.plugins.utils.AppConfig;
import com.quavoto.plugins.utils.CycleManager;
import com.quavoto.plugins.utils.GlobalHandler;
import com.quavoto.plugins.utils.LogHelper;
import com.quavoto.plugins.utils.PropertyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class GOOGLEPLAYChannel extends ChannelAdapt {

  /**
   * Built by initPay; used by every billing call once setup has reached state 2.
   */
  private BillingClient billingClient;
  /**
   * Details from the last successful product query; doPay refuses to pay while this is null, so
   * getPaymentInfos must have succeeded first.
   */
  private List<ProductDetails> productDetailsList;
  /**
   * initPay only proceeds from 0, and a service disconnect drops the state back to 0 so the next
   * billing call reconnects.
   */
  private int billInitState = 0;//0 未初始化  ，1初始化开始，2初始化成功
  /**
   * Pay items keyed by the app's payment id; each entry's payId is the Play product id, so
   * findProductDetails and findPaymentId translate in both directions.
   */
  private Map<String, PayInfo> payInfos;

  /**
   * Cached JSON of prices; once non-empty, later price queries return it without asking Play
   * again.
   */
  private String productDetailsString = "";
  /**
   * Callback and payment id of the most recent pay call; the purchase listener reports cancel,
   * fail and success of a new flow to these, so a second pay before the first finishes takes over
   * the reporting.
   */
  private PayCallback payCallback;
  private String paymentId;
  /**
   * Callback for purchases found by the restore query; queryPurchases does nothing until
   * checkAllPay sets it.
   */
  private PayCallback checkCb;

  /**
   * Bundle name to asset pack name, inverted from gp_sub.cnf.
   */
  private Map<String, String> subMap = new HashMap<String, String>();

  public GOOGLEPLAYChannel() {
    CycleManager.addApplicationCycle(new ApplicationCycleAdapt() {
      @Override
      public void onApplicationCreate(Application app) {
        // Each property maps a pack name to a comma-separated list of bundle names, so
        // "packA=b1,b2" gives b1→packA and b2→packA; a bundle listed under two packs keeps
        // whichever key is read last.
        Properties properties = PropertyHelper.readProperty(app, "gp_sub.cnf");
        for (Object key : properties.keySet()) {
          String v = (String) properties.get(key);
          String[] bundles = v.split(",");
          for (int i = 0; i < bundles.length; i++) {
            subMap.put(bundles[i], (String) key);
          }
        }
        // Billing is only set up when pay items exist; with none, the activity hook is never added
        // and payInfos stays null.
        payInfos = PayHelper.getPayInfos(AppConfig.getContext());
        if (null != payInfos) {
          CycleManager.addActivityCycle(new ActivityCycleAdapt() {
            @Override
            public void onActivityCreate(Context mainAct) {
              // Runs on each activity creation, but initPay returns at once unless the state is 0.
              initPay();
            }
          });
        }
      }
    });
  }

  @Override
  public void requestReview() {
    // Asks Play for a review token first and shows the review flow only when that succeeds; the
    // current context must be an Activity for the launch cast to hold.
    final ReviewManager manager = ReviewManagerFactory.create(AppConfig.getContext());
    Task<ReviewInfo> request = manager.requestReviewFlow();
    request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
      @Override
      public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
          // We can get the ReviewInfo object
          ReviewInfo reviewInfo = task.getResult();
          Task<Void> flow = manager.launchReviewFlow((Activity) AppConfig.getContext(), reviewInfo);
          flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
              // The flow has finished. The API does not indicate whether the user
              // reviewed or not, or even whether the review dialog was shown. Thus, no
              // matter the result, we continue our app flow.
              LogHelper.printI("requestReview launchReviewFlow onComplete");
            }
          });
        } else {
          // There was some problem, log or handle the error code.
          LogHelper.printI("requestReview requestReviewFlow error : " + ((ReviewException) task.getException()).getErrorCode());
        }
      }
    });
  }

  /**
   * Answers through cb, not the return value, which is always true. Bundles without a pack answer
   * at once with their own name; pack bundles answer later with an absolute path, or "" when the
   * state lookup, download or cellular confirmation fails.
   */
  @Override
  public boolean getCachePath(final String bundleName, final StringResultCB cb) {
    final String packName = subMap.get(bundleName);
    if (packName == null) {
      cb.OnResult(bundleName);
      return true;
    }
    final AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(AppConfig.getContext().getApplicationContext());
    List<String> assetPackNames = Collections.singletonList(packName);
    assetPackManager.getPackStates(assetPackNames).addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
      @Override
      public void onComplete(Task<AssetPackStates> task) {
        try {
          // getResult throws RuntimeExecutionException when the state task failed, and the catch
          // below turns that into an empty answer.
          AssetPackState assetPackState = task.getResult().packStates().get(packName);
          int status = assetPackState.status();
          LogHelper.printI("getPackStates onComplete: " + status);
          switch (status) {
            case AssetPackStatus.COMPLETED:
              cb.OnResult(getAbsoluteAssetPath(packName, bundleName, assetPackManager));
              break;
            // Not there yet: fetched, and the listener answers when the pack is done.
            case AssetPackStatus.PENDING:
            case AssetPackStatus.DOWNLOADING:
            case AssetPackStatus.TRANSFERRING:
            case AssetPackStatus.FAILED:
            case AssetPackStatus.CANCELED:
            case AssetPackStatus.WAITING_FOR_WIFI:
            case AssetPackStatus.NOT_INSTALLED:
              assetPackManager.registerListener(new AssetPackStateUpdateListener() {
                // Kept per listener so the cellular confirmation dialog is shown at most once for
                // this request, even when WAITING_FOR_WIFI is reported repeatedly.
                boolean waitForWifiConfirmationShown = false;

                @Override
                public void onStateUpdate(AssetPackState state) {
                  // Every pack's updates arrive here; only this pack's answer this request.
                  if (!packName.equals(state.name())) {
                    return;
                  }
                  String printStr = "";
                  switch (state.status()) {
                    case AssetPackStatus.PENDING:
                      LogHelper.printI("onStateUpdate Pending");
                      break;
                    case AssetPackStatus.TRANSFERRING:
                      LogHelper.printI("onStateUpdate TRANSFERRING");
                      break;
                    case AssetPackStatus.DOWNLOADING:
                      // Percentage with two decimals, for example 25,000,000 of 100,000,000 bytes
                      // gives "25.00".
                      printStr = String.format("%.2f", state.bytesDownloaded() * 100d / state.totalBytesToDownload());
                      LogHelper.printI("onStateUpdate PercentDone=" + printStr);
                      break;
                    case AssetPackStatus.FAILED:
                      LogHelper.printI("onStateUpdate FAILED errCode=" + state.errorCode());
                      // Terminal states unregister the listener before answering, so it stops
                      // receiving updates once this request is settled.
                      assetPackManager.unregisterListener(this);
                      cb.OnResult("");
                      break;
                    case AssetPackStatus.COMPLETED:
                      LogHelper.printI("onStateUpdate COMPLETED");
                      assetPackManager.unregisterListener(this);
                      cb.OnResult(getAbsoluteAssetPath(packName, bundleName, assetPackManager));
                      break;
                    case AssetPackStatus.UNKNOWN:
                      LogHelper.printI("onStateUpdate UNKNOWN");
                      assetPackManager.unregisterListener(this);
                      cb.OnResult("");
                      break;
                    case AssetPackStatus.CANCELED:
                      LogHelper.printI("onStateUpdate CANCELED");
                      assetPackManager.unregisterListener(this);
                      cb.OnResult("");
                      break;
                    // NOT_INSTALLED, like PENDING, only logs and keeps waiting for the fetch to
                    // move the pack forward.
                    case AssetPackStatus.NOT_INSTALLED:
                      LogHelper.printI("onStateUpdate NOT_INSTALLED");
                      break;
                    case AssetPackStatus.WAITING_FOR_WIFI:
                      if (!waitForWifiConfirmationShown) {
                        final Task<Integer> showConfirmationDialogTask = assetPackManager.showCellularDataConfirmation((Activity) AppConfig.getContext());
                        showConfirmationDialogTask.addOnSuccessListener(new OnSuccessListener<Integer>() {
                          @Override
                          public void onSuccess(Integer resultCode) {
                            LogHelper.printI("showCellularDataConfirmation onSuccess : " + resultCode);
                            // Only a refusal answers here; on acceptance the download goes on and
                            // the listener answers at COMPLETED.
                            if (resultCode == Activity.RESULT_CANCELED) {
                              // The user has denied downloading large files over cellular data.
                              cb.OnResult("");
                            }
                          }
                        });
                        waitForWifiConfirmationShown = true;
                      }
                      break;
                  }
                }
              });
              // The fetch starts after the listener is registered so that no update from this
              // fetch is missed.
              assetPackManager.fetch(Collections.singletonList(packName));
              break;
          }
        } catch (RuntimeExecutionException err) {
          LogHelper.printI("onComplete error :  " + err.getMessage());
          cb.OnResult("");
        }
      }
    });

    return true;
  }

  /**
   * Turns the pack's assets path into a path under the app's files directory by keeping what
   * follows the first "files" segment. For assets path ".../files/assetpacks/p/1/assets" and
   * bundle "b", idx + 5 skips the five letters of "files" and keeps the separator, giving
   * "/assetpacks/p/1/assets/b", which is appended to getFilesDir(). Returns "" when Play reports
   * no location for the pack.
   */
  private String getAbsoluteAssetPath(String packName, String bundleName, AssetPackManager assetPackManager) {
    AssetPackLocation assetPackPath = assetPackManager.getPackLocation(packName);
    if (assetPackPath == null) {
      return "";
    }
    String assetsFolderPath = assetPackPath.assetsPath();
    String assetPath = assetsFolderPath + File.separator + bundleName;
    int idx = assetPath.indexOf("files" + File.separator);
    String relativePath = assetPath.substring(idx + 5);
    String absolutePath = AppConfig.getContext().getFilesDir().getAbsolutePath() + relativePath;
    LogHelper.printI("getAbsoluteAssetPath" + assetPath + "  ,  " + relativePath + "  ,  " + absolutePath);
    return absolutePath;
  }

  /**
   * Maps an app payment id to the queried Play details through its payId; null when the id is not
   * configured or Play returned no details for that product. Needs productDetailsList to be set.
   */
  private ProductDetails findProductDetails(String id) {
    PayInfo payInfo = payInfos.get(id);
    if (payInfo == null) {
      return null;
    }
    String payId = payInfo.payId;
    for (int i = 0; i < productDetailsList.size(); i++) {
      ProductDetails p = productDetailsList.get(i);
      if (payId.equals(p.getProductId())) {
        return p;
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a Play product id to the app payment id; the first matching entry wins,
   * and null means no pay item uses that product.
   */
  private String findPaymentId(String productId) {
    Collection<PayInfo> values = payInfos.values();
    for (PayInfo pi : values) {
      if (pi.payId.equals(productId)) {
        return pi.id;
      }
    }
    return null;
  }

  /**
   * Builds the billing client and starts an asynchronous connection; the setup result arrives in
   * the state listener, so callers see state 1 until then.
   */
  void initPay() {
    if (billInitState != 0) {
      return;
    }

    if (payInfos == null) {
      LogHelper.printI("not find payInfo");
      return;
    }
    LogHelper.printI("payInfo size = " + payInfos.size() + " , " + payInfos.toString());

    // Set before connecting so repeated calls during setup do not build a second client.
    billInitState = 1;
    PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
      @Override
      public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int errCode = billingResult.getResponseCode();
        LogHelper.printI("onPurchasesUpdated," + errCode + "," + purchases);
        // OK with a null list is ignored; each purchase in the list is handled with the callback
        // of the latest pay call.
        if (errCode == BillingClient.BillingResponseCode.OK) {
          if (purchases != null) {
            for (Purchase purchase : purchases) {
              handlePurchase(purchase, payCallback);
            }
          }
        } else if (errCode == BillingClient.BillingResponseCode.USER_CANCELED) {
          // Cancel and failure carry the id stored by doPay, not an id read from the result.
          payCallback.cancel(paymentId);
          LogHelper.printI("pay cancel: " + paymentId);
          // Handle an error caused by a user cancelling the purchase flow.
        } else {
          payCallback.fail(paymentId, "error:" + errCode);
          LogHelper.printI("pay fail: " + paymentId + ",errCode=" + errCode);
          // Handle any other error codes.
        }
      }
    };
    billingClient = BillingClient.newBuilder(AppConfig.getContext())
        .setListener(listener)
        .enablePendingPurchases()
        .build();
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        LogHelper.printI("onBillingSetupFinished ： " + billingResult.toString());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          billInitState = 2;
          // Once connected, unhandled purchases are restored at once if checkAllPay has already
          // supplied a callback.
          queryPurchases();
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        // Back to 0 so initPay, which queryProductDetails and doPay call when not connected, can
        // build a new client.
        billInitState = 0;
        LogHelper.printI("onBillingServiceDisconnected ");
      }
    });
  }

  /**
   * Answers with JSON mapping app payment id to formatted price, for example {"coins100":"$0.99"}
   * for a pay item with id coins100. When billing is not yet connected it starts the connection
   * and answers "" at once, so callers must ask again later.
   */
  void queryProductDetails(final StringResultCB cb) {
    if (billInitState != 2) {
      initPay();
      cb.OnResult("");
      return;
    }
    // The cached string is returned without querying again; productDetailsList stays set from the
    // query that built the cache.
    if (!"".equals(productDetailsString)) {
      cb.OnResult(productDetailsString);
      return;
    }
    List<QueryProductDetailsParams.Product> proList = new ArrayList<QueryProductDetailsParams.Product>();
    for (PayInfo value : payInfos.values()) {
      // Every pay item is queried as a one-time in-app product.
      proList.add(QueryProductDetailsParams.Product.newBuilder()
          .setProductId(value.payId)
          .setProductType(BillingClient.ProductType.INAPP)
          .build());
      LogHelper.printI("payInfo:  " + value.payId);
    }

    QueryProductDetailsParams queryProductDetailsParams =
        QueryProductDetailsParams.newBuilder()
            .setProductList(proList)
            .build();


    billingClient.queryProductDetailsAsync(
        queryProductDetailsParams,
        new ProductDetailsResponseListener() {
          public void onProductDetailsResponse(BillingResult billingResult,
                                               List<ProductDetails> productDetailsList) {
            int errCode = billingResult.getResponseCode();
            if (errCode != BillingClient.BillingResponseCode.OK) {
              LogHelper.printI("onProductDetailsResponse error: " + errCode + " , " + billingResult.toString());
              cb.OnResult("");
              return;
            }
            LogHelper.printI("onProductDetailsResponse OK，size= " + productDetailsList.size());
            // Stored for doPay, which looks products up in this list.
            GOOGLEPLAYChannel.this.productDetailsList = productDetailsList;
            Map<String, String> priceMap = new HashMap<String, String>();
            for (ProductDetails productDetails : productDetailsList) {
              // process the ProductDetails object
              LogHelper.printI("ProductDetails:  " + productDetails);
              String formattedPrice =
                  productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
              // Keys are turned back into app payment ids so callers never see Play product ids.
              priceMap.put(findPaymentId(productDetails.getProductId()), formattedPrice);
            }
            try {
              JSONObject json = new JSONObject(priceMap);
              productDetailsString = json.toString();
              LogHelper.printI("queryProductDetails parseJson ：" + productDetailsString);
              cb.OnResult(json.toString());
            } catch (Exception e) {
              cb.OnResult("");
              LogHelper.printE("queryProductDetails parseJson error: " + e.getMessage());
            }

          }
        }
    );

  }

  /**
   * Launches a Play purchase flow for one pay item; the outcome reaches ccb later through the
   * purchase listener and handlePurchase, not from this method.
   */
  void doPay(String paymentId, final PayCallback ccb) {
    // Fails at once when not connected or prices were never queried, and starts a connection for
    // the next attempt.
    if (billInitState != 2 || productDetailsList == null) {
      LogHelper.printI("billingClient or productDetailsList is Null");
      ccb.fail(paymentId, "not inited");
      initPay();
      return;
    }
    final ProductDetails productDetails = findProductDetails(paymentId);
    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
        ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                .setProductDetails(productDetails)
                .build()
        );

    final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
        .setProductDetailsParamsList(productDetailsParamsList)
        .build();

    // Stored before launch so the purchase listener can find the callback and id when the result
    // arrives.
    payCallback = ccb;
    this.paymentId = paymentId;

    // launchBillingFlow is posted to the main thread and needs the current context to be an
    // Activity.
    GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
      @Override
      public void run() {
        LogHelper.printI("doPay strart->");
        // Launch the billing flow
        billingClient.launchBillingFlow((Activity) AppConfig.getContext(), billingFlowParams);
      }
    });

  }

  /**
   * Finishes a purchase so Play keeps it: only the PURCHASED state is processed, and success is
   * reported only after Play answers OK to the acknowledge or consume; other answers are logged
   * with no callback.
   */
  private void handlePurchase(Purchase purchase, final PayCallback cb) {
    // Only the first product of the purchase picks the pay item; purchases for unconfigured
    // products are logged and skipped.
    final String paymentId = findPaymentId(purchase.getProducts().get(0));
    if (paymentId == null) {
      LogHelper.printE("not find getProduct [" + purchase.getProducts().get(0) + "]");
      return;
    }
    LogHelper.printI("handlePurchase: " + paymentId + " , " + purchase);
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      PayInfo payInfo = payInfos.get(paymentId);
      // reBuy decides the handling: 0 and 2 acknowledge the purchase so the product stays owned, 1
      // consumes it so it can be bought again, and other values do nothing.
      switch (payInfo.reBuy) {
        case 0:
        case 2:
          // An already acknowledged purchase, such as one seen again by the restore query, is
          // reported as success right away.
          if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
              @Override
              public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                LogHelper.printI("onConsumeResponse " + billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                  cb.success(paymentId);
                  LogHelper.printI("pay success");
                }
              }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            LogHelper.printI("handlePurchase -> purchase acknowledge[0,2]");
          } else {
            LogHelper.printI("handlePurchase -> purchase is Acknowledged");
            cb.success(paymentId);
          }
          break;
        case 1:
          ConsumeParams consumeParams =
              ConsumeParams.newBuilder()
                  .setPurchaseToken(purchase.getPurchaseToken())
                  .build();
          ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
              LogHelper.printI("onConsumeResponse " + billingResult);
              if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                cb.success(paymentId);
                LogHelper.printI("pay success");
              }
            }
          };
          billingClient.consumeAsync(consumeParams, listener);
          LogHelper.printI("handlePurchase -> purchase consumeAsync");
          break;
      }
    } else {
      // Purchases in any other state are only logged; no callback is called.
      LogHelper.printI("交易未完成 ， " + purchase.getPurchaseState());
    }

  }

  /**
   * Restores purchases Play still holds for this app; it needs both a connection and checkCb, and
   * is called from setup and from checkAllPay so whichever happens second runs it.
   */
  private void queryPurchases() {
    if (billInitState != 2 || checkCb == null) {
      return;
    }
    billingClient.queryPurchasesAsync(
        QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build(),
        new PurchasesResponseListener() {
          @Override
          public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            int errCode = billingResult.getResponseCode();
            if (errCode == BillingClient.BillingResponseCode.OK && list != null) {
              for (Purchase p : list) {
                handlePurchase(p, checkCb);
              }
            }
          }
        }
    );
  }

  /**
   * Sets the restore callback; each purchase found is reported to cb through handlePurchase.
   */
  @Override
  public void checkAllPay(PayCallback cb) {
    checkCb = cb;
    queryPurchases();
  }

  /**
   * Always returns true; the result of the payment arrives through cb.
   */
  @Override
  public boolean pay(String item, PayCallback cb) {
    doPay(item, cb);
    return true;
  }

  /**
   * Always returns true; prices arrive through cb, possibly as "".
   */
  @Override
  public boolean getPaymentInfos(StringResultCB cb) {
    queryProductDetails(cb);
    return true;
  }
}
