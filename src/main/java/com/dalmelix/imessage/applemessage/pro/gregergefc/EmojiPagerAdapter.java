/*
 * Pages emoji sets, one page per folder path in arrEmoji, each with its own tab icon. The
 * constructor derives each tab thumbnail as the folder's "1.png". instantiateItem lists the folder
 * on disk and fills a grid whose taps hand the chosen entry to the ResultEmoji callback. Pages are
 * keyed by their GridView, which isViewFromObject and destroyItem rely on. PagerSlidingTabStrip
 * calls getCustomTabView to build each tab.
 */
package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.persgdfg.EmojiFragment;

import java.io.File;
import java.util.ArrayList;

public class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    private Context context;
    /**
     * Thumbnail path per page in the same order as arrEmoji; for example, folder "/x/smile" gives
     * "/x/smile/1.png".
     */
    private String[] imThumbs;
    private ArrayList<String> arrEmoji;
    private EmojiFragment.ResultEmoji resultEmoji;

    public EmojiPagerAdapter(Context context, ArrayList<String> arrEmoji, EmojiFragment.ResultEmoji resultEmoji) {
        this.context = context;
        this.arrEmoji = arrEmoji;
        this.resultEmoji = resultEmoji;
        imThumbs = new String[arrEmoji.size()];
        for (int i = 0; i < arrEmoji.size(); i++) {
            imThumbs[i] = arrEmoji.get(i) + "/1.png";
        }
    }

    @Override
    public int getCount() {
        return imThumbs.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_viewpager_emoji, container, false);
        final GridView gvEmoji = (GridView) v.findViewById(R.id.gv_emoji);
        ArrayList<String> arrUriEmoji = new ArrayList<>();
        File file = new File(arrEmoji.get(position));
        // Expects a readable directory, since File.list returns null otherwise; the entries come
        // back in no guaranteed order, so the grid order follows the file system.
        String[] filename = file.list();
        for (String f : filename) {
            arrUriEmoji.add(arrEmoji.get(position) + "/" + f);
        }

        final EmojiGridAdapter adapterGridViewEmoji = new EmojiGridAdapter(context, R.layout.item_gv_theme_emoji, arrUriEmoji);
        gvEmoji.setAdapter(adapterGridViewEmoji);
        gvEmoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resultEmoji.clickEmoji(adapterGridViewEmoji.getItem(position));
            }
        });
        container.addView(gvEmoji);

        // Returning the grid makes it the page key, so the identity check in isViewFromObject
        // matches it and destroyItem removes it.
        return gvEmoji;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }


    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab_pager_emoji, parent, false);
        ImageView imCustomTab = (ImageView) v.findViewById(R.id.im_custom_tab);

        // getDimension returns pixels, truncated here to one int for a square size; for example,
        // 30dp at density 2 gives 60 px.
        int w = (int) context.getResources().getDimension(R.dimen._30dp);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
        imCustomTab.setLayoutParams(params);
        imCustomTab.setScaleType(ImageView.ScaleType.FIT_XY);

        // A plain file path parses to a Uri with no scheme, and setImageURI then loads it as a
        // file path.
        imCustomTab.setImageURI(Uri.parse(imThumbs[position]));
        return v;
    }

    @Override
    public void tabSelected(View tab) {

    }

    @Override
    public void tabUnselected(View tab) {

    }

}
