/*
 * Lists carrier companies from the row maps given at construction, one row per map. Each row shows
 * a name, the main business, a star rating, a level badge, a track marker and a logo. The logo is
 * loaded by xUtils BitmapUtils from HOST plus the row's PicUrl. Values are read through toString,
 * so every key used must be present.
 */
package com.brarolix.yihutohz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnevan.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询物流公司列表适配器
 *
 * 
 */
public class SearchLogisticsAdapter extends BaseAdapter {
	// 图片服务器：系统属性 cargo.server 可指向别的服务器
	private static final String HOST = System.getProperty("cargo.server", "http://www.sample-host.example");
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;

    /**
     * One loader per adapter, built in the constructor from the same context; it loads the images
     * for every row.
     */
    private BitmapUtils bitmapUtils;
	
	public SearchLogisticsAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(this.context);
        bitmapUtils = new BitmapUtils(context);
	}
	

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder = null;
		if (convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(R.layout.search_logistics_listview_item, null);
			holder.search_logistics_listview_item_img = (ImageView) convertView.findViewById(R.id.search_logistics_listview_item_img);
			holder.search_logistics_listview_item_title = (TextView) convertView.findViewById(R.id.search_logistics_listview_item_title);
			holder.search_logistics_listview_item_content = (TextView) convertView.findViewById(R.id.search_logistics_listview_item_content);
			holder.search_logistics_listview_item_name = (TextView) convertView.findViewById(R.id.search_logistics_listview_item_name);
			holder.search_logistics_listview_item_rating = (RatingBar) convertView.findViewById(R.id.search_logistics_listview_item_rating);
			holder.search_logistics_listview_item_level = (ImageView) convertView.findViewById(R.id.search_logistics_listview_item_level);
			holder.search_logistics_listview_item_track = (TextView) convertView.findViewById(R.id.search_logistics_listview_item_track);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}
		
		// Keys read below are CompanyName, MainBusiness, IsUseM, c_app4, RZLevel and PicUrl; a
		// missing key yields null, and toString then throws NullPointerException.
		HashMap<String, Object> h = data.get(position);
		holder.search_logistics_listview_item_title.setText(h.get("CompanyName").toString());
		holder.search_logistics_listview_item_content.setText(h.get("MainBusiness").toString());
		// IsUseM   1:显示      其他:不显示
		if("1".equals(h.get("IsUseM").toString())){
			holder.search_logistics_listview_item_track.setVisibility(View.VISIBLE);
		}else{
			holder.search_logistics_listview_item_track.setVisibility(View.GONE);
		}
		// 星级
		String stars = h.get("c_app4").toString();
		// An empty star value becomes "0" so Float.valueOf below does not throw on it; any other
		// non-number text still throws NumberFormatException.
		if("".equals(stars)){
			stars = "0";
		}
		// 等级
		String level = h.get("RZLevel").toString();
		// The values "0" to "5" each pick badge s0 to s5. Any other value sets no image, so a
		// reused row keeps the badge of the row it showed before.
		if("1".equals(level)){
			holder.search_logistics_listview_item_level.setImageResource(R.drawable.s1);
		}else if("2".equals(level)){
			holder.search_logistics_listview_item_level.setImageResource(R.drawable.s2);
		}else if("3".equals(level)){
			holder.search_logistics_listview_item_level.setImageResource(R.drawable.s3);
		}else if("4".equals(level)){
			holder.search_logistics_listview_item_level.setImageResource(R.drawable.s4);
		}else if("5".equals(level)){
			holder.search_logistics_listview_item_level.setImageResource(R.drawable.s5);
		}else if("0".equals(level)){
			holder.search_logistics_listview_item_level.setImageResource(R.drawable.s0);
		}
		// Halves the stored value, so a c_app4 of "7" gives 3.5 stars and "" gives 0.
		holder.search_logistics_listview_item_rating.setRating(Float.valueOf(stars) / 2);

        // PicUrl is appended directly to HOST.
        bitmapUtils.display(holder.search_logistics_listview_item_img, HOST + h.get("PicUrl").toString());
        // Sets the fallback logo on the shared loader, for the loads of any row.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_logo_small);
		return convertView;
	}

	public final class viewGroup {
		ImageView search_logistics_listview_item_img;
		TextView search_logistics_listview_item_title;
		TextView search_logistics_listview_item_content;
		TextView search_logistics_listview_item_name;
		RatingBar search_logistics_listview_item_rating;
		TextView search_logistics_listview_item_track;
		ImageView search_logistics_listview_item_level;
	}
}
