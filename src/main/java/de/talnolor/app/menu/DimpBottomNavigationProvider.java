/*
 * Asks for confirmation before the bottom bar leaves the "dimp.chat" tab, and otherwise behaves
 * like its parent bar. A tab press while the chat is active returns false and opens a dialog. Only
 * a confirmed dialog navigates, and then it selects the pressed tab on the bar itself.
 */
package de.talnolor.app.menu;

import android.content.Context;

import de.talnolor.spf.R;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

import app.core.ConfirmationListener;
import app.core.PermissionDialog;

public class DimpBottomNavigationProvider extends TalnolorBottomNavigationProvider {

    private void leaveChatConfirmDialog(String tag, Context context) {
        new PermissionDialog(context, R.string.haf_hint,
                R.string.haf_dimp_question_leave_chat).show(new ConfirmationListener() {
            
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    // leaving the chat was confirmed, needs to navigate.
                    navigate(tag, context);
                    if (bottomNavigationBar != null && tag != null) {
                        // The original press was refused by returning false, so the bar is told to
                        // select the tab now.
                        bottomNavigationBar.selectTab(tag, false, true);
                    }
                }
            }
            
            @Override
            public void onCancel() {
            }
        });
    }
    
    /**
     * Same steps as the parent's onTabSelected but without its check that the tag changed: it
     * records the tag, broadcasts it and starts the stack.
     */
    private void navigate(String tag, Context context) {
        activeTag = tag;
        onItemSelected(context, activeTag);
        navigationDelegate.performNavigation(context, activeTag);
    }
    
    @Override
    public boolean onTabSelected(Context context, String tag) {
        // only leaving the chat for another tab needs a confirmation.
        if ((activeTag != null && activeTag.equals(tag)) || !"dimp.chat".equals(activeTag)) {
            return super.onTabSelected(context, tag);
        }
        else {
            leaveChatConfirmDialog(tag, context);
            return false;
        }
    }
    
    @Override
    public void onDimpUserChange(Context context) {
    }
}
