package com.zentania.zoomsocial.common.twitter;

import twitter4j.User;

/**
 * Global Twitter Info That Can Be Accessed From Various Modules
 */
public class GlobalTwitterInfo {

    /**
     * The currently logged in Twitter user
     */
    public static User CurrentTwitterUser = null;

}
