package com.tordetra.flyermaker.socialmediapostmaker.handler;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/** Glide cache signature of an app version: images cached under another version are fetched again. */
public class VersionSignature implements Key {
    private final Object version;

    public VersionSignature(Object version) {
        this.version = version;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(version).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VersionSignature && version.equals(((VersionSignature) other).version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }
}
