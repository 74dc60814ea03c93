package it.nm.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.nm.core.parser.Parser;
import it.nm.model.Torrent;
import it.nm.ui.TorrentWebsiteFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<TorrentWebsiteFragment> fragments;

    private int baseId = 0;

    public MainFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<>();
    }

    public void addTorrentWebsiteFragment(Parser.TorrentSite torrentSite){
        fragments.add(TorrentWebsiteFragment.newInstance(torrentSite));
    }

    public void clearFragments() {
        int oldSize = fragments.size();
        fragments.clear();
        // Runs after clear(), so getCount() is 0 here and baseId advances by exactly the old page
        // count.
        notifyChangeInPosition(oldSize);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // give an ID different from position when position has been changed
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager rebuild all pages on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Notify that the position of a fragment has been changed.
     * Create a new ID for each position to force recreation of the fragment
     *
     * @param n number of items which have been changed
     */
    public void notifyChangeInPosition(int n) {
        // IDs already handed out run from baseId to baseId + old count - 1, so moving baseId past
        // them means no new page reuses a cached fragment's ID. For example, 3 pages use IDs 0-2;
        // after clearing, baseId becomes 3.
        baseId += getCount() + n;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTorrentSite().getName();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public boolean isEmpty() {
        return fragments.isEmpty();
    }

    public void addContent(Parser.TorrentSite torrentSite, List<Torrent> content) {
        // Sites are compared by reference. Every fragment showing that site gets the content, and
        // none does if no fragment matches.
        for (TorrentWebsiteFragment fragment : fragments)
            if (torrentSite == fragment.getTorrentSite())
                fragment.addContentAndNotify(content);
    }
}
