/*
 * Routes billing notifications to a single static PurchaseObserver when one is registered, and
 * otherwise logs or drops them. register and unregister set the shared field under the class lock,
 * while the response methods read it without locking. purchaseResponse instead posts work to the
 * main looper. There, the engine's data manager skips order IDs it already has, inserts new
 * orders, and looks up the matching PurchasedOrder by product ID. It then reports a failure for
 * canceled purchases or awards currency for purchased ones.
 */
package com.seltalix.gapi.modules.inapp.google;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.modules.inapp.GoogleInappPurchase;
import com.seltalix.gapi.modules.inapp.PurchasedOrder;

/**
 * Contains implementations of the methods that are called on
 * notifications from Android Market.
 */
public class ResponseHandler {
    private static final String TAG = "ResponseHandler";

    /**
     * Only one observer is held at a time, so registering another replaces the previous one.
     */
    private static PurchaseObserver sPurchaseObserver;

    public synchronized static void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public synchronized static void unregister(PurchaseObserver observer) {
        sPurchaseObserver = null;
    }

    /**
     * When no observer is registered, the billing-supported result is discarded.
     */
    public static void checkBillingSupportedResponse(boolean supported) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported);
        }
    }

    public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        Log.i("INFO", "ResponseHandler buyPageIntentResponse() ");
        if (sPurchaseObserver == null) {
            Log.d(TAG, "UI is not running");
        } else {
            sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
        }
    }

    public static void purchaseResponse(final Context context,
            final Consts.PurchaseState purchaseState, final String productId, final String orderId,
            final long purchaseTime, final String developerPayload) {



        Log.i("INFO","purchaseResponse.kjdsafsadfdsajfgsdjfgsajdg fsadgskd                   gyggygygygyy      sdyusydy");

        final GapiCoreEngine gapiCoreEngine = GapiCoreEngine.getInstance();
        // If the engine instance is unavailable, the notification is dropped and the order is
        // never recorded.
        if(gapiCoreEngine!=null)
        {
            // Order bookkeeping runs on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {


                    // The engine is fetched again inside the task, so the instance in use when the
                    // posted runnable executes is the one that gets used.
                    GapiCoreEngine gapiCoreEngine = GapiCoreEngine.getInstance();

                    IGoogleInAppDataManager inAppDataManager = gapiCoreEngine.getGoogleInAppDataManager();

                    // Skipping known order IDs means a repeated notification for the same order is
                    // neither inserted again nor awarded twice.
                    if(!inAppDataManager.isOrderExists(orderId))
                    {
                        inAppDataManager.insertGoogleInappOrder(orderId,productId,purchaseState.ordinal(),purchaseTime);

                        // When no pending order matches the product ID, the order stays recorded
                        // but nothing is reported or awarded.
                        PurchasedOrder purchaseOrder = GoogleInappPurchase.getInstance(null).getPurchaseOrderAgainstProductID(productId);

                        if(purchaseOrder!=null)
                        {

                            // States other than CANCELED or PURCHASED are only recorded, with no
                            // failure report and no award.
                            if(purchaseState == Consts.PurchaseState.CANCELED)
                            {
                                inAppDataManager.reportTransactionFailure(purchaseOrder);
                            }
                            else if(purchaseState == Consts.PurchaseState.PURCHASED)
                            {
                                inAppDataManager.awardCurrency(purchaseOrder);
                            }
                        }
                    }

                }
            });

        }




    }

    /**
     * The overloads are chosen by the request's compile-time type, and each forwards to the
     * matching observer callback only while an observer is registered.
     */
    public static void responseCodeReceived(Context context,
            BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {

        Log.i("INFO", "ResponseHandler RequestPurchase responseCodeReceived() ");
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }

    public static void responseCodeReceived(Context context,
            BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        Log.i("INFO", "ResponseHandler RestoreTransactions responseCodeReceived() ");
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    }
}
