/*
 * Pages one MainFragment per menu type. setList keeps the MenuTypeModel list and copies out its
 * names, which set the page count and the titles. getItem builds a fresh fragment whose arguments
 * carry that page's name and, when the list is set, its type. Titles longer than 15 characters are
 * cut and end in "...".
 */
package com.qualeza.allpowerful.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualeza.allpowerful.fragment.MainFragment;
import com.qualeza.allpowerful.model.MenuTypeModel;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragmentAdapter extends FragmentPagerAdapter {
    private List<String> names = new ArrayList<>();
    private List<MenuTypeModel> menuTypeModels;

    public MainTabFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setList(List<MenuTypeModel> menuTypeModels) {
        // menuTypeModels must not be null, because the loop below iterates it directly.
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

    @Override
    public Fragment getItem(int position) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", names.get(position));
        if (menuTypeModels != null) {
            // menuTypeModels and names come from the same setList call, so the same position
            // refers to the same menu entry in both.
            bundle.putString("type", menuTypeModels.get(position).type);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Stays at zero pages until setList is called.
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = names.get(position);

        if (title == null) {
            title = "";
        } else {
            // A 20-character name becomes its first 15 characters followed by "...", and a null
            // name gives an empty title.
            if (title.length() > 15) {
                title = title.substring(0, 15) + "...";
            }
        }

        return title;
    }
}
