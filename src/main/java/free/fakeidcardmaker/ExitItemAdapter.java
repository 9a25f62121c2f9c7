/*
 * Adapter for exit-screen rows built from three parallel string arrays and inflated from
 * exititemlayout. Each row gets the id and name text at its position. Glide loads the row image
 * from a fixed remote folder joined with that position's imageUrls entry and shows the logo
 * placeholder until then. The item count follows ids, which the superclass receives, so names and
 * imageUrls must be no shorter than ids.
 */
package free.fakeidcardmaker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fakeidcardmaker.prank.app.R;

public class ExitItemAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private String[] ids;
    private String[] names;
    private String[] imageUrls;
    ExitItemAdapter(Activity activity, String[] ids,  String[] names,String [] imageUrls) {
        // Only ids goes to the superclass, so the list length is ids.length, while names and
        // imageUrls are read by the same position.
        super(activity, R.layout.exititemlayout, ids);

        this.activity = activity;
        this.ids = ids;
        this.names = names;
        this.imageUrls = imageUrls;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // A null parent with attachToRoot true makes inflate return the new root view, used
        // directly as the row.
        View listViewItem = inflater.inflate(R.layout.exititemlayout, null, true);

        TextView textViewId = (TextView) listViewItem.findViewById(R.id.textViewId);
        TextView textViewName = (TextView) listViewItem.findViewById(R.id.textViewName);
        ImageView img = (ImageView) listViewItem.findViewById(R.id.img);
        // The requested path is the fixed folder followed directly by imageUrls[position], without
        // any separator or encoding added.
        Glide.with(activity).load("http://appstudio.example/android/demo/album/"+imageUrls[position])
                .apply(new RequestOptions().placeholder(R.drawable.logo)).into(img);



        textViewId.setText(ids[position]);
        textViewName.setText(names[position]);



        return listViewItem;
    }
}
