/*
 * Drawer entry with an autocomplete search field that offers a fixed list of suggestions. When the
 * keyboard's Done action fires, the typed text is posted as a ShowSearchBannerEvent and the soft
 * keyboard is hidden. A CloseDrawerEvent is then posted to dismiss the drawer, and the keyword is
 * logged to user analytics. The Activity passed to the constructor supplies both the adapter's
 * context and the input-method service.
 */
package com.zentania.zoomsocial.view.widget.draweritem;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.common.logging.UserAnalytics;
import com.zentania.zoomsocial.view.event.CloseDrawerEvent;
import com.zentania.zoomsocial.view.event.ShowSearchBannerEvent;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.greenrobot.eventbus.EventBus;

public class SearchBoxDrawerItem extends PrimaryDrawerItem {

    /**
     * Set on each convertView call and read by the editor listener, so the listener acts on the
     * most recently inflated field.
     */
    private AutoCompleteTextView mtxtViewFiltering;
    private String[] filteringSuggestions = {"NBA", "Mers", "WWDC", "Sears", "Princeton"};

    private Activity context;

    public SearchBoxDrawerItem(Activity context) {
        this.context = context;
    }

    @Override
    public View convertView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        View convertedView = inflater.inflate(R.layout.draweritem_search_box,
                parent,
                false);

        mtxtViewFiltering = (AutoCompleteTextView) convertedView.findViewById(R.id
                .drawer_txtview_filtering);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1,
                filteringSuggestions);

        // Suggestions appear only after two characters are typed; for example, "NB" brings up
        // "NBA".
        mtxtViewFiltering.setThreshold(2);
        mtxtViewFiltering.setAdapter(adapter);
        mtxtViewFiltering.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; for other actions, such as Next or Go, the
                // method returns false and leaves them to default handling.
                boolean isHandledAction = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The raw text is sent unchanged, so an empty field still posts an empty
                    // keyword and logs it.
                    String keyword = mtxtViewFiltering.getText().toString();
                    EventBus.getDefault().post(new ShowSearchBannerEvent(keyword));
                    InputMethodManager inputManager = (InputMethodManager)
                            context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the field's window token, so the keyboard is hidden for the window the
                    // field sits in before the drawer closes.
                    inputManager.hideSoftInputFromWindow(mtxtViewFiltering.getWindowToken(), 0);
                    EventBus.getDefault().post(new CloseDrawerEvent());
                    // user analytics
                    UserAnalytics.logUserEventSimple(UserAnalytics.EventTag_Search, keyword);
                    isHandledAction = true;
                }
                return isHandledAction;
            }
        });

        return convertedView;
    }
}
