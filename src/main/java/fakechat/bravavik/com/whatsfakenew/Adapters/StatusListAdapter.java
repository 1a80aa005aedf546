/*
 * Supplies the rows of a spinner whose items carry a text and an image resource id. The closed
 * view and every drop-down row come from the same row builder, so the two always look alike.
 */
package fakechat.bravavik.com.whatsfakenew.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.Models.StatusList;

import java.util.ArrayList;

/**
 * Spinner rows showing each item's text and image, both closed and dropped down.
 */
public class StatusListAdapter extends ArrayAdapter<StatusList> {

    /**
     * Layout inflated for each new row; it must contain both the textViewId view and an ImageView
     * with id status_image.
     */
    private int layout;
    private int textViewId;

    public StatusListAdapter(Context context, int layout, int textViewId, ArrayList<StatusList> list) {
        super(context, layout, textViewId, list);
        this.layout = layout;
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    private View getRow(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only rebound. A new row is inflated without being
        // attached, because the spinner adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        StatusList item = getItem(position);
        ((TextView) row.findViewById(textViewId)).setText(item.getText());
        ((ImageView) row.findViewById(R.id.status_image)).setImageResource(item.getImageId());
        return row;
    }
}
