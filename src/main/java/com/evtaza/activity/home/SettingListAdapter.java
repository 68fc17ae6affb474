/*
 * Supplies the rows of a settings list, each a text label from datas paired with an icon chosen by
 * position. When the stored app info marks a trial and the device is neither Fire TV nor an Amazon
 * build, the code assumes an extra first row. Every position is then shifted down by one so the
 * icons still line up, and the first row gets the payment icon. Row views are reused through
 * convertView.
 */
package com.evtaza.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.AppInfoModel;
import com.evtaza.utils.Utils;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    List<String> datas;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Recomputed on every getView call, so its value only reflects the row bound last.
     */
    boolean  is_trial=false;


    public SettingListAdapter(Context context, List<String> datas) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, because datas holds plain strings with no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is reused as is, so every field it shows must be set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting_list, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.setting_item);
        textView.setText(datas.get(position));

        ImageView imageView = convertView.findViewById(R.id.setting_image);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // The app info is read again for each row, so a change to the trial flag takes effect on
        // the next redraw.
        AppInfoModel appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        if (appInfoModel.getIs_trial() == 1 && !Utils.isFireTV() && !FlixApp.isAmazon()){
            is_trial = true;
        }else {
            is_trial = false;
        }

        // Example: in trial mode row 0 becomes -1 and shows gpay, and row 1 becomes 0 and shows
        // account. Without trial mode, row 0 shows account.
        if (is_trial){
            position-=1;
        }

        // Shifted positions 3, 4 and 5 share icon_hiding. Positions past 14 match no case and keep
        // whatever background the recycled view already had.
        switch (position){
            case -1:
                imageView.setBackgroundResource(R.drawable.gpay);
                break;

            case 0:
                imageView.setBackgroundResource(R.drawable.account);
                break;

            case 1:
                imageView.setBackgroundResource(R.drawable.icon_key);
                break;

            case 2:
                imageView.setBackgroundResource(R.drawable.icon_media);
                break;

            case 3:
                imageView.setBackgroundResource(R.drawable.icon_hiding);
                break;

            case 4:
                imageView.setBackgroundResource(R.drawable.icon_hiding);
                break;

            case 5:
                imageView.setBackgroundResource(R.drawable.icon_hiding);
                break;

            case 6:
                imageView.setBackgroundResource(R.drawable.change_theme);
                break;

            case 7:
                imageView.setBackgroundResource(R.drawable.playlist);
                break;

            case 8:
                imageView.setBackgroundResource(R.drawable.ic_subtitles);
                break;

            case 9:
                imageView.setBackgroundResource(R.drawable.time_format);
                break;

            case 10:
                imageView.setBackgroundResource(R.drawable.icon_sort);
                break;

            case 11:
                imageView.setBackgroundResource(R.drawable.change_languange);
                break;

            case 12:
                imageView.setBackgroundResource(R.drawable.ic_delete_sweep);
                break;

            case 13:
                imageView.setBackgroundResource(R.drawable.ic_power_on);
                break;

            case 14:
                imageView.setBackgroundResource(R.drawable.rate_up);
                break;
        }

        return convertView;
    }
}
