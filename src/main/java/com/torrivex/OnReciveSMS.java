package com.torrivex;

/**
 * Callback that delivers the text of a received SMS.
 */
public interface OnReciveSMS {
    void setOnReciveSMS(String api, String reponse);
}
