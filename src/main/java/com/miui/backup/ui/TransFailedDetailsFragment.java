/*
 * Shows a list of the items whose transfer failed, each with a name, an icon and a localized
 * reason. onCreate reads the failed BRItem list and a title from the fragment arguments. It wraps
 * every item in a DetailItem that resolves its name, icon and reason text once, then hands them to
 * the adapter. onViewCreated attaches that adapter to the list view, so onCreate must have run
 * first. getView only binds those cached values into rows, which may be recycled.
 */
package com.miui.backup.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.service.BRItem;
import com.miui.support.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;

public class TransFailedDetailsFragment extends Fragment {
    private TransFailedDetailDataAdapter mAdapter;
    private ListView mList;

    /**
     * Caches a row's child views so that a recycled row skips findViewById.
     */
    private static final class ViewHolder{
        public TextView mName;
        public TextView mReason;
        public ImageView mIcon;
    }

    /**
     * Wraps one BRItem and resolves its display name, icon and failure text in the constructor, so
     * binding a row does no lookups.
     */
    private static class DetailItem{
        protected BRItem mItem;
        private String mName;
        private String mReason;
        private Drawable mIcon;

        public DetailItem(Context context, BRItem item){
            mItem = item;
            mName = getDisplayName(context);
            mIcon = getIcon(context);
            mReason = getFailedReason(context);
        }

        /**
         * Maps the item's error code to a string resource; any code without a case, such as 0, 1
         * or 12, falls to the unknown-error text.
         */
        private String getFailedReason(Context context){
            int error = mItem.error;
            int strId;
            Resources resources = context.getResources();
            switch(error){
                // error code:2
                case 2:
                    strId = R.string.err_authentication_failed;
                    break;
                // error code:3
                case 3:
                    strId = R.string.err_low_storage;
                    break;
                // error code:4
                case 4:
                    strId = R.string.err_pkg_not_exist;
                    break;
                // error code:5
                case 5:
                    strId = R.string.err_version_unsupported;
                    break;
                case 7:
                    strId = R.string.err_bakfile_broken;
                    break;
                case 10:
                    strId = R.string.err_bakfile_not_exist;
                    break;
                case 11:
                    strId = R.string.err_not_allow;
                    break;
                case 8:
                    strId = R.string.err_binder_died;
                    break;
                case 9:
                    strId = R.string.err_user_abort;
                    break;
                case 6:
                    strId = R.string.err_version_too_old;
                    break;
                case 13:
                    strId = R.string.err_no_gms;
                    break;
                default:
                    strId = R.string.err_unknown;
                    break;
            }
            return resources.getString(strId);
        }

        /**
         * Prefers the feature name looked up from package and feature; when that is null or empty,
         * a name is derived from the backup file path instead.
         */
        protected String getDisplayName(Context context){
            String displayName = Utils.getFeatureName(context, mItem.packageName, mItem.feature);
            if(TextUtils.isEmpty(displayName)){
                displayName = Utils.getFeatureNameFromBakFileName(mItem.bakFilePath);
            }
            return displayName;
        }

        protected Drawable getIcon(Context context) {
            return Utils.getIconByPackageName(context, mItem.packageName);
        }
    }

    private class TransFailedDetailDataAdapter extends BaseAdapter {
        private ArrayList<DetailItem> mItems = new ArrayList<DetailItem>();

        /**
         * Converts every failed item up front and uses getActivity() for resources, so the adapter
         * must be built while the fragment is attached, as it is in onCreate.
         */
        private TransFailedDetailDataAdapter(ArrayList<BRItem> items) {
            Iterator<BRItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                BRItem item = iterator.next();
                mItems.add(new DetailItem(getActivity(), item));
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public DetailItem getItem(int position) {
            return mItems.get(position);
        }

        /**
         * Every row reports id 0, so ids cannot tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates the row and caches its child views only when the row is new; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trans_failed_detail_item, null);
                holder.mName = (TextView) convertView.findViewById(R.id.name);
                holder.mReason = (TextView) convertView.findViewById(R.id.reason);
                holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DetailItem item = mItems.get(position);
            holder.mName.setText(item.mName);
            holder.mReason.setText(item.mReason);
            // The icon is applied as the view's background, not as its image.
            holder.mIcon.setBackground(item.mIcon);
            return convertView;
        }
    }

    private void initUI(View v){
        mList = (ListView)v.findViewById(R.id.trans_failed_details_list);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle arg0){
        super.onCreate(arg0);
        // The theme is set here, before any view of this fragment is inflated.
        setThemeRes(R.style.Theme_DayNight_NoTitle);
        Bundle args = getArguments();
        // The arguments bundle must be present; the list under this key feeds the adapter, and the
        // string under extra_title becomes the activity title.
        ArrayList<BRItem> failedlist = args.getParcelableArrayList("extra_all_dataset");
        mAdapter = new TransFailedDetailDataAdapter(failedlist);
        String title = args.getString("extra_title");
        getActivity().setTitle(title);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState){
        return inflater.inflate(R.layout.trans_failed_details, null);
    }

    @Override
    public void onViewCreated(View v, Bundle arg1){
        super.onViewCreated(v, arg1);
        // Runs after onInflateView, so the list view exists, and onCreate has already built
        // mAdapter.
        initUI(v);
    }
}
