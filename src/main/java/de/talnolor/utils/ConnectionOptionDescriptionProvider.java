package de.talnolor.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.ConnectionRequest;
import app.core.RequestOptionsConfig;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.utils.options.OptionDescriptionProviderFactory;
import de.talnolor.utils.options.RequestOptionsUtils;

/**
 * Describes the options that the user set on a connection request, as the options screen names
 * them and their values, for the option description under a request or subscription.
 */
public class ConnectionOptionDescriptionProvider {
    private final List<String> parts = new ArrayList<>();

    public ConnectionOptionDescriptionProvider(Context context, ConnectionRequest request) {
        if (request == null) {
            return;
        }
        describe(context, RequestOptionsConfig.getInstance().getRootGroup(), request);
    }

    /** Each option of the options screen that the user set, as the screen names it and its value, in the screen's order. */
    private void describe(Context context, OptionUiDefinition definition, ConnectionRequest request) {
        if (definition instanceof OptionUiGroup) {
            for (OptionUiDefinition child : ((OptionUiGroup) definition).children) {
                describe(context, child, request);
            }
        } else if (definition instanceof OptionUiElement) {
            String value = OptionDescriptionProviderFactory.getValueLabel(context, (OptionUiElement) definition, request);
            if (value != null) {
                parts.add(RequestOptionsUtils.getOptionName(context, definition) + ": " + value);
            }
        }
    }

    /** The number of options described. */
    public int getOptionCount() {
        return parts.size();
    }

    /** The options as one line, or an empty text when none is set. */
    public CharSequence getDescription() {
        return String.join(", ", parts);
    }
}
