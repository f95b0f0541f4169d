/*
 * Pager adapter over one list, working in one of two modes fixed by the constructor. With a plain
 * list (mode 0) each page is a PageItem that builds its own view; with a TariffInfoBoxGroup (mode
 * 1) each page is a TariffInfoBoxContentView filled from one info box. Both modes count pages by
 * list size, match pages by identity and remove the page view on destroy.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.tariff.TariffInfoBoxContentView;

import java.util.List;

public final class TariffPagerAdapter extends PageAdapter {
    public final int mode;
    /**
     * Mode 1 holds the group's own infoBoxes list, not a copy, so changes to that list show here.
     */
    public List items;

    public TariffPagerAdapter(List list) {
        this.mode = 0;
        this.items = list;
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        switch (this.mode) {
            case 0:
                // The item's view is appended to the container and returned as the page key.
                View view = ((PageItem) this.items.get(i)).createView(viewGroup);
                viewGroup.addView(view);
                return view;
            default:
                TariffInfoBoxContentView tariffInfoBoxContentView = new TariffInfoBoxContentView(viewGroup.getContext());
                TariffInfoBox tariffInfoBox = (TariffInfoBox) this.items.get(i);
                tariffInfoBoxContentView.setTariffInfoBox(tariffInfoBox, "TariffDetailsHeaderInfo", true);
                // Inserted at index 0 and invalidated so the container redraws; the box view
                // itself is the page key.
                viewGroup.addView(tariffInfoBoxContentView, 0);
                viewGroup.invalidate();
                return tariffInfoBoxContentView;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        switch (this.mode) {
            case 0:
                // Identity matching works because instantiateItem returns the very view it added.
                return obj == view;
            default:
                return view == obj;
        }
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        switch (this.mode) {
            case 0:
                viewGroup.removeView((View) obj);
                return;
            default:
                viewGroup.removeView((View) obj);
                return;
        }
    }

    public TariffPagerAdapter(TariffInfoBoxGroup tariffInfoBoxGroup) {
        this.mode = 1;
        this.items = tariffInfoBoxGroup.infoBoxes;
    }
}
