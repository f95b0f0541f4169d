/*
 * Home module that pages through favourite connections supplied by a FavoritesPresenter, which
 * also serves as the pager's adapter. The presenter is created in onAttachedToWindow, so
 * onLocationChanged, onHiddenChanged and showMessage rely on attachment having happened first.
 * Each location update stores the position. It then either lets the presenter refresh the pages or
 * shows an error text in place of the pager.
 */
package de.talnolor.home.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;

import app.core.HostActivity;
import app.core.CallbackAdapter3;
import app.core.HomeFragment;
import app.core.FavoritesPresenter;
import app.core.ScreenNavigator;

public class HomeModuleFavoriteConnectionsView extends HomeModulePagerView implements LocationListener {
    public FavoritesPresenter favoritesPresenter;
    public GeoPositioning position;
    public FrameLayout contentContainer;
    public TextView errorText;
    public ScreenNavigator contentSource;
    public HomeFragment locationProvider;

    public HomeModuleFavoriteConnectionsView(HostActivity host) {
        super(host, 0);
        initPager(R.layout.haf_view_home_module_favorite_connections,
                de.talnolor.spf.R.id.home_module_favorite_connections_pager,
                de.talnolor.spf.R.id.home_module_favorite_connections_page_indicator);
        contentContainer = findViewById(de.talnolor.spf.R.id.home_module_favorite_connections_content);
        errorText = findViewById(de.talnolor.spf.R.id.home_module_error_text);
    }

    @Override
    public final void onLocationChanged(GeoPositioning pos, LocationStatus status, boolean compassSupported) {
        position = pos;
        if (status == LocationStatus.FOUND) {
            if (favoritesPresenter.updateFavorites(pos, false)) {
                showMessage("", true);
            } else {
                showMessage(getContext().getString(de.talnolor.spf.R.string.haf_favorite_connections_no), false);
            }
        }
        else {
            int messageResId = status.ordinal() != 1
                    ? de.talnolor.spf.R.string.haf_gps_not_found
                    : de.talnolor.spf.R.string.haf_gps_off_hint;
            showMessage(getContext().getResources().getString(messageResId), false);
        }

    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Keeps the presenter's active flag opposite to hidden. On becoming visible, it updates
        // with the last stored position, which is null until a location has arrived.
        favoritesPresenter.stateHolder.active = !hidden;
        if (!hidden) {
            favoritesPresenter.updateFavorites(position, true);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // contentSource and locationProvider are read here, so they must be set before the view is
        // attached; a new presenter is built on each attach.
        favoritesPresenter = new FavoritesPresenter(contentSource, locationProvider, new CallbackAdapter3(this, 11));
        setPagerAdapter(favoritesPresenter);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes the content area on the first size change that gives a non-zero width (oldw of 0);
        // later width changes leave the height as it is.
        if (contentContainer != null && w != 0 && oldw == 0) {
            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            layoutParams.height = FavoritesPresenter.calculateHeight(w, getContext());
            contentContainer.setLayoutParams(layoutParams);
        }
    }

    public final void showMessage(String message, boolean hasContent) {
        TextView messageHolder = errorText;
        if (hasContent) {
            if (messageHolder != null) {
                messageHolder.setVisibility(GONE);
            }
            setPagerVisible(true);
        } else {
            if (messageHolder != null) {
                messageHolder.setVisibility(VISIBLE);
                messageHolder.setText(message);
            }
            setPagerVisible(false);
        }
        // resetPagerPosition(false) returns without moving the pager, so the current page is kept
        // unless the layout is right-to-left, where the pager jumps to the last item.
        resetPagerPosition(false);
        // reset to RTL start position (end)
        if (AppUtils.isRtl(getContext())) {
            pager.setCurrentItem(favoritesPresenter.getItemCount() - 1);
        }
    }
}
