package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerUtilitiesTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start().answer("/bata/register", 200, "ok");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registrationIdGoesToTheAppServerWithTheLogin() throws Exception {
		CommonUtilities.USER_ID = "alice";
		CommonUtilities.PASS_ID = "p%40ss";
		CommonUtilities.loginToken = "t 1";
		CommonUtilities.orgz = "org";
		CommonUtilities.APP_VERSION = "1.0";
		ServerUtilities.runAsync("reg-1");
		JobQueueTest.await(() -> server.requests("/bata/register").size() == 1);
		assertEquals("regId=reg-1&userId=alice&passId=p%40ss&loginToken=t+1&orgz=org&appVersion=1.0",
				server.requests("/bata/register").get(0).bodyText());
	}
}
