/*
 * Tests travel cards on the AOD of display 0 over the data bus, along two paths. In one, the AOD
 * pulls its card list from a registered Assistant server. In the other, the test pushes add and
 * delete requests to the AOD's own server through send. Shown card fields are checked as text
 * fragments ending in "|", taken from FreshDevice.texts. trainEvent builds each card, nesting the
 * data object as a quoted string inside the outer event.
 */
package com.vivo.nightpearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Travel cards the assistant hands over the data bus show on the AOD screen of display 0. */
@RunWith(RobolectricTestRunner.class)
public class TravelCardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the data JSON by hand, with startTime one hour (3600000 ms) after now.
     * JSONObject.quote escapes it, so "data" holds a string rather than a nested object.
     */
    private static String trainEvent(String id, String train, String gate) {
        String data = "{\"notificationType\":\"train_check_ticket_superx_notification\",\"trainNumber\":\"" + train
                + "\",\"seatNumber\":\"05A\",\"gate\":\"" + gate + "\",\"startTime\":" + (System.currentTimeMillis() + 3600000) + "}";
        return "{\"id\":\"" + id + "\",\"businessKey\":\"TRAIN\",\"priority\":1,\"packageName\":\"com.vivo.assistant\",\"data\":"
                + org.json.JSONObject.quote(data) + "}";
    }

    /** The assistant's side of the bus: answers the AOD's request for its card list. */
    private static class Assistant extends Server {
        /**
         * Answers every request with code 0 and a one-card list: train G102, seat 05A, gate B3.
         */
        @Override
        public Response process(Param param) {
            return Response.obtainData("{\"code\":0,\"list\":[" + trainEvent("t1", "G102", "B3") + "]}");
        }

        @Override
        public String getSchema() {
            // The schema and server package identify this server on the bus.
            return "superXJovi";
        }

        @Override
        protected String getServerPackage() {
            return "com.vivo.assistant";
        }
    }

    @Test
    public void assistantsTrainCardShowsOnTheAod() throws Exception {
        Assistant assistant = new Assistant();
        // Registered before the AOD is shown, so the AOD's request for cards finds a server.
        assistant.register();
        View aod = FreshDevice.showAod(context, 6);
        String shown = FreshDevice.texts(aod);
        assertTrue(shown, shown.contains("G102|") && shown.contains("05A|") && shown.contains("B3|"));
        assistant.unRegister();
    }

    @Test
    public void assistantRemovesItsCard() throws Exception {
        View aod = FreshDevice.showAod(context, 6);
        // Action 0 with a card as param adds it; action -1 with deleteIds removes cards by id.
        // Code 0 means the request was accepted.
        String add = "{\"action\":0,\"schema\":\"superXNightPearl\",\"param\":" + trainEvent("t2", "D7", "A1") + "}";
        assertEquals(0, send(add));
        assertTrue(FreshDevice.texts(aod), FreshDevice.texts(aod).contains("D7|A1|"));

        assertEquals(0, send("{\"action\":-1,\"schema\":\"superXNightPearl\",\"param\":{\"deleteIds\":[\"t2\"]}}"));
        assertFalse(FreshDevice.texts(aod), FreshDevice.texts(aod).contains("D7"));
        // A card of a business the AOD does not show is refused.
        assertEquals(-2, send(add.replace("\"TRAIN\"", "\"HOTEL\"")));
    }

    /** Deleting the last valid card, with only an expired one left, collapses the card area. */
    @Test
    public void cardAreaCollapsesWhenOnlyAnExpiredCardIsLeft() throws Exception {
        View aod = FreshDevice.showAod(context, 6);
        assertEquals(0, send("{\"action\":0,\"schema\":\"superXNightPearl\",\"param\":" + trainEvent("t3", "K5", "C2") + "}"));
        // The string replace targets the closing }" of the quoted data, so an escaped
        // "expireTime":1 lands inside the data string and not in the outer event. A value of 1 is
        // long past.
        String expired = trainEvent("t4", "K6", "C4").replace("}\"}", ",\\\"expireTime\\\":1}\"}");
        // An expired card is still accepted with code 0.
        assertEquals(0, send("{\"action\":0,\"schema\":\"superXNightPearl\",\"param\":" + expired + "}"));
        View icon = aod.findViewById(R.id.iv_super_x_background);
        View card = aod.findViewById(R.id.fl_super_x_container_holder);
        assertTrue(FreshDevice.texts(aod), FreshDevice.texts(aod).contains("K5|C2|"));
        assertEquals(View.VISIBLE, icon.getVisibility());

        // After t3 is deleted, only the expired t4 remains. It is not shown, the background icon
        // goes GONE and the holder's height drops to 0.
        assertEquals(0, send("{\"action\":-1,\"schema\":\"superXNightPearl\",\"param\":{\"deleteIds\":[\"t3\"]}}"));
        assertFalse(FreshDevice.texts(aod), FreshDevice.texts(aod).contains("K6"));
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(0, card.getLayoutParams().height);
    }

    /** Sends a request to the AOD's server as the assistant does and returns the answer's code. */
    private int send(String body) throws Exception {
        // A one-element array lets the lambda store the reply. The async answer runs on the main
        // looper, which is idled over 3 seconds of simulated time before the code is read.
        final String[] answer = new String[1];
        Request.obtain("com.vivo.nightpearl", "superXNightPearl").action(0).body(body).asyncCall()
                .onSubscribe(response -> answer[0] = response.getStringData());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The reply is JSON carrying an integer "code".
        return new org.json.JSONObject(answer[0]).getInt("code");
    }
}
