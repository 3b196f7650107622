/*
 * Marker object with no state, identified solely by its type.
 */
package com.zentania.zoomsocial.view.event;

public class OpenDrawerEvent {
    public OpenDrawerEvent(){}
}
