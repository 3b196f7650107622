/*
 * Message object holding one final keywords string, fixed at construction.
 */
package com.zentania.zoomsocial.view.event;

public class ShowSearchBannerEvent {
    public final String keywords;

    public ShowSearchBannerEvent(String keywords) {
        this.keywords = keywords;
    }
}
