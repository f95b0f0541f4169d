/*
 * Headline entry whose title greets the cloud user by first name. The profile is read from the
 * cloud manager on every getTitle call, so a changed profile shows up on the next redraw.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.talnolor.cloud.model.DimpRtaUser;
import de.talnolor.common.R;

import app.core.DimpCloudManager;

import java.util.Locale;

public class DimpGreetingHeaderEntry extends HeadlineEntry {
    public DimpGreetingHeaderEntry() {
        // Title and background ids are zero because getTitle below builds the text itself instead
        // of reading titleRes.
        super("dimp.greeting", 0, 0, 0, android.R.color.black);
    }

    @Override
    public CharSequence getTitle(@NonNull Context context) {
        DimpCloudManager dcm = DimpCloudManager.getInstance(context);
        String name;
        DimpRtaUser profile = dcm.getProfile();
        if (profile == null || TextUtils.isEmpty(profile.getFirstName())) {
            name = context.getString(R.string.haf_dimp_name_fallback);
        } else {
            String fName = profile.getFirstName();
            // Only the first letter is raised, so "anna" becomes "Anna". The empty check above
            // keeps substring(0, 1) from failing, and the English locale keeps the result
            // independent of the device locale.
            name = fName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fName.substring(1);
        }

        return context.getString(R.string.haf_dimp_welcome_message, name);
    }
}
