/*
 * Robolectric tests of the purchase path. A fake store purchase is queued with
 * BillingClient.setNextPurchase and started through activity.purchase, or handed straight to a
 * PurchaseListener. The app then checks it with the local GameServer at CHECK, and the results are
 * read from the messages sent to Unity's PaymentController(Clone) object and from the player
 * prefs. setUp clears the server's received list and the Unity messages so each test counts only
 * its own traffic. The cases cover an unpaid purchase, a duplicate delivery, persistence across a
 * restart, a refusal, subscriptions, an unreachable server and a non-JSON answer.
 */
package com.belbera.sim.game.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belbera.sim.game.cash.billing.client.BillingController;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PurchaseListenerTest {

    private static final String CHECK = "product/googlePurchasesCheck";
    private GameServer server;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        server = GameServer.start();
        server.received.clear();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Purchase purchase(String sku, String token, String orderId) throws Exception {
        // Builds the purchase JSON from productId, purchaseToken and orderId, with an empty second
        // argument. The values are inserted unescaped, so they must not contain quotes.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"orderId\":\"" + orderId + "\"}", "");
    }

    /** The player buys the product in the store's flow, started from Unity as the game does. */
    private void buy(String sku, String token, String orderId) throws Exception {
        BillingClient.setNextPurchase(purchase(sku, token, orderId));
        activity.purchase(sku);
    }

    /**
     * Returns, in send order, the argument of each PaymentController(Clone) message with this
     * method name. The list is copied under its lock because worker threads can append to it at
     * the same time.
     */
    static List<String> payments(String method) {
        List<String> args = new java.util.ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[0].equals("PaymentController(Clone)") && m[1].equals(method)) args.add(m[2]);
            }
        }
        return args;
    }

    /** Runs the main looper until the condition holds (the server check runs on a worker). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 20 ms, about 4 s. Each round runs the pending main-looper
        // tasks so that callbacks posted from the worker reach Unity.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final wait and idle run even after the condition holds, so a duplicate sent slightly
        // later is counted too. With await(() -> false) the whole call is a fixed wait of about
        // 4.2 s.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidPurchaseStartedFromUnityFails() throws Exception {
        // No purchase was queued with setNextPurchase, so the test expects the store flow to end
        // in one failure and no success.
        activity.purchase("coins_100");
        await(() -> !payments("PaymentFailure").isEmpty());
        assertEquals(1, payments("PaymentFailure").size());
        assertTrue(payments("PaymentSuccess").isEmpty());
    }

    @Test
    public void paidConsumableIsConsumedOnceEvenWhenDeliveredTwice() throws Exception {
        // markPaid makes the server answer the check for this token as paid.
        server.markPaid("t-coins");
        buy("coins_100", "t-coins", "GPA.1");
        // The same token and order arrive twice. The asserts require one check request and one
        // success.
        buy("coins_100", "t-coins", "GPA.1");
        await(() -> !payments("PaymentSuccess").isEmpty());
        assertEquals(Collections.singletonList("coins_100"), payments("PaymentSuccess"));
        assertEquals(1, server.received(CHECK).size());
        GameServer.Received check = server.received(CHECK).get(0);
        // The consumable is checked with productType "1"; the subscription test below expects "2".
        assertEquals("1", check.fields.get("productType"));
        assertEquals("coins_100", check.fields.get("productId"));
    }

    @Test
    public void paidRemoveAdsIsSavedOnceAndNotGrantedAgainAfterRestart() throws Exception {
        server.markPaid("t-ads");
        buy("remove_ads", "t-ads", "GPA.2");
        await(() -> !payments("PaymentSuccess").isEmpty());
        assertEquals(1, MyApplication.instance.getPlayerPrefs().getInt("remove_ads", 0));
        assertEquals(Collections.singletonList("remove_ads"), payments("PaymentSuccess"));

        // After a restart the token is found among the consumed tokens saved before.
        new PurchaseListener(new BillingController(activity)).onPurchasesUpdated(
                Collections.singletonList(purchase("remove_ads", "t-ads", "GPA.2")));
        // The condition never holds, so this waits the full time to show that no second success
        // and no second check arrive.
        await(() -> false);
        assertEquals(1, payments("PaymentSuccess").size());
        assertEquals(1, server.received(CHECK).size());
    }

    @Test
    public void refusedVerificationFailsAndGrantsNothing() throws Exception {
        buy("no_ads", "t-refused", "GPA.3");
        await(() -> !payments("PaymentFailure").isEmpty());
        assertEquals(1, payments("PaymentFailure").size());
        assertTrue(payments("PaymentSuccess").isEmpty());
        assertEquals(0, MyApplication.instance.getPlayerPrefs().getInt("remove_ads", 0));
    }

    @Test
    public void subscriptionIsReportedOnlyWhilePaymentPending() throws Exception {
        server.markPaid("t-sub1");
        server.markPaid("t-sub2");
        // A listener built directly, with no payment wait started, only records the subscription
        // on the activity and sends nothing to Unity.
        PurchaseListener listener = new PurchaseListener(new BillingController(activity));
        listener.onPurchasesUpdated(Collections.singletonList(purchase("subscription_weekly", "t-sub1", "GPA.4")));
        await(() -> activity.mHasSubscription);
        assertTrue(activity.mHasSubscription);
        assertTrue(payments("PaymentSuccess").isEmpty());

        // Once startPaymentWait has run, the next subscription purchase is reported to Unity as
        // PaymentSuccess.
        listener.startPaymentWait();
        listener.onPurchasesUpdated(Collections.singletonList(purchase("subscription_weekly", "t-sub2", "GPA.5")));
        await(() -> !payments("PaymentSuccess").isEmpty());
        assertEquals(Collections.singletonList("subscription_weekly"), payments("PaymentSuccess"));
        // get(1) is the second check, the one for t-sub2.
        assertEquals("2", server.received(CHECK).get(1).fields.get("productType"));
    }

    @Test
    public void timeoutCountsAsPaidOnlyForGpaOrEmptyOrderIds() throws Exception {
        // With the server stopped, the check cannot connect. A "GPA." order id is then counted as
        // paid and the bundle flag is saved.
        server.stop();
        buy("superior_bundle", "t-gpa", "GPA.6");
        await(() -> !payments("PaymentSuccess").isEmpty());
        assertEquals(Collections.singletonList("superior_bundle"), payments("PaymentSuccess"));
        assertEquals(1, MyApplication.instance.getPlayerPrefs().getInt("superior_bundle_purchased", 0));

        // This order id neither starts with "GPA." nor is empty, so the failed check ends in
        // PaymentFailure. The success count stays at the 1 left by the first purchase.
        buy("shop_superior_bundle", "t-other", "12999763169054705758.1");
        await(() -> !payments("PaymentFailure").isEmpty());
        assertEquals(1, payments("PaymentFailure").size());
        assertEquals(1, payments("PaymentSuccess").size());
    }

    @Test
    public void anAnswerWithNoReadableCodeIsCheatingNotATimeout() throws Exception {
        server.stop();
        // Binds the port the app sends to, taken from the cash.server property or the
        // localhost:8080 default, so the app's requests reach this socket instead.
        final ServerSocket busy = new ServerSocket(URI.create(System.getProperty("cash.server", "http://localhost:8080/")).getPort());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // every request, the check's and the analytics', is answered with text that is not JSON
                while (!busy.isClosed()) {
                    try (Socket c = busy.accept()) {
                        // Every connection gets the same fixed 4-byte body, and Connection: close
                        // keeps the client from reusing the socket.
                        c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\nbusy".getBytes("UTF-8"));
                        c.shutdownOutput();
                        while (c.getInputStream().read(new byte[4096]) >= 0) {
                            // the request is read to its end, so that closing resets nothing
                        }
                    } catch (Exception e) {
                        // closed at the end of the test
                    }
                }
            }
        }).start();
        buy("superior_bundle", "t-busy", "GPA.7");
        await(() -> !payments("PaymentFailure").isEmpty());
        // Closing the socket makes the pending accept throw; the catch swallows it, and isClosed
        // then ends the loop.
        busy.close();
        assertEquals(1, payments("PaymentFailure").size());
        assertTrue(payments("PaymentSuccess").isEmpty());
        // Unlike a timeout on a "GPA." order, an answer with no readable code grants nothing.
        assertEquals(0, MyApplication.instance.getPlayerPrefs().getInt("superior_bundle_purchased", 0));
    }
}
