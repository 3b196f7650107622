/*
 * Plain message object carrying one flag, isDarkTheme, set by its constructor.
 */
package com.zentania.zoomsocial.view.event;

public class ChangeThemeEvent {
    public boolean isDarkTheme = true;

    public ChangeThemeEvent (boolean isDarkTheme) {
        this.isDarkTheme = isDarkTheme;
    }
}
