package com.brisaria.bata.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

	@Test
	public void decryptGivesTheEncryptedTextBack() {
		String secret = new Encryptor().encrypt("user:pass@1");
		assertNotEquals("user:pass@1", secret);
		assertEquals("user:pass@1", new Encryptor().decrypt(secret));
	}
}
