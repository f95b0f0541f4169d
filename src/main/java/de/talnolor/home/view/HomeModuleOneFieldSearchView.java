/*
 * Home module with a single search field and a voice input button. The field gets a search icon, a
 * single line and the search IME action; the voice button is shown only when voice input is
 * available. Editor actions, taps on the field and taps on the voice button each go to a separate
 * dispatcher object built with this view.
 */
package de.talnolor.home.view;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import de.talnolor.android.R;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import app.core.HostActivity;
import app.core.LocationResultLauncher;
import app.core.SearchActionListener;
import app.core.ClickDispatcher2;
import app.core.ClickDispatcher3;

public class HomeModuleOneFieldSearchView extends HomeModuleView {
    public static final int DEFAULT_SEARCH_STYLE = 0;
    public ErasableEditText searchInput;
    public LocationResultLauncher inputHandler;

    public HomeModuleOneFieldSearchView(HostActivity host) {
        super(host, null, 0);
        inflateLayout(R.layout.haf_view_home_module_one_field_search);
        searchInput = contentView.findViewById(de.talnolor.spf.R.id.input_view);
        ViewUtils.setDrawableLeft(searchInput.editText, R.drawable.haf_ic_search);
        searchInput.editText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_large));
        // With a single line, Enter does not insert a newline; the keyboard's search action is
        // delivered to SearchActionListener instead.
        EditText location = searchInput.editText;
        location.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        location.setSingleLine();
        location.setOnEditorActionListener(new SearchActionListener(this));
        location.setOnClickListener(new ClickDispatcher3(this, 4));
        View button = contentView.findViewById(de.talnolor.spf.R.id.button_location_voice);
        ViewUtils.setVisible(button, AppUtils.isVoiceInputAvailable(getContext()));
        final ClickDispatcher2 voiceListener = new ClickDispatcher2(this, 10);
        // The voice listener is created even when the button is missing from the layout; only
        // attaching it is skipped.
        if (button != null) {
            button.setOnClickListener(voiceListener);
        }

    }

}
