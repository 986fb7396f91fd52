package com.tordetra.flyermaker.socialmediapostmaker.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host part (not app code): Robolectric installs packages with no signing certificate, as no device
 * does. This package manager, set for every run in robolectric.properties, gives each installed
 * package that has none the host's certificate below, before any code of the app asks for it.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {

    /** DER X.509 certificate, self-signed, CN=Post Maker. */
    static final String CERTIFICATE = ""
            + "MIIByzCCATSgAwIBAgIJAMf67dunojUTMA0GCSqGSIb3DQEBCwUAMBUxEzARBgNVBAMTClBvc3QgTWFrZXIwIBcN"
            + "MjYxMjE4MTI0OTQ4WhgPMjA1NDA1MDUxMjQ5NDhaMBUxEzARBgNVBAMTClBvc3QgTWFrZXIwgZ8wDQYJKoZIhvcN"
            + "AQEBBQADgY0AMIGJAoGBAIpgDQZI6VOhOx5auhAC+TkS6LPFyi/+nt4INJq/kB2p4/vgGvTzN923+yO2pVYeB0/W"
            + "6W5LI3zW2QpTPVIJiuHyvd33djz0JhBwR745MSsuqpNARFBGHvOQXx8aZ6jjWU1aawmlTdnw/CXWcsj7/3d6/a70"
            + "GVmVjspcFfPwkmvPAgMBAAGjITAfMB0GA1UdDgQWBBQDi0mFZC0xislUAqoIIZFI6anAPzANBgkqhkiG9w0BAQsF"
            + "AAOBgQASgUSLhWAaTBz5a8p1vCZItyhH0FY3fynJl96rFpQiELF1J6J1VSOD26u7hYo2QZIaP9jJm+riUZFNmcb5"
            + "DgOHhKcybS2aW9YTrx9apNh55+1KMbjE3BFgTpsc7zTSEb0bXonuz3nV4acC9eTSUurI6aeEFmdrHYuSpHyjwEfv"
            + "JQ==";

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        PackageInfo installed = getInternalMutablePackageInfo(packageName);
        if (installed != null && installed.signatures == null) {
            installed.signatures = new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
        }
        return super.getPackageInfo(packageName, flags);
    }
}
