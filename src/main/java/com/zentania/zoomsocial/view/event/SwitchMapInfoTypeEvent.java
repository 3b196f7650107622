/*
 * Message object carrying a TileSocialInfoType in a final field set once by its constructor.
 */
package com.zentania.zoomsocial.view.event;

import com.zentania.zoomsocial.model.tile.TileSocialInfoType;

public class SwitchMapInfoTypeEvent {
    public final TileSocialInfoType socialInfoType;

    public SwitchMapInfoTypeEvent (TileSocialInfoType socialInfoType) {
        this.socialInfoType = socialInfoType;
    }
}
