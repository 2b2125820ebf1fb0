/*
 * Runs GameLoader.connect against a local JDK HttpServer and then hands the loaded store models to
 * StoreManager. The server answers /gameConnect with an XML ServerResponse and /store with JSON
 * catalogs. The connect helper sets the activity, points the tapranch.server property at the
 * server and initializes GapiCoreEngine before connecting. The first test reads result[0] as soon
 * as connect() returns, so it relies on onSuccess having already run. Each test clears the
 * property and stops its server in finally, so the next test binds its own port.
 */
package com.seltalix.gapi.modules.gameloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.lordato.tapranch.TRGapiConfiguration;
import com.lordato.tapranch.backend.model.barn.BarnItem;
import com.lordato.tapranch.backend.model.store.StoreCrop;
import com.lordato.tapranch.backend.model.store.StoreManager;
import com.lordato.tapranch.global.KRanchObjectType;
import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.tapfriends.model.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLoaderTest {

	/**
	 * Wheat, item 101 in the Crops category, costs 10 default coins and gives 5 xp. Its _outputs
	 * entry names barn id 12, which ties it to the Milk in BARN.
	 */
	private static final String SEED = "{'id':'1','visible_id':1,'name':'Seed','categories':[{'id':'11','visible_id':1,'name':'Crops','items':["
			+ "{'id':'101','visible_id':101,'name':'Wheat','attributes':{'_xp':'5','_levelrequired':'2','_outputs':[{'barnid':'12','creationtime':'60'}]},"
			+ "'buy':{'default_coins':'10'},'sell':{'coins':'3'},'resources':{'thumb':'wheat_thumb'}}]}]}";
	/**
	 * Barn catalog with store id 8 and one local item: Milk, visible id 12, selling for 7 coins.
	 * The first test reads these values back through getBarnItem(12).
	 */
	private static final String BARN = "{'id':'8','visible_id':8,'name':'Barn','categories':[{'name':'Goods','items':["
			+ "{'visible_id':12,'name':'Milk','local':true,'sell':{'coins':'7'}}]}]}";

	/**
	 * Sends a 200 whose declared length is the UTF-8 byte count, then closes the exchange so the
	 * client sees the end of the body.
	 */
	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] data = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}

	/** Connects the gapi engine to the server at base; returns the reply handed to onSuccess */
	private static ConnectResponse connect(String base) {
		// Robolectric builds the activity without running its lifecycle. It serves as the context
		// handed to GameContext and TRGapiConfiguration.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		GameContext.sharedGameContext().setActivity(activity);
		System.setProperty("tapranch.server", base);
		GapiCoreEngine.initialize(new TRGapiConfiguration(activity));
		// The one-element array lets the anonymous callback pass the response out. A failure code
		// fails the test at once.
		final ConnectResponse[] result = new ConnectResponse[1];
		new GameLoader(new IConnectHandlerCallback() {
			public void onSuccess(ConnectResponse response) { result[0] = response; }
			public void onFailure(byte code) { fail("connect failed with " + code); }
		}).connect();
		return result[0];
	}

	@Test
	public void connectFillsIdentityAndCatalogsReachStoreManager() throws Exception {
		// Port 0 lets the system choose a free port. The reply's storeserver attribute repeats
		// base, so store requests come back to this same server.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// laid out with whitespace between elements, promotions included
		server.createContext("/gameConnect", ex -> reply(ex, "<ServerResponse status=\"ok\" storeserver=\"" + base
				+ "\" devstat=\"new\" superuser=\"false\" userkey=\"K1\" userid=\"bob\">\n"
				+ " <store name=\"Barn\" version=\"2.0\" position=\"2\"/>\n <store name=\"Seed\" version=\"1.0\" position=\"1\"/>\n"
				+ " <currencies VStat=\"100\">\n  <currency name=\"coins\" value=\"500\"/>\n </currencies>\n"
				+ " <promotions cursor=\"0\">\n  <p type=\"tjc\" priority=\"pre\" frequency=\"3\"/>\n </promotions>\n"
				+ " <custom_attributes>{\"inappEnabled\":\"false\"}</custom_attributes>\n</ServerResponse>"));
		// Seed is served only when the query names Seed at version 1.0, as its store tag does.
		// Every other query gets BARN.
		server.createContext("/store", ex -> reply(ex, ex.getRequestURI().getQuery().contains("name=Seed")
				&& ex.getRequestURI().getQuery().contains("version=1.0") ? SEED : BARN));
		server.start();
		try {
			ConnectResponse received = connect(base);
			// GameLoader also keeps the response statically, and it must be the very object handed
			// to onSuccess.
			ConnectResponse response = GameLoader.getResponseObject();
			assertSame(received, response);
			assertEquals("K1", User.getSharedUser().getUserKey());
			assertEquals(500, response.getCurrencyValueForKey("coins"));
			assertEquals(1, response.getPromotionList().size());
			assertEquals("false", response.getCustomAttributesMap().get("inappEnabled"));

			// the hand-over RanchActivity.loadGame does once the user's database is ready
			StoreManager sm = StoreManager.sharedManager();
			// Barn items are indexed before the stores are populated. The output check below
			// expects Wheat's barn id 12 to resolve to that same Milk object.
			sm.stores = GameLoader.getStoreModels();
			sm.populateBarnHashMap();
			sm.populateAllStores();

			// Seed has position 1 and Barn position 2, although Barn is listed first in the reply.
			// Sorted by position, the barn catalog therefore sits at index 1.
			assertEquals("catalogs in position order", 1, sm.getStoreIndexByType(KRanchObjectType.kRanchObjectBarnItem));
			BarnItem milk = sm.getBarnItem(12);
			assertEquals("Milk", milk.getName());
			assertEquals(7, milk.getUnitPrice());
			assertEquals(8, milk.getStoreId());
			// The key joins the Seed catalog's 1 and Wheat's 101 with an underscore.
			StoreCrop wheat = (StoreCrop) sm.virtualItemMap.get("1_101");
			assertEquals(10, wheat.getCoins());
			assertEquals(5, wheat.getXp());
			// assertSame, not assertEquals: the output must point at the BarnItem held by
			// StoreManager itself.
			assertSame(milk, wheat.getOutputs().get(0).getOutputBarnItem());
			assertEquals("wheat_thumb", wheat.getServerStoreItem().getKey());
		} finally {
			System.clearProperty("tapranch.server");
			server.stop(0);
		}
	}

	/** A Barn catalog listed first, with two categories, keeps the barn items of both */
	@Test
	public void aBarnListedFirstKeepsEveryCategory() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/gameConnect", ex -> reply(ex, "<ServerResponse status=\"ok\" storeserver=\"" + base
				+ "\" devstat=\"new\" superuser=\"false\" userkey=\"K2\" userid=\"ann\">"
				+ "<store name=\"Barn\" version=\"2.0\" position=\"1\"/></ServerResponse>"));
		// Swaps the closing of BARN's only category for a second category, Extra, holding Egg with
		// visible id 15 and a sell price of 4, inside the same catalog.
		server.createContext("/store", ex -> reply(ex, BARN.replace("]}]}", "]},{'name':'Extra','items':["
				+ "{'visible_id':15,'name':'Egg','local':true,'sell':{'coins':'4'}}]}]}")));
		server.start();
		try {
			connect(base);
			StoreManager sm = StoreManager.sharedManager();
			sm.stores = GameLoader.getStoreModels();
			sm.populateBarnHashMap();
			// With the barn as the only store, its index is 0.
			assertEquals(0, sm.getStoreIndexByType(KRanchObjectType.kRanchObjectBarnItem));
			assertEquals("Milk", sm.getBarnItem(12).getName());
			assertEquals("Egg", sm.getBarnItem(15).getName());
		} finally {
			System.clearProperty("tapranch.server");
			server.stop(0);
		}
	}
}
