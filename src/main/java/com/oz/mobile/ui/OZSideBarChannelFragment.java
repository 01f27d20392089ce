/*
 * Sidebar list of channels. Once the activity exists, the list is fetched off the main thread by
 * OZLoadChannelsTask. Its onPostExecute installs an adapter with one row per channel, showing the
 * channel's name. A row tap posts an OZChannelUpdatedEvent that carries the Channel at that
 * position on the default EventBus.
 */
package com.oz.mobile.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oz.api.OZAPI2;
import com.oz.api.data.Channel;
import com.oz.eon.jordan.R;
import com.oz.mobile.event.OZChannelUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/** Sidebar page 0: the clubs the API serves. A tap switches the channel screen to that club. */
public class OZSideBarChannelFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task starts in onActivityCreated, when getActivity() already returns the attached
        // activity that the task keeps as its context.
        new OZLoadChannelsTask(getActivity()).execute();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Posted on the main thread: the channel screen's onEvent touches its views.
        EventBus.getDefault().post(new OZChannelUpdatedEvent((Channel) list.getItemAtPosition(position)));
    }

    private class OZLoadChannelsTask extends AsyncTask<Void, Void, List<Channel>> {

        private final Context context;

        OZLoadChannelsTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<Channel> doInBackground(Void... params) {
            // This runs on the AsyncTask's background thread, and its return value is handed to
            // onPostExecute on the main thread.
            return OZAPI2.getChannels(context);
        }

        @Override
        protected void onPostExecute(List<Channel> channels) {
            // The adapter is built only after the fetch returns, so the list stays empty until the
            // channels arrive.
            setListAdapter(new ArrayAdapter<Channel>(context, R.layout.ui_sidebar_club_row, channels) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The row layout's root must be a TextView, both for this cast and for
                    // ArrayAdapter's own binding. Its text is then overwritten with the channel
                    // name instead of the item's toString.
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    row.setText(getItem(position).getName());
                    return row;
                }
            });
        }
    }
}
