package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfig2Test {

	@Test
	public void defaultAndClientConfig() throws Exception {
		JSONObject defaults = AppConfig2.getDefaultConfig();
		assertEquals("unnati", defaults.getString("CLIENT_NAME"));
		assertEquals("http://127.0.0.1:18080/bata", defaults.getString("SERVER_URL"));
		assertEquals("unnati", AppConfig2.getClientConfig("unnati").getString("CLIENT_LOB"));
		// a client without its own file gets the defaults under its name
		JSONObject other = AppConfig2.getClientConfig("nosuchclient");
		assertEquals("nosuchclient", other.getString("CLIENT_NAME"));
		assertEquals("AppJobs.xml", other.getString("APPJOBS_FILE_NAME"));
		// every setting AppSettings parses is there
		assertEquals(2, AppSettings.defaultDownloadThreadCount);
		assertEquals("", ChangelessTablesConfig.role);
	}
}
