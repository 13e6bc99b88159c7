package com.obviro.host;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlatformStartTest {

	@BeforeClass
	public static void start() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("nfv.http.port", String.valueOf(s.getLocalPort()));
		}
		System.setProperty("nfv.db.url", "jdbc:h2:mem:start;DB_CLOSE_DELAY=-1");
		Platform.start();
	}

	@AfterClass
	public static void stop() {
		Platform.stop();
	}

	@Test
	public void startedProgramAnswersOnLoopback() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Platform.baseUri() + "application.wadl").openConnection();
		assertEquals(200, c.getResponseCode());
	}
}
