/*
 * Binds a JSON array of advertised apps to list rows that show each app's name, package name and
 * icon. The row count is the array length. getView reuses a recycled row through the holder kept
 * in its tag, then fills that row from the array entry at the same position. Icons come from the
 * shared image loader singleton, the same instance AppListTask uses to request them ahead of time.
 */
package com.melvalia.face.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdAppAdapter extends BaseAdapter {
    /**
     * Holds the entry bound by the latest getView call; it is overwritten for each row rather than
     * kept per position.
     */
    JSONObject currentApp = null;
    JSONArray apps;
    ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;

    public AdAppAdapter(Context context, JSONArray apps) {
        this.apps = apps;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return apps.length();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed here, so the exit dialog's item click reads the package and title
        // back from the row's text views instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; its three child views are
        // looked up once and cached in the tag, so later reuse skips the lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.app_ad_list_item, null);
            holder = new ViewHolder();

            holder.title = ((TextView) convertView.findViewById(R.id.txtAdAppTitle));
            holder.packageName = ((TextView) convertView.findViewById(R.id.txtAdAppPackage));
            holder.logo = ((ImageView) convertView.findViewById(R.id.imgAdAppLogo));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            currentApp = apps.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each field is read in its own try, so a missing key blanks only that field, which a
        // recycled row would otherwise keep from its previous app, and the others still bind.
        try {
            holder.title.setText(currentApp.getString("app_name"));
        } catch (JSONException e) {
            holder.title.setText("");
            e.printStackTrace();
        }

        try {
            holder.packageName.setText(currentApp.getString("p_name"));
        } catch (JSONException e) {
            holder.packageName.setText("");
            e.printStackTrace();
        }

        // Stays null when the entry has no icon_url key, and displayImage is still called, so
        // every row's image view is handed to the loader for its current position.
        String logoUrl = null;
        try {
            logoUrl = currentApp.getString("icon_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        imageLoader.displayImage(logoUrl, holder.logo);

        return convertView;
    }

    private LayoutInflater inflater;

    /**
     * Caches the row's child views so getView can rebind a recycled row without searching its view
     * tree again.
     */
    class ViewHolder {
        TextView title;
        TextView packageName;
        ImageView logo;
    }
}
