/*
 * A Robolectric test of the application as it starts. It checks that the running application is
 * the instance AppMainApplication.getInstance returns, and that the API and media URLs are built
 * from the backend.url system property. It also checks that each media folder name is lowercase
 * letters or underscores ending in a slash, and that the key hash has the shape of an encoded
 * 20-byte value that RsaCipher.encrypt accepts.
 */
package com.tordetra.flyermaker.socialmediapostmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tordetra.flyermaker.socialmediapostmaker.appinfo.crypto.RsaCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithTheBackendAddressAndAnApiKey() {
        AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppMainApplication.getInstance());

        String root = System.getProperty("backend.url");
        assertEquals(root + "api/", AppMainApplication.baseUrl);
        assertEquals(root + "media/", AppMainApplication.imageUrl);
        for (String folder : new String[]{AppMainApplication.tempThumbUrl, AppMainApplication.tempBgUrl,
                AppMainApplication.tempStUrl, AppMainApplication.adUrl, AppMainApplication.tempStickerUrl,
                AppMainApplication.thStickerUrl, AppMainApplication.tempBackgroundUrl,
                AppMainApplication.thBackgroundUrl}) {
            // Passing the folder as the message names the value that failed.
            assertTrue(folder, folder.matches("[a-z_]+/"));
        }
        // Same-instance checks: the background and sticker paths are the temp folder strings
        // themselves.
        assertSame(AppMainApplication.tempBgUrl, AppMainApplication.backgroundPath);
        assertSame(AppMainApplication.tempStUrl, AppMainApplication.stickerPath);

        // A 20-byte value in Base64 is 27 characters, one '=' pad and then a trailing newline.
        assertTrue(app.keyHash, app.keyHash.matches("[A-Za-z0-9+/]{27}=\n"));
        assertNotNull(RsaCipher.encrypt(app.keyHash));
    }
}
