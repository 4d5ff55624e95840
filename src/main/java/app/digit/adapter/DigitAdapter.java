/*
 * Supplies an AdapterView with one image for each entry of a list of drawable resource IDs. Each
 * new row is inflated from one item layout, and recycled rows are reused.
 */
package app.digit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.view.HewImageView;

import java.util.List;

public class DigitAdapter extends BaseAdapter {
    private List<Integer> images;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy; a null list fails on the first getCount.
     */
    public DigitAdapter(Context context, List<Integer> list) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        images = list;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int imageRes = images.get(position);
        ViewHolder holder;
        // A new row stores its holder as the view tag, and a recycled row reads it back, which
        // skips findViewById on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_digit_animal_gv_item, null);
            holder = new ViewHolder();
            holder.picture = (HewImageView) convertView.findViewById(R.id.pic_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.picture.setImageResource(imageRes);
        return convertView;
    }

    public static class ViewHolder {
        ImageView picture;
    }
}
