package net.jaltavan.writertools.AdditionalAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles.CharacterImageActivity;
import net.jaltavan.writertools.R;

/**
 * Pages through a character's images. Tapping one opens CharacterImageActivity on it for result
 * 777, so the profile reloads when the gallery closes.
 */
public class CharacterImageSliderAdapter extends PagerAdapter {
    private Context context;
    private List<String> urls = new ArrayList<>();
    private String id;

    /**
     * @param context the Activity that receives the result
     * @param urls image urls; empty entries (left by deleting the last image) are skipped
     * @param id the character id
     */
    public CharacterImageSliderAdapter(Context context, String[] urls, String id) {
        this.context = context;
        this.id = id;
        for (String url : urls) {
            if (!url.isEmpty()) {
                this.urls.add(url);
            }
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String url = urls.get(position);
        ImageView imageView = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.character_image_slider_item, container, false);
        Picasso.get().load(url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CharacterImageActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("image", url);
                ((Activity) context).startActivityForResult(intent, 777);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
