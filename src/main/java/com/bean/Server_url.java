package com.bean;

/**
 * One entry of the server's URL list: the name ServerUrlMapper matches and the address it stores.
 */
public class Server_url {
    private String Name;
    private String Url;

    public String getName() {
        return Name;
    }

    public String getUrl() {
        return Url;
    }
}
