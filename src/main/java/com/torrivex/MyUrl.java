package com.torrivex;

/**
 * The backend address that most screens post their JSON requests to.
 */
public class MyUrl {
    public static final String my_genie_url = "http://api.torrivex.example/genie/public/login";
}
