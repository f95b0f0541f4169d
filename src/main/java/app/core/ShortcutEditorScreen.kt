/*
 * Builds the editor from the serialized request in its arguments and prefills the name with a
 * route from the request's origin and destination. Tapping create builds a launch intent that
 * carries the request again, asks the launcher to pin a shortcut labelled with the typed name, and
 * then goes back.
 */
package app.core

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import de.talnolor.android.R

/**
 * Puts a shortcut to a connection search on the home screen: the user names it, and the launcher
 * is asked to pin it. The shortcut starts the app with the search's request.
 */
class ShortcutEditorScreen : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_shortcut_menu_item)
        val view = inflater.inflate(R.layout.haf_screen_shortcut_editor, container, false)
        // requireArguments throws without arguments; when the request is null, the prefilled place
        // names are empty and the intent carries no request.
        val request = BaseRequestParams.fromString(requireArguments().getString(EXTRA_REQ_PARAMS))
        val nameInput = view.findViewById<EditText>(R.id.input_shortcut_name)!!
        nameInput.setText(getString(R.string.haf_overview_route, request?.origin?.name ?: "", request?.destination?.name ?: ""))
        view.findViewById<Button>(R.id.button_shortcut_create)!!.setOnClickListener {
            val context = requireContext()
            // Without a launch intent a bare Intent is used; either way the action becomes VIEW,
            // and the request is stored under the same key this screen read it from.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(EXTRA_REQ_PARAMS, request?.serialize(0))
            val name = nameInput.text.toString()
            // The id comes from the label's hash, so two shortcuts with the same name share an id:
            // two named "Home" both get "search-" plus the same number.
            val shortcut = ShortcutInfoCompat.Builder(context, "search-" + name.hashCode())
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, context.applicationInfo.icon))
                .setIntent(intent)
                .build()
            // The pin request isn't waited for: the editor closes straight after asking.
            ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
            ConfigFlags.getViewNavigator(this).goBack()
        }
        return view
    }

    companion object {
        const val EXTRA_REQ_PARAMS = "de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS"
    }
}
