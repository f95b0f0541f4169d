package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.annotation.ArrayRes
import androidx.annotation.IdRes
import de.talnolor.spf.R

/**
 * The connection options of one scope (a request, or the user's profile) as a form: walking
 * speed, minimum change time, maximum number of changes, cycling speed and longest cycling
 * distance. Each change is kept in the scope at once.
 */
class ConnectionOptionsTab : BaseFragment() {

    private var source: ScopeSource? = null
    private var onChanged: Runnable? = null
    private var options: ConnectionRequest? = null

    /** Option key, spinner, values array, labels array, and whether the values are numbers. */
    private class OptionRow(val key: String, @IdRes val viewId: Int, @ArrayRes val values: Int, @ArrayRes val labels: Int, val numeric: Boolean)

    private val rows = listOf(
        OptionRow("walkSpeed", R.id.options_walk_speed, R.array.haf_options_speed_values, R.array.haf_options_speed_labels, false),
        OptionRow("minChangeTime", R.id.options_min_change_time, R.array.haf_options_min_change_time_values, R.array.haf_options_min_change_time_labels, true),
        OptionRow("maxChangeCount", R.id.options_max_change_count, R.array.haf_options_max_change_count_values, R.array.haf_options_max_change_count_labels, true),
        OptionRow("bicycleSpeed", R.id.options_bike_speed, R.array.haf_options_speed_values, R.array.haf_options_speed_labels, false),
        OptionRow("bicycleMaxPathContinuous", R.id.options_bike_max_path, R.array.haf_options_bike_max_path_values, R.array.haf_options_bike_max_path_labels, true)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_options_tab, container, false)
        // A tab the system recreated has lost its request; it keeps the kind from the arguments.
        val scope = source ?: ScopeSource(
            ScopeSource.Kind.valueOf(arguments?.getString(ARG_KIND) ?: ScopeSource.Kind.Profile.name), null
        ).also { source = it }
        val current = scope.load(requireContext())
        options = current

        // Profile options are kept in the cloud only for a logged-in user.
        root.findViewById<View>(R.id.options_login_hint)?.visibility =
            if (scope.kind == ScopeSource.Kind.Profile && !LoginState.isLoggedIn()) View.VISIBLE else View.GONE

        for (row in rows) {
            bindRow(root.findViewById<Spinner>(row.viewId)!!, row, current)
        }
        return root
    }

    private fun bindRow(spinner: Spinner, row: OptionRow, current: ConnectionRequest) {
        val values = resources.getStringArray(row.values)
        val labels = resources.getStringArray(row.labels)
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, labels).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // The first entry stands for "not set"; a stored value not in the list also shows as it.
        val stored = current.getOption(row.key, false)?.toString()
        val index = values.indexOf(stored)
        var shownPosition = if (index >= 0) index else 0
        spinner.setSelection(shownPosition, false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner reports its first layout too; only a new choice counts.
                if (position == shownPosition) return
                shownPosition = position
                val value = values[position]
                val newValue: Any? = when {
                    position == 0 -> null
                    row.numeric -> value.toInt()
                    else -> value
                }
                if (newValue?.toString() != current.getOption(row.key, false)?.toString()) {
                    current.setOption(row.key, newValue, newValue != null)
                    save(current)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun save(changed: ConnectionRequest) {
        val scope = source ?: return
        val context = requireContext().applicationContext
        val listener = onChanged
        // Saving the profile may reach the cloud, so it runs off the UI thread.
        Thread {
            scope.save(context, changed)
            if (listener != null) {
                de.talnolor.utils.AppUtils.runOnUiThread(listener)
            }
        }.start()
    }

    companion object {
        private const val ARG_KIND = "de.talnolor.options.SCOPE_KIND"

        /**
         * The options of [kind]; for [ScopeSource.Kind.Request] those of [request], which is
         * changed in place. [onChanged] runs on the UI thread after each kept change.
         */
        @JvmStatic
        fun newInstance(kind: ScopeSource.Kind, request: ConnectionRequest?, onChanged: Runnable?): ConnectionOptionsTab {
            return ConnectionOptionsTab().apply {
                arguments = Bundle().apply { putString(ARG_KIND, kind.name) }
                source = ScopeSource(kind, request)
                this.onChanged = onChanged
            }
        }
    }
}
