/*
 * Bottom sheet dialog that shows a given fragment inside its own layout, placing it as a child
 * fragment in the content container when the view is first created.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.talnolor.android.R;
import de.talnolor.utils.MemoryLeakFragmentCounter;

public final class FragmentBottomSheetDialog extends BottomSheetDialogFragment {

    public Fragment contentFragment;
    /**
     * Every new dialog is registered with MemoryLeakFragmentCounter at construction, before any
     * view exists.
     */
    public FragmentBottomSheetDialog(WebViewScreen contentFragment) {
        super();
        this.contentFragment = contentFragment;
        MemoryLeakFragmentCounter.getInstance().add(this);

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // attachToRoot is false because the returned view is attached by the dialog fragment
        // itself.
        View inflate = layoutInflater.inflate(R.layout.haf_bottomsheet_dialog, viewGroup, false);

        // With null content the sheet shows the bare layout; otherwise the content is added once,
        // and the child fragment manager keeps it when the view is created again.
        if (contentFragment != null && !contentFragment.isAdded()) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            // R.id.haf_bottomsheet_content must exist in haf_bottomsheet_dialog, since the child
            // manager places the fragment in that container.
            transaction.add(R.id.haf_bottomsheet_content, contentFragment);
            transaction.commit();
        }


        return inflate;
    }
}
