/*
 * Builds a root screen from a configuration resource whose id comes in the fragment arguments.
 * Each configured group becomes a container with an optional title and one settings button per
 * item. Groups are parsed lazily on first access in onCreateView, so the arguments must be set
 * before the view is created. Titles, descriptions and icons are looked up by resource name, and
 * each button's click goes to a DispatchingClickListener that holds its item.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.ui.view.SettingsButton
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.getMoreScreenGroups

class MoreScreenFragment : BaseFragment() {
    companion object {
        const val defaultValue = 0
    }

    val groups = lazy {
        val resources = this@MoreScreenFragment.resources
        // -1 marks a missing argument, which makes the first read of groups throw
        // IllegalArgumentException.
        val configFileId = requireArguments().getInt("EXTRA_CONFIG_RES_ID", -1)
        if (configFileId == -1) {
            throw IllegalArgumentException("MoreScreen requires a valid configuration file")
        }
        getMoreScreenGroups(resources, configFileId)
    }

    init {
        isRootScreen = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val titleId = requireArguments().getInt("EXTRA_TITLE_RES_ID")
        setTitle(requireContext().resources.getString(titleId))

        val root = inflater.inflate(R.layout.haf_screen_more, container, false) as ViewGroup
        val containerView = root.findViewById<ViewGroup>(R.id.container_more_screen)

        groups.value?.forEach { group ->
            val groupContainer = inflater.inflate(R.layout.haf_group_container_more, containerView, false) as LinearLayout

            // Groups with an empty title get no header view.
            if (group.title.isNotEmpty()) {
                val groupTitle = inflater.inflate(R.layout.haf_group_title_more, groupContainer, false) as TextView
                groupTitle.text = TalnolorTextUtils.getResourceStringByName(groupTitle.context, group.title, "")
                groupContainer.addView(groupTitle)
            }

            group.itemList.forEach { item ->
                val settingsButton = inflater.inflate(R.layout.haf_settings_button_more, groupContainer, false) as SettingsButton
                settingsButton.setDescription(TalnolorTextUtils.getResourceStringByName(settingsButton.context, item.desc, ""))
                settingsButton.setTitle(TalnolorTextUtils.getResourceStringByName(settingsButton.context, item.title, ""))
                settingsButton.setIcon(GraphicUtils.getDrawableByName(settingsButton.context, item.icon))
                settingsButton.setOnClickListener(DispatchingClickListener(12, this, item))
                groupContainer.addView(settingsButton)

                // Hides the divider below the group's last button so none trails the group.
                if (item == group.itemList.lastOrNull())
                    settingsButton.setDividerVisible(false)
            }

            containerView.addView(groupContainer)
        }

        return root
    }
}
