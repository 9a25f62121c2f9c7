/*
 * Shows one list row per entry of three parallel string arrays. Each row gets the id and name text
 * at its position, plus an image that Glide loads from a fixed remote folder joined with that
 * position's imageUrls entry. The logo placeholder is shown while the image loads. The row count
 * comes from ids alone, so names and imageUrls must be at least as long, or getView throws
 * ArrayIndexOutOfBoundsException.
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

public class AlbumAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private String[] ids;
    private String[] names;
    private String[] imageUrls;
	AlbumAdapter(Activity activity, String[] ids,  String[] names,String [] imageUrls) {
		// Passing ids to the superclass makes getCount and getItem follow ids; the other two
		// arrays are only read by index in getView.
		super(activity, R.layout.list_view_layout, ids);

		this.activity = activity;
        this.ids = ids;
		this.names = names;
		this.imageUrls = imageUrls;
	}

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflating with a null parent and attachToRoot true returns the inflated root itself, and
        // that root becomes the row view.
        View listViewItem = inflater.inflate(R.layout.list_view_layout, null, true);

        TextView textViewId = (TextView) listViewItem.findViewById(R.id.textViewId);
        TextView textViewName = (TextView) listViewItem.findViewById(R.id.textViewName);
        ImageView img = (ImageView) listViewItem.findViewById(R.id.img);
        // The image path is plain concatenation: an entry "a.png" is requested as that folder plus
        // "a.png", with no separator added here.
        Glide.with(activity).load("http://appstudio.example/android/demo/album/"+imageUrls[position])
                .apply(new RequestOptions().placeholder(R.drawable.logo)).into(img);



        textViewId.setText(ids[position]);
        textViewName.setText(names[position]);



        return listViewItem;
    }
}
