package com.example.mooodhear.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.RetailAndMoodPlaylistActivity;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.object.GenresDO;
import com.example.mooodhear.object.PlayListDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * This class is used to create Page sliding UI Adapter for Retail And MOOD Playlist Screen
 * It creates a Grid View for each program and create a page UI for each program. Page Title is replaced with the name of
 * the program.
 */
public class MSCustomProgramPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private Context context;
    public GridView[] currentGridView;
    private Vector<GenresDO> vecGenresDOs;
    private int playListType;
    private HashMap<Integer, MSProgramGridViewItemAdapter> gridAdapters = new HashMap<Integer, MSProgramGridViewItemAdapter>();
    public boolean animateList = false;
    int positionToSet = -1;
    boolean isPostitionSet = false;
    private LocalModel localModel;

    /**
     * Constructor to initialize list screen tabs
     *
     * @param ctx          Context of the class
     * @param playlistType
     */
    public MSCustomProgramPageAdapter(Context ctx, int playlistType) {
        playListType = playlistType;
        localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
        // TYPE_MOOD_PLAYLIST loads getVecGenresDOs and TYPE_RETAIL_PLAYLIST loads the retail genre
        // list. Any other type leaves vecGenresDOs null, which gives an empty pager.
        if (playListType == AppConstants.TYPE_MOOD_PLAYLIST)
            vecGenresDOs = localModel.getVecGenresDOs();
        else if (playListType == AppConstants.TYPE_RETAIL_PLAYLIST)
            vecGenresDOs = localModel.getRetailPLaylistGenresDOList();
        context = ctx;
        setAnimateList(true);
        // currentGridView is always null here. The array is sized once from the genre count at
        // construction.
        if (vecGenresDOs != null && currentGridView == null) {
            currentGridView = new GridView[vecGenresDOs.size()];
        }
    }

    /**
     * get the total pages count. If there are no programs then return 0
     */
    @Override
    public int getCount() {
        // A missing genre list means zero pages, not an exception.
        if (vecGenresDOs == null)
            return 0;
        return vecGenresDOs.size();
    }

    /**
     * Method to attach gridview to the viewpager
     */
    @Override
    public Object instantiateItem(View collection, int position) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View layout = null;
        layout = inflater.inflate(R.layout.ms_program_grid_view, null);
        GridView gridView = (GridView) layout.findViewById(R.id.gridViewPlaylistTab);
        // A tag such as "GridPage3" ties the page view to its position.
        layout.setTag("GridPage" + position);
        try {
            Vector<PlayListDO> vecPlayListDOs = vecGenresDOs.get(position).getPlayListDo();

            MSProgramGridViewItemAdapter adapter;
            // Adapters are cached by position and refreshed with that genre's playlists when the
            // page is rebuilt.
            if (!gridAdapters.containsKey(position)) {
                adapter = new MSProgramGridViewItemAdapter(context, vecPlayListDOs, position, playListType, this);
                gridAdapters.put(position, adapter);
            } else {
                adapter = gridAdapters.get(position);
                adapter.refreshList(vecPlayListDOs, position);
            }

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(adapter);
            gridView.setVisibility(View.VISIBLE);
            // Only positions inside the size fixed at construction can be stored. A larger one
            // throws and is logged below.
            currentGridView[position] = gridView;
        } catch (Exception e) {
            e.printStackTrace();
            if (localModel != null)
                localModel.createLogger("e", "Exception", getClass().getName(), "instantiateItem", "", e.getMessage());
        }

        ((ViewPager) collection).addView(layout, 0);
        return layout;
    }

    @Override
    public void destroyItem(View collection, int position, Object o) {
        ((ViewPager) collection).removeView((View) o);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);

    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return vecGenresDOs.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default result keeps existing pages in place on notifyDataSetChanged instead of
        // recreating them.
        return super.getItemPosition(object);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Jumps back to the middle of the pager when the first or last page is selected
     */
    @Override
    public void onPageSelected(int position) {
        // Any exception is dropped here, for example a ClassCastException when the context is not
        // a RetailAndMoodPlaylistActivity.
        try {
            if (position == 0 && vecGenresDOs.size() > 2) {
                isPostitionSet = true;
                // With 7 genres, page 0 jumps to 3 and page 6 jumps to 2. The jump is made without
                // animation. With 2 genres or fewer the middle is an end page itself, so no page
                // jumps.
                positionToSet = vecGenresDOs.size() / 2;
                ((RetailAndMoodPlaylistActivity) context).setPositionToViewPager(positionToSet, false);
                notifyDataSetChanged();
            } else if (position == vecGenresDOs.size() - 1 && vecGenresDOs.size() > 2) {
                isPostitionSet = true;
                positionToSet = (vecGenresDOs.size() / 2) - 1;
                ((RetailAndMoodPlaylistActivity) context).setPositionToViewPager(positionToSet, false);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Reloads the genres for the given playlist type and refreshes every grid adapter created so far.
     *
     * @param PlaylistType
     */
    public void refreshList(int PlaylistType) {
        try {
            // This uses the argument, not the playListType field, and the field is left unchanged.
            // Any other value keeps the current list.
            if (PlaylistType == AppConstants.TYPE_MOOD_PLAYLIST)
                vecGenresDOs = localModel.getVecGenresDOs();
            else if (PlaylistType == AppConstants.TYPE_RETAIL_PLAYLIST)
                vecGenresDOs = localModel.getRetailPLaylistGenresDOList();

            Set<Integer> keys = gridAdapters.keySet();
            if (null != vecGenresDOs) {
                for (Integer i : keys) {
                    MSProgramGridViewItemAdapter adapter = gridAdapters.get(i);
                    // Adapters for positions past the reloaded list's end are not refreshed and
                    // keep their old playlists.
                    if (null != adapter && i < vecGenresDOs.size()) {
                        adapter.refreshList(vecGenresDOs.get(i).getPlayListDo(), i);
                    }
                }
            }
            // Called even when the reloaded list is null, in which case getCount reports zero
            // pages.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            if (localModel != null)
                localModel.createLogger("e", "Exception", getClass().getName(), "refreshList", "", e.getMessage());
        }
    }

    /**
     * Sets whether the list should be animated
     *
     * @param animateList
     */
    public void setAnimateList(boolean animateList) {
        this.animateList = animateList;
    }

}
