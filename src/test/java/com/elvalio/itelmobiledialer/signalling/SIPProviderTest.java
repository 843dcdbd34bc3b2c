/*
 * Checks that SIPProvider.digest answers a Digest challenge, method, URI, user and password with a
 * header whose response parameter, read back by SIPProvider.param, equals a fixed value.
 */
package com.elvalio.itelmobiledialer.signalling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The digest rule the registration rests on. */
public class SIPProviderTest {
    @Test
    public void digestAnswersTheChallengeAsRfc2069() {
        String authorization = SIPProvider.digest("Digest realm=\"testrealm@host.com\", nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\"",
                "GET", "/dir/index.html", "Mufasa", "CircleOfLife");
        assertEquals("1949323746fe6a43ef61f9606e7febea", SIPProvider.param(authorization, "response"));
    }
}
