/*
 * Shows one line of text per Visitone in a list, joining the start time, end time, pdvName and
 * MissionName with dashes, and reuses row views through a holder kept on each row's tag.
 */
package com.org.dtouchlitev4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.org.dtouchlitev4.R;
import com.org.dtouchlitev4.beans.Visitone;

import java.util.List;

public class VisitListAdapter extends ArrayAdapter<Visitone>{
	private LayoutInflater mInflater;
	
	public VisitListAdapter(Context context,int textViewResourceId, List<Visitone> objects) {
		super(context, textViewResourceId, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	   
   public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_visite, null);
			holder.txtShopName = (TextView) convertView.findViewById(R.id.temp);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}	

		Visitone item=getItem(position);
        // A null field shows as the text null, because string concatenation converts it that way;
        // the visit's other fields are not displayed.
        holder.txtShopName.setText(item.startTime+" - "+item.endTime+" - "+item.pdvName+" - "+item.MissionName);
		return convertView;
    }
   
   private static class ViewHolder{
        TextView txtShopName;
    }
}
