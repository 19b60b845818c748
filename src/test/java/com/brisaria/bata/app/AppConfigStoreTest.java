/*
 * Checks that the XML config store persists log and notification entries: each read goes through a
 * fresh store on the same path, so it proves the data reached the file. The path's subfolder does
 * not exist yet, so the first write must create it.
 */
package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class AppConfigStoreTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void logsAndNotificationConfigsAddedReadAndUpdated() throws Exception {
		File file = new File(dir.getRoot(), "sub/AppConfig.xml");
		AppConfigStore store = new AppConfigStore(file.getPath());
		assertNull(store.getAppConfig("LogsConfig"));
		store.addAppConfig("LogsConfig", "1000", "20260101");
		store.addNotificationConfig("NotificationConfig", "2026-01-01", "1000", "alice");
		assertEquals("20260101", new AppConfigStore(file.getPath()).getAppConfig("LogsConfig").getLastLogDeleteDate());
		store.updateLogsConfig("2000", "20260102");
		store.updateNotificationConfig("2026-01-02", "2000", "bob");
		assertEquals("20260102", new AppConfigStore(file.getPath()).getAppConfig("LogsConfig").getLastLogDeleteDate());
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<UserName>bob</UserName>") && xml.contains("<lastNotificationDateInMilli>2000<"));
		// Splitting on the tag gives one piece more than there are occurrences, so a result of one
		// means the update rewrote the LogsConfig entry instead of adding a second.
		assertEquals(1, xml.split("<configType>LogsConfig<").length - 1);
	}
}
