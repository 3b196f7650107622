/*
 * Empty marker object; it holds no data, and only its type matters.
 */
package com.zentania.zoomsocial.view.event;

public class LowMemoryEvent {
    public LowMemoryEvent () {}
}
