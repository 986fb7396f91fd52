/*
 * Immutable pair of an influence id and its channel; the constructor rejects null for either
 * argument through Kotlin's null-check intrinsic before storing them.
 */
package com.onesignal.outcomes.domain;

import com.onesignal.influence.domain.OSInfluenceChannel;

import kotlin.jvm.internal.Intrinsics;

public class a_2 {
    private final String influenceId;
    private final OSInfluenceChannel channel;

    public a_2(String influenceId, OSInfluenceChannel channel) {
        Intrinsics.checkNotNullParameter(influenceId, "influenceId");
        Intrinsics.checkNotNullParameter(channel, "channel");
        this.influenceId = influenceId;
        this.channel = channel;
    }

    public OSInfluenceChannel getChannel() {
        return channel;
    }

    public String getInfluenceId() {
        return influenceId;
    }
}
