/*
 * Caches the views of one request row (picture, name, number, update time, and the accept and
 * ignore areas), looked up once by id when the holder is created, so a reused row can be refilled
 * directly.
 */
package com.evrelix.truelocation.callerid.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrelix.truelocation.callerid.R;

public class RequestListitemRecyclerHolder extends RecyclerView.ViewHolder{
    public final ImageView image;
    public final TextView rcName;
    public final TextView rcNumber;
    public final TextView rcUpdatedTime;
    /**
     * Both actions are plain LinearLayout containers, and this holder registers no listeners on
     * them itself.
     */
    public final LinearLayout rcAccept;
    public final LinearLayout rcIgonre;


    public RequestListitemRecyclerHolder(View itemView) {
        super(itemView);
        image=(ImageView)itemView.findViewById(R.id.contact_image);
        rcName=(TextView)itemView.findViewById(R.id.contact_name);
        rcNumber=(TextView)itemView.findViewById(R.id.contact_number);
        rcUpdatedTime=(TextView)itemView.findViewById(R.id.update_time);
        rcAccept=(LinearLayout)itemView.findViewById(R.id.accept);
        rcIgonre=(LinearLayout)itemView.findViewById(R.id.ignore);
    }
}
