/*
 * Lets one Runnable class carry many small UI actions, with kind choosing which cast and call
 * apply to target. Kinds 0 to 9 request permissions, dismiss a dialog, open a scoped child screen,
 * show a loading dialog, refresh connection details, focus an edit field, request location updates
 * or start an animator. Any other kind runs a loop that trims idle entries from the deque q.d of
 * target. A kind paired with the wrong target type fails with ClassCastException at run time.
 */
package app.core

import android.animation.ValueAnimator
import android.os.Bundle
import android.widget.EditText

import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

import java.util.ArrayDeque

// Runs one of several deferred actions on the target, selected by kind
class TaskRunnable5(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as PermissionPromptFragment).permissionRequester().request(target.requireContext())
                return
            }
            1 -> {
                (target as PermissionPromptDialog).permissionRequester().request(target.requireContext())
                return
            }
            2 -> {
                (target as DialogHostFragment).run {
                    dialog?.dismiss()
                    // Clearing the field means a later run finds null and dismisses nothing.
                    dialog = null
                }
                return
            }
            3 -> {
                (target as PermissionSettingsFragment).run {
                    enableMasksOnClickListener?.setEnabled(false)
                    requestPermissionFacadeExc.request(requireContext())
                }
                return
            }
            4 -> {
                (target as ScopedParentFragment).run {
                    val scopeName = ViewModelScopes.scopeNameOf(this)
                    val master = ScopedChildFragment()
                    master.arguments = Bundle().apply { putString("ScopedViewModels.scopeName", scopeName) }
                    ConfigFlags.getViewNavigator(target).navigate(master, 7)
                }
                return
            }
            5 -> {
                (target as LoadingViewCallback).screen.loadingDialog.show()
                target.screen.loadingDialog.setContentView(R.layout.haf_load_view)
                return
            }
            6 -> {
                (target as ConnectionDetailsScreen).refreshConnection()
                return
            }
            7 -> {
                (target as EditText).run {
                    requestFocus()
                    // Places the cursor after the last character.
                    setSelection(text.length)
                    AppUtils.showKeyboard(this)
                }
                return
            }
            8 -> {
                (target as LocationUpdatesFragment).run {
                    // Skipped once a permission result has already been handled.
                    if (!permissionsResultHandled)
                        reallyRequestLocationUpdatesFacade()
                }
                return
            }
            9 -> {
                (target as ValueAnimator).apply {
                    start()
                }
                return
            }
            else -> {
                val q = target as jk3
                // Each pass either evicts one entry and loops at once, waits, or returns when the
                // deque holds no entries.
                while (true) {
                    val nowNanos = System.nanoTime()
                    var waitNanos = 0L
                    var longestIdleConnection: ik3? = null
                    var evict = false
                    synchronized(q) {
                        var longestIdleNanos = Long.MIN_VALUE
                        var idleConnectionCount = 0
                        var inUseConnectionCount = 0
                        for (i in q.d as ArrayDeque<ik3>) {
                            // Entries for which q.b reports a positive value count as in use and
                            // are never eviction candidates.
                            if (q.b(i, nowNanos) > 0) {
                                inUseConnectionCount++
                                continue
                            }
                            idleConnectionCount++

                            val idleDurationNanos = nowNanos - i.q
                            if (idleDurationNanos > longestIdleNanos) {
                                longestIdleNanos = idleDurationNanos
                                longestIdleConnection = i
                            }
                        }
                        // Evicts when the longest idle time reaches q.b or the idle count exceeds
                        // q.a; with q.a at 5, a sixth idle entry triggers eviction even if all are
                        // fresh.
                        if (longestIdleNanos >= q.b || idleConnectionCount > q.a) {
                            // We've found a connection to evict. Remove it from the list, then
                            // close it below (outside of the synchronized block).
                            q.d.remove(longestIdleConnection)
                            evict = true
                        } else waitNanos = when {
                            // Waits exactly until the candidate reaches the q.b threshold, e.g.
                            // 300 s minus 240 s idle gives 60 s.
                            idleConnectionCount > 0 -> // A connection will be ready to evict soon.
                                q.b - longestIdleNanos
                            inUseConnectionCount > 0 -> // All connections are in use. It'll be at least the keep alive duration 'til we run again.
                                q.b
                            else -> { // No connections, idle or in use.
                                // Clearing q.f and returning -1 ends the loop.
                                q.f = false
                                -1L
                            }
                        }
                    }
                    if (evict) {
                        // Runs outside the lock so this call does not hold up other users of q.
                        ju4.e(longestIdleConnection!!.e)
                        // After an eviction the loop checks again at once without waiting.
                        waitNanos = 0L
                    }
                    if (waitNanos == -1L) {
                        return
                    }
                    if (waitNanos > 0L) {
                        // Splits into milliseconds plus leftover nanoseconds for Object.wait, e.g.
                        // 2,500,000 ns gives 2 ms and 500,000 ns.
                        val waitMillis = waitNanos / 1000000L
                        val remainingNanos = waitNanos - waitMillis * 1000000L
                        // Object.wait needs q's monitor and releases it while sleeping, so a
                        // notify on q can cut the wait short; an interrupt just starts the next
                        // pass.
                        synchronized(q) {
                            try {
                                (q as java.lang.Object).wait(waitMillis, remainingNanos.toInt())
                            } catch (ignored: InterruptedException) {
                            }
                        }
                    }
                }
            }
        }
    }
}
