/*
 * Supplies the tabs of a ViewPager, one per goods type. setList stores the type models, copies
 * their names as tab titles and refreshes the pager. setList must run before the pager asks for
 * pages, since getItem reads menuTypeModels. Each page is a FireGoodFragment for that type,
 * flagged to show the shortcut header when its type equals headerType.
 */
package com.qualeza.allpowerful.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualeza.allpowerful.fragment.FireGoodFragment;
import com.qualeza.allpowerful.model.MenuTypeModel;

import java.util.ArrayList;
import java.util.List;

public class CoinTabFragmentAdapter extends FragmentPagerAdapter {
    private List<String> names = new ArrayList<>();
    private List<MenuTypeModel> menuTypeModels;
    /**
     * The goods type whose page carries the shortcut header; 0 for none.
     */
    private int headerType;
    public CoinTabFragmentAdapter(FragmentManager fm, int headerType) {
        super(fm);
        this.headerType = headerType;
    }
    @Override
    public int getCount() {
        return names.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // A null name becomes an empty title. Names longer than 15 characters are cut to their
        // first 15 characters plus "...", so a 20-character name becomes an 18-character title.
        String title = names.get(position);
        if (title == null) {
            title = "";
        } else if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        // The type arrives as a string and must be numeric; a non-numeric value makes parseInt
        // throw NumberFormatException.
        int type = Integer.parseInt(menuTypeModels.get(position).type);
        return FireGoodFragment.newInstance(type, type == headerType);
    }

    /**
     * Keeps a reference to the caller's list for getItem, but copies only the names into the
     * adapter's own title list.
     */
    public void setList(List<MenuTypeModel> menuTypeModels) {
        this.menuTypeModels = menuTypeModels;
        if (names != null) {
            names.clear();
        } else {
            names = new ArrayList<>();
        }
        for (MenuTypeModel model : menuTypeModels) {
            names.add(model.name);
        }
        notifyDataSetChanged();
    }
}
