/*
 * Reads per-state image files packaged under assets, one folder per state, named by the lowercased
 * entry of the us_state_abbreviation array at that state's index. listStateImages and
 * listAllStateImages return folder listings, and countStateImages turns one listing into a count.
 * loadStateImage decodes one named file, and formatImageName turns a listed file name into a
 * display label. Listing and loading failures caught here come back as null or -1.
 */
package xyz.obviren.usaplaymap.bmp.assets;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;

import xyz.obviren.usaplaymap.AppUtils;
import xyz.obviren.usaplaymap.R;

public class StateImageLoader {

    public static String formatImageName(ArrayList<String> fileNames, int index) {
        String showImageName = "";
        // For example, "new_york_1.png" becomes "new york 1"; a null list, an index past the end
        // or a null entry gives an empty label.
        if (fileNames != null && index < fileNames.size() && fileNames.get(index) != null) {//再看看图片名是否存在
            showImageName = fileNames.get(index).trim()
                    .replaceAll(".png", "").replaceAll(".jpg", "").replaceAll("_", " ");
        }
        return showImageName;
    }

    /**
     * 统计州的图片数目
     */
    public static int countStateImages(Activity activity, int stateIndex) {
        String[] abbreviations = activity.getResources().getStringArray(R.array.us_state_abbreviation);
        // Returns -1 for a negative index or a blank abbreviation, before any assets are listed.
        if (abbreviations == null || stateIndex < 0 || abbreviations[stateIndex] == null || abbreviations[stateIndex].trim().isEmpty()) {
            return -1;
        }

        String abbreviation = abbreviations[stateIndex].toLowerCase();
        abbreviation = abbreviation.trim();
        if (stateIndex < 0 || abbreviation.trim().isEmpty()) {
            AppUtils.showMessage(activity, true, false, activity.getString(R.string.unknown_error) + "no abb");
            return -1;
        }

        // The count is the listing size, so a folder of 3 files gives 3, while an empty folder and
        // a failed read both give -1.
        ArrayList<String> fileNames = listStateImages(activity, stateIndex);
        if (fileNames != null && fileNames.size() > 0) {
            int imageCount = fileNames.size();
            if (imageCount <= 0) {
                AppUtils.showMessage(activity, true, false, activity.getString(R.string.unknown_error) + "i_pos1_max<=0");
                return -1;
            }
            return imageCount;
        }
        return -1;
    }

    /**
     * 读取assets里面的某个州的所有图片名字
     */
    public static ArrayList<String> listStateImages(Activity activity, int stateIndex) {
        if (stateIndex < 0) {
            return null;
        }

        ArrayList<String> stateImages = new ArrayList<>();
        String[] usStateNames = activity.getResources().getStringArray(R.array.us_state_abbreviation);
        if (usStateNames == null || usStateNames.length <= 0) {
            return null;
        }

        AssetManager asset = activity.getAssets();
        // Any exception, such as an index past the array end or a failed asset listing, lands in
        // the catch and yields null; an empty folder yields an empty list instead.
        try {
            String state = usStateNames[stateIndex].toLowerCase();
            if (state == null || state.trim().isEmpty()) {
                return null;
            }
            String[] fileNames = asset.list(state);
            if (fileNames == null) {
                return null;
            }
            for (String fileName : fileNames) {
                stateImages.add(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return stateImages;
    }

    /**
     * 读取assets里面的所有图片名字
     */
    public static ArrayList<ArrayList<String>> listAllStateImages(Activity activity) {
        ArrayList<ArrayList<String>> allStateImages = new ArrayList<ArrayList<String>>();
        String[] usStateNames = activity.getResources().getStringArray(R.array.us_state_abbreviation);
        if (usStateNames != null && usStateNames.length > 0) {
            AssetManager asset = activity.getAssets();
            // Adds one inner list per abbreviation in array order, so the outer index lines up
            // with stateIndex. A blank entry, a null listing or an exception for any single state
            // discards everything and returns null.
            for (int stateIndex = 0; stateIndex < usStateNames.length; stateIndex++) {
                ArrayList<String> singleStateImages = new ArrayList<String>();
                try {
                    String state = usStateNames[stateIndex].toLowerCase();
                    if (state == null || state.trim().isEmpty()) {
                        return null;
                    }
                    String[] fileNames = asset.list(state);
                    if (fileNames == null) {
                        return null;
                    }
                    for (String fileName : fileNames) {
                        singleStateImages.add(fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                allStateImages.add(singleStateImages);
            }
            return allStateImages;
        }
        return null;
    }

    /**
     * 读取某个州的图片
     */
    public static Bitmap loadStateImage(Activity activity, int stateIndex, String imageName) {
        Bitmap inputBmp = null;
        if (stateIndex < 0 || imageName == null || imageName.trim().isEmpty()) {
            return null;
        }

        String[] usStateNames = activity.getResources().getStringArray(R.array.us_state_abbreviation);
        AssetManager asset = activity.getAssets();
        try {
            String state = usStateNames[stateIndex].toLowerCase();
            if (state == null || state.trim().isEmpty()) {
                return inputBmp;
            }
            String[] fileNames = asset.list(state);
            if (fileNames == null) {
                return null;
            }
            // The requested name is matched against the folder listing ignoring case, and the file
            // is opened using the listed spelling, so the path uses the file's actual case; with
            // no match the result stays null.
            for (String fileName : fileNames) {
                if (imageName.equalsIgnoreCase(fileName)) {
                    InputStream in = asset.open(state + "/" + fileName);
                    // decodeStream returns null for data it cannot decode, and any exception
                    // during open, decode or close makes the method return null.
                    inputBmp = BitmapFactory.decodeStream(in);
                    in.close();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return inputBmp;
    }
}
