package com.elvalio.itelmobiledialer.util;

/**
 * States of a SIP call, named after the SIP responses that lead to them.
 */
public enum CallState {
    IDLE, _100_TRYING, _180_RINGING, _200_OK
}
