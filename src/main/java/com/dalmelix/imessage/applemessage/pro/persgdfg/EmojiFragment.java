package com.dalmelix.imessage.applemessage.pro.persgdfg;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.gregergefc.EmojiPagerAdapter;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Emoji tab of the send box: one page per folder under the theme's "emoji" folder, with the tabs
 * below the pages. A tapped emoji goes back through resultEmoji as its file path.
 */
public class EmojiFragment extends Fragment {
    public ResultEmoji resultEmoji;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        // Folders are sorted by name so the tabs keep one order; File.list gives none.
        String[] groups = new File(ThemeLoader.PATH + "emoji").list();
        Arrays.sort(groups);
        ArrayList<String> arrEmoji = new ArrayList<>();
        for (String group : groups) {
            arrEmoji.add(ThemeLoader.PATH + "emoji/" + group);
        }

        ViewPager vpEmoji = (ViewPager) view.findViewById(R.id.vp_emoji);
        vpEmoji.setAdapter(new EmojiPagerAdapter(getActivity(), arrEmoji, resultEmoji));
        // The adapter must be set first: the strip reads its tab views from it.
        PagerSlidingTabStrip tabEmoji = (PagerSlidingTabStrip) view.findViewById(R.id.tab_emoji);
        tabEmoji.setViewPager(vpEmoji);
        return view;
    }

    public interface ResultEmoji {
        void clickEmoji(String path);
    }
}
