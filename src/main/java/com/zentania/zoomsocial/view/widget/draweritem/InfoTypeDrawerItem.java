/*
 * Drawer entry that inflates a segmented button group and turns the user's choice of picture,
 * topic or mention into a SwitchMapInfoTypeEvent. The event is posted on the default EventBus, so
 * subscribers elsewhere can change which social info type the map shows. Each recognised choice is
 * also logged as a user-analytics event with a readable label.
 */
package com.zentania.zoomsocial.view.widget.draweritem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.common.logging.UserAnalytics;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.view.event.SwitchMapInfoTypeEvent;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.greenrobot.eventbus.EventBus;

public class InfoTypeDrawerItem extends PrimaryDrawerItem {

    @Override
    public View convertView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent's layout params apply while the caller
        // attaches the view itself.
        View convertedView = inflater.inflate(R.layout.draweritem_segmented_button, parent, false);
        SegmentedGroup infoTypeGroup = (SegmentedGroup) convertedView.findViewById(R.id
                .drawer_segmentedbtngroup_infotype);
        // The listener receives the id of the newly checked button. The event is posted before the
        // analytics call, so subscribers act on the switch even if logging throws.
        infoTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.drawer_btn_infotype_picture: {
                        EventBus.getDefault().post(new SwitchMapInfoTypeEvent(TileSocialInfoType
                                .PICTURE));
                        // user analytics
                        UserAnalytics.logUserEventSimple(UserAnalytics.EventTag_SwitchSocialInfoType,
                                "Picture");
                        break;
                    }
                    case R.id.drawer_btn_infotype_topic: {
                        EventBus.getDefault().post(new SwitchMapInfoTypeEvent(TileSocialInfoType
                                .TOPIC));
                        // user analytics
                        UserAnalytics.logUserEventSimple(UserAnalytics.EventTag_SwitchSocialInfoType,
                                "Topic");
                        break;
                    }
                    case R.id.drawer_btn_infotype_mention: {
                        EventBus.getDefault().post(new SwitchMapInfoTypeEvent(TileSocialInfoType
                                .MENTION));
                        // user analytics
                        UserAnalytics.logUserEventSimple(UserAnalytics.EventTag_SwitchSocialInfoType,
                                "Mention");
                        break;
                    }
                    // Any other id, including -1 when the group's check is cleared, posts nothing
                    // and logs nothing.
                    default: {
                        break;
                    }
                }
            }
        });

        return convertedView;
    }

}
