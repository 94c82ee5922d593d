/*
 * Stores a pro flag as 1 or 0 under "pro" in the private "data" preferences. puts writes
 * synchronously with commit, and gets returns 0 when nothing is stored.
 */
package net.jaltavan.writertools.Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ProStatus {
    public static void puts( Context context, Boolean pro){
        Log.e("AJP-Tools", "Pro updated: " + pro);
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // pro is unboxed here, so a null argument throws before anything is written.
        if (pro) {
            editor.putInt("pro", 1);
        } else {
            editor.putInt("pro", 0);
        }
        editor.commit();
    }

    public static int gets(Context context){
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return sp.getInt("pro", 0);
    }
}
