package com.onesignal.y3.b;

import com.onesignal.w3.c.b_2;

import e.u.d.i_2;

/**
 * Value pair tying an influence id to its channel; both must be non-null.
 */
public class a_2 {
    private final String influenceId;
    private final b_2 channel;

    public a_2(String influenceId, b_2 channel) {
        // Both arguments are checked before assignment, so a null fails here, not later.
        i_2.f(influenceId, "influenceId");
        i_2.f(channel, "channel");
        this.influenceId = influenceId;
        this.channel = channel;
    }

    public b_2 a() {
        return channel;
    }

    public String b() {
        return influenceId;
    }
}
