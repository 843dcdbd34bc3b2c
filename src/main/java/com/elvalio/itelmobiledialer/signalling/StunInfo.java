/*
 * Holds one operator's provisioning, filled by the package-private constructor from a Properties
 * object; the public constructor leaves empty lists, false flags, zero and empty strings. A
 * missing flag parses as false, and a missing switch or URL key becomes an empty string.
 */
package com.elvalio.itelmobiledialer.signalling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The operator's provisioning for an operator code: the switch address, the web address and the
 * feature flags, read from the platform's "key=value" answer (cached in STUN_INFO.txt).
 */
public class StunInfo {
    public List<String> operatorWebsite = new ArrayList<>();
    public List<String> signupNumbers = new ArrayList<>();
    public boolean VOIP, IM, AUTO_PROVISION, CALLTHROUGH, VIDEO, SMS, FREE_CALL;
    public int DID_AUTHENTICATION_TYPE;
    public String switchAddress = "", baseUrl = "", profilePictureBaseUrl = "";

    public StunInfo() {
    }

    StunInfo(Properties p) {
        operatorWebsite = list(p.getProperty("operatorWebsite"));
        signupNumbers = list(p.getProperty("signupNumbers"));
        VOIP = Boolean.parseBoolean(p.getProperty("VOIP"));
        IM = Boolean.parseBoolean(p.getProperty("IM"));
        AUTO_PROVISION = Boolean.parseBoolean(p.getProperty("AUTO_PROVISION"));
        CALLTHROUGH = Boolean.parseBoolean(p.getProperty("CALLTHROUGH"));
        VIDEO = Boolean.parseBoolean(p.getProperty("VIDEO"));
        SMS = Boolean.parseBoolean(p.getProperty("SMS"));
        FREE_CALL = Boolean.parseBoolean(p.getProperty("FREE_CALL"));
        // A missing key gives 0; a value that is not a decimal integer throws
        // NumberFormatException out of the constructor.
        DID_AUTHENTICATION_TYPE = Integer.parseInt(p.getProperty("DID_AUTHENTICATION_TYPE", "0"));
        switchAddress = p.getProperty("switch", "");
        baseUrl = p.getProperty("baseUrl", "");
        profilePictureBaseUrl = p.getProperty("profilePictureBaseUrl", "");
    }

    private static List<String> list(String csv) {
        // Null or empty gives a new empty list; otherwise parts are kept untrimmed, so "a, b,"
        // becomes ["a", " b"] because split drops trailing empty parts. Copying into an ArrayList
        // keeps the list resizable.
        return csv == null || csv.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(csv.split(",")));
    }
}
