/*
 * ViewPager adapter that builds one intro page per ScreenItem. Each page is an intro_item layout
 * filled with the item's title, description and image. instantiateItem adds the page view to the
 * container and returns that same view as the page key. isViewFromObject recognises a page by
 * identity with that key, and destroyItem removes the view using it. getCount is the list size,
 * read fresh on each call.
 */
package com.evrelix.truelocation.callerid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.ScreenItem;

import java.util.List;

public class IntroViewPagerAdapter extends PagerAdapter {

    Context mContext;
    List<ScreenItem> mListScreen;

    public IntroViewPagerAdapter(Context mContext, List<ScreenItem> mListScreen) {
        this.mContext = mContext;
        this.mListScreen = mListScreen;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the page has no parent until it is added to the container
        // below. Layout params from the root element of intro_item are not applied from a parent
        // at inflate time.
        View layoutScreen = inflater.inflate(R.layout.intro_item, null);
        ImageView imgSlide = (ImageView) layoutScreen.findViewById(R.id.intro_img);
        TextView title = (TextView) layoutScreen.findViewById(R.id.intro_title);
        TextView description = (TextView) layoutScreen.findViewById(R.id.intro_description);

        title.setText(mListScreen.get(position).getTitle());
        description.setText(mListScreen.get(position).getDescription());
        imgSlide.setImageResource(mListScreen.get(position).getScreenImg());

        container.addView(layoutScreen);

        // The view itself serves as the page key, which is why isViewFromObject compares by
        // reference and destroyItem casts the key back to View.
        return layoutScreen;
    }

    @Override
    public int getCount() {
        return mListScreen.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Reference equality works because the key object and the page view are the same instance.
        return view == object;
    }
}
