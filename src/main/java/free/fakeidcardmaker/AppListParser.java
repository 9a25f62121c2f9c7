/*
 * Turns a JSON text whose "Data" array holds application entries into static arrays, which other
 * classes read after parse() has run. Each call sizes the arrays to the "Data" length. It then
 * fills slot i of names, imageUrls and links from the "Application Name", "appImage" and
 * "Application Link" keys of element i. A JSONException is only printed, so a failed parse leaves
 * the arrays partly filled or holding earlier values.
 */
package free.fakeidcardmaker;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListParser {
    static public String[] ids;
    static String[] names;
    static String []imageUrls;
    static String [] links;

    /**
     * Raw text kept by the constructor and parsed only when parse() is called.
     */
    private String jsonText;
    AppListParser(String jsonText){
        this.jsonText = jsonText;
    }
    void parse(){

        try {
            JSONObject jsonObject = new JSONObject(jsonText);

            try {
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                // Replacing the static arrays here means a missing "Data" key leaves the previous
                // arrays untouched. A bad element leaves later slots null.
                ids = new String[jsonArray.length()];
                names = new String[jsonArray.length()];
                imageUrls = new String[jsonArray.length()];
                links = new String[jsonArray.length()];
                for (int i=0; i<jsonArray.length();i++){
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    names[i] = jobj.getString("Application Name");
                    imageUrls[i] = jobj.getString("appImage");
                    links[i] = jobj.getString("Application Link");

                    // Logs the whole imageUrls array on every pass, so slots past i still show as
                    // null.
                    Log.e("appImage","Image:"+ Arrays.toString(imageUrls));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
