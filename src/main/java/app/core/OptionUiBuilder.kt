/*
 * Builds Android views for editing request options from a tree of option definitions and keeps
 * them in step with the view model's live request parameters. addUiDefinition branches on the
 * definition type and then on the element or group type. Each branch inflates a layout, attaches a
 * listener that writes user changes back, and registers an observer through observe so the view
 * refreshes when liveParams changes. Groups recurse through addChildren, and any tooltips go
 * through the optional tooltipManager. resetOption and resetGroup walk the same tree to clear
 * stored values from a params object.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiElement.UiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.request.options.ui.OptionUiGroup.GroupType
import de.talnolor.data.request.options.ui.OptionsTooltip
import de.talnolor.data.request.options.ui.OptionsTooltip.TooltipType
import de.talnolor.spf.R
import de.talnolor.tooltip.TooltipManager
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.DetailedSeekBar
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.options.RequestOptionsUtils
import kotlin.jvm.internal.Ref

/**
 * Subclasses may override addUiDefinition and resetOption. RP ties the view model to the
 * observers, which all receive the same params type.
 */
abstract class OptionUiBuilder<RP : RequestParamsFactory>(
    @JvmField val context: Context,
    @JvmField val lifecycleOwner: LifecycleOwner,
    @JvmField val rootUiGroup: OptionUiGroup,
    @JvmField val viewModel: RequestViewModel<RP>
) {
    /**
     * Read only while views are built, by the FRAME branch, so it must be set before
     * addUiDefinition runs for the info icon and its click handler to appear.
     */
    @JvmField var infoListener: TooltipListener? = null
    /**
     * Read when SUBSCREEN headers are built. If it is still null at that time, those headers get
     * no click handler.
     */
    @JvmField var groupListener: GroupClickListener? = null
    /**
     * When this is null, attachTooltip and closeTooltip do nothing and product views get no
     * tooltip listener.
     */
    @JvmField var tooltipManager: TooltipManager? = null

    companion object {
        /**
         * Only the first entry is used. A null or empty list gives null, and callers then attach
         * no tooltip.
         */
        fun getFirstTooltip(definition: OptionUiDefinition): OptionsTooltip? {
            val optionTooltips = definition.tooltips
            if (optionTooltips == null || optionTooltips.isEmpty()) {
                return null
            }

            return optionTooltips[0]
        }

        /**
         * The view becomes GONE rather than INVISIBLE, so a hidden option takes no space. The safe
         * call leaves visibility untouched when view is null.
         */
        fun updateViewState(view: View?, definition: OptionUiDefinition, sf: RequestParamsFactory?) {
            ViewUtils.setEnabled(view, definition.isActive(sf))
            view?.visibility = if (definition.isVisible(sf)) View.VISIBLE else View.GONE
        }

        /**
         * Returns the option only if it is an IntRequestOption with both bounds set. For example,
         * an int option with a minimum but a null maximum gives null, so a SLIDER falls through to
         * the enum path and a TIMEPICKER adds no view.
         */
        fun findRangedIntOption(sf: RequestParamsFactory?, optionKey: String): IntRequestOption? {
            if (sf == null) {
                return null
            }
            val option = sf.options()[optionKey]

            return if (option is IntRequestOption && option.minValue != null && option.maxValue != null) {
                option
            } else {
                null
            }
        }
    }

    /**
     * Resolves the key exactly as attachTooltip does, so the key it closes matches the one used
     * when the tooltip was added. A null lookup becomes the empty string.
     */
    fun closeTooltip(definition: OptionUiDefinition) {
        val optionTooltip = getFirstTooltip(definition)
        if (optionTooltip != null && tooltipManager != null) {
            val key = TalnolorTextUtils.getResourceStringByName(
                context, optionTooltip.key, -1
            ) ?: ""

            tooltipManager!!.closeTooltip(key)
        }
    }

    /**
     * All children go into the same container. When dividers are on, elements stays index-aligned
     * with children: index 0 holds null and each later index holds the divider added just before
     * that child. For example, three children give the layout order child0, d1, child1, d2, child2
     * and the list [null, d1, d2]. A divider is added even when addUiDefinition adds no view for
     * that child.
     */
    fun addChildren(container: ViewGroup, uiGroup: OptionUiGroup) {
        val children: MutableList<OptionUiDefinition> = uiGroup.children
        val elements: MutableList<View?> = ArrayList()
        val count = children.size
        for (i in 0 until count) {
            if (uiGroup.isAddDividers) {
                elements.add(if (i > 0) addDivider(container) else null)
            }
            addUiDefinition(container, children[i])
        }

        if (uiGroup.isAddDividers) {
            // The observer gets both lists, whose indices line up child for divider.
            observe(OptionDividerObserver(children, elements))
        }
    }

    /**
     * Inflates without attaching so the group supplies layout params, then appends the divider at
     * the end. The divider is returned so callers can keep a reference to it.
     */
    fun addDivider(group: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // The inflated background is replaced by the indented divider drawable.
        val divider = inflater.inflate(R.layout.haf_divider_horizontal, group, false)
        val background = ContextCompat.getDrawable(
            context, R.drawable.haf_divider_indent_big
        )
        divider.background = background

        group.addView(divider)
        return divider
    }

    // Tooltips
    fun interface TooltipListener {
        /**
         * Receives a key and a text for an info request.
         */
        fun onInfoRequested(key: String, text: String)
    }

    fun interface GroupClickListener {
        /**
         * Called through GroupClickDispatcher when a SUBSCREEN header is clicked.
         */
        fun onGroupClick(group: OptionUiGroup)
    }

    /**
     * A TARGETED tooltip is anchored to view with its priority. A SCREEN tooltip is queued without
     * the view. Any other type, or a null manager, adds nothing.
     */
    fun attachTooltip(view: View, optionTooltip: OptionsTooltip) {
        val key = TalnolorTextUtils.getResourceStringByName(context, optionTooltip.key, -1) ?: ""

        when (optionTooltip.tooltipType) {
            TooltipType.TARGETED -> if (null != tooltipManager) {
                tooltipManager!!.addTooltip(optionTooltip.priority, view, key)
            }

            TooltipType.SCREEN -> if (null != tooltipManager) {
                // The view is not passed, so a screen tooltip is not anchored to this option.
                tooltipManager!!.enqueueTooltip(0, optionTooltip.priority, null, 1, key, null)
            }

            else -> {}
        }
    }

    /**
     * The current params are read once, while the view is built, to find the option. If the option
     * is missing or of the wrong kind, the branch returns before any view is added, and it does
     * not throw.
     */
    open fun addUiDefinition(layout: ViewGroup, uiDefinition: OptionUiDefinition) {
        when (uiDefinition.type) {
            OptionUiDefinition.Type.OPTION -> {
                // OPTION definitions must be OptionUiElement instances, or this cast throws
                // ClassCastException.
                val optionUi = uiDefinition as OptionUiElement
                val elementType = optionUi.uiElement

                when (elementType) {
                    UiElement.SLIDER -> {
                        val inflater = LayoutInflater.from(context)
                        // Inflated unattached. The slider reaches the layout only at the end, so
                        // the early return below leaves the layout unchanged.
                        val slider = inflater.inflate(de.talnolor.android.R.layout.haf_option_seekbar, layout, false) as DetailedSeekBar

                        // Both lookups run. A ranged int option takes precedence when both are
                        // found.
                        val rangedRequestOption = findRangedIntOption(viewModel.liveParams.value, optionUi.optionKey)
                        val enumRequestOption = RequestOptionsUtils.getEnumOption<EnumerableRequestOption<*>>(
                            viewModel.liveParams.value, optionUi.optionKey
                        )

                        if (rangedRequestOption != null) {
                            // These non-null assertions cannot fail here, because
                            // findRangedIntOption returns only options with both bounds.
                            val minValue = rangedRequestOption.minValue!!.toInt()
                            val maxValue = rangedRequestOption.maxValue!!.toInt()
                            // A null step counts as 1.
                            val step = rangedRequestOption.step?.toInt() ?: 1
                            // A mutable holder handed to the listener, so it can remember the
                            // previous progress between callbacks.
                            val oldProgress = Ref.IntRef()

                            // Progress counts steps from minValue. For min 0, max 60 and step 5,
                            // max is 12 and progress p means 0 + p*5. Integer division truncates:
                            // min 0, max 10 and step 3 give max 3, so the top reachable value is
                            // 9. A zero step makes this throw ArithmeticException.
                            slider.seekBar.setMax((maxValue - minValue) / step)
                            slider.seekBar.setOnSeekBarChangeListener(
                                SeekBarChangeListener(
                                    this,
                                    optionUi,
                                    oldProgress,
                                    minValue,
                                    step,
                                    rangedRequestOption
                                )
                            )

                            observe(SeekBarObserver(this, slider, optionUi, rangedRequestOption, minValue, step))
                        } else if (enumRequestOption != null) {
                            // if a slider is intended for a list-option, it is needed to change parameters
                            slider.seekBar.setMax(enumRequestOption.values.size - 1)
                            slider.seekBar.setOnSeekBarChangeListener(EnumSeekBarChangeListener(this, optionUi, enumRequestOption))

                            // Labels are computed once here and handed to the observer.
                            val values = getValueDescriptionStrings(optionUi, enumRequestOption)

                            observe(EnumSeekBarObserver(this, slider, optionUi, enumRequestOption, values))
                        } else {
                            // An option that is neither ranged int nor enumerable gets no view.
                            return
                        }

                        // When the name is hidden, the title and content description keep whatever
                        // the layout set.
                        if (!optionUi.isHideOptionName) {
                            slider.setTitle(RequestOptionsUtils.getOptionName(context, optionUi))
                            slider.contentDescription =
                                RequestOptionsUtils.getOptionDescription(context, optionUi)
                        }

                        // Only this key gets a fixed id, so that view can be found by that id.
                        if (optionUi.optionKey == "bicycleMaxPathContinuous") {
                            slider.id = R.id.dimp_bike_dist_seekbar
                        }

                        val tooltip = getFirstTooltip(optionUi)
                        if (tooltip != null) {
                            attachTooltip(slider, tooltip)
                        }

                        // The tooltip is attached before the slider enters the layout.
                        layout.addView(slider)
                    }

                    UiElement.TIMEPICKER -> {
                        // A time picker needs a ranged int option. Otherwise no view is added.
                        val rangedRequestOption = findRangedIntOption(viewModel.liveParams.value, optionUi.optionKey) ?: return

                        val timePicker: ComplexButton = LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_option_complex_button, layout, false
                        ) as ComplexButton

                        val title = RequestOptionsUtils.getOptionName(context, optionUi)
                        val description = RequestOptionsUtils.getOptionDescription(context, optionUi)

                        timePicker.setTitleText(title)
                        timePicker.setTitleDescription(description)

                        // The same title shown on the button is handed to the click listener.
                        timePicker.setOnClickListener(TimeClickListener(this, optionUi, rangedRequestOption, title))

                        val tooltip = getFirstTooltip(optionUi)

                        if (tooltip != null) {
                            attachTooltip(timePicker, tooltip)
                        }

                        layout.addView(timePicker)
                    }


                    UiElement.RADIO -> {
                        // Radio buttons need an enumerable option.
                        val enumRequestOption =
                            RequestOptionsUtils.getEnumOption<EnumerableRequestOption<*>>(
                                viewModel.liveParams.value, optionUi.optionKey
                            ) ?: return

                        val inflater = LayoutInflater.from(context)

                        // wrapper
                        val wrapper = inflater.inflate(
                            de.talnolor.android.R.layout.haf_option_radio_group, layout, false
                        )

                        // The wrapper layout must contain these ids. Otherwise the non-null
                        // assertion throws.
                        val buttonGroup = wrapper.findViewById<RadioGroup>(R.id.radio_option)!!

                        // header
                        val heading: TextView = wrapper.findViewById(R.id.text_radio_option)!!
                        ViewUtils.setText(heading, RequestOptionsUtils.getOptionName(context, optionUi))
                        heading.contentDescription = RequestOptionsUtils.getOptionDescription(context, optionUi)
                        ViewUtils.setVisible(heading, !optionUi.isHideOptionName)

                        // The number of buttons comes from the labels, that is from
                        // valueDescriptions, not from the option's values.
                        val values = getValueDescriptionStrings(optionUi, enumRequestOption)

                        for (i in values.indices) {
                            val radioButton = inflater.inflate(
                                de.talnolor.android.R.layout.haf_option_radio_button,
                                layout, false
                            ) as RadioButton

                            // Each button id equals its index, so the checked id seen by
                            // RadioChangeListener is the value index.
                            radioButton.id = i
                            radioButton.text = values[i]
                            buttonGroup.addView(radioButton)

                            // Divider is inserted between buttons
                            if (optionUi.isAddDividers && i < values.size - 1) {
                                addDivider(buttonGroup)
                            }
                        }

                        buttonGroup.setOnCheckedChangeListener(
                            RadioChangeListener(
                                this,
                                optionUi,
                                enumRequestOption
                            )
                        )

                        // The observer gets the wrapper as well as the group.
                        observe(RadioObserver(optionUi, buttonGroup, wrapper, enumRequestOption))

                        val tooltip = getFirstTooltip(optionUi)
                        if (tooltip != null) {
                            attachTooltip(wrapper, tooltip)
                        }

                        layout.addView(wrapper)
                    }


                    UiElement.MENU -> {
                        val enumRequestOption = RequestOptionsUtils.getEnumOption<EnumerableRequestOption<*>>(
                            viewModel.liveParams.value, optionUi.optionKey
                        ) ?: return

                        // The option must have at least as many values as there are descriptions,
                        // because getValueDescriptionStrings reads values[i] for every description
                        // index. For example, three descriptions with two values leave the menu
                        // out.
                        if (optionUi.valueDescriptions == null
                            || enumRequestOption.values.size < optionUi.valueDescriptions.size
                        ) {
                            optionUi.optionKey
                            return
                        }

                        val spinner = LayoutInflater.from(context)
                            .inflate(de.talnolor.android.R.layout.haf_option_complex_button, layout, false) as ComplexButton

                        val title = RequestOptionsUtils.getOptionName(context, optionUi)
                        // The click listener and the observer share this one labels array.
                        val values: Array<String?> = getValueDescriptionStrings(optionUi, enumRequestOption)

                        spinner.setTitleText(title)
                        spinner.setTitleDescription(RequestOptionsUtils.getOptionDescription(context, optionUi))

                        // The title is passed so the click handler can reuse it.
                        spinner.setOnClickListener(ComplexButtonClickListener(this, optionUi, enumRequestOption, title, values))
                        observe(ComplexButtonObserver(this, spinner, optionUi, enumRequestOption, values))

                        val tooltip = getFirstTooltip(optionUi)
                        if (tooltip != null) {
                            attachTooltip(spinner, tooltip)
                        }

                        layout.addView(spinner)
                    }


                    // Text hints look up no option, so they are shown even when the option key is
                    // absent from the params.
                    UiElement.TEXT -> {
                        val inflater = LayoutInflater.from(context)
                        val infoText = inflater.inflate(
                            de.talnolor.android.R.layout.haf_option_hint_text, layout, false
                        ) as TextView

                        infoText.text = RequestOptionsUtils.getOptionName(context, optionUi)
                        infoText.contentDescription = RequestOptionsUtils.getOptionDescription(context, optionUi)

                        // The observer receives the text view so it can follow later parameter
                        // changes.
                        observe(TextOptionObserver(this, infoText, optionUi, 1))

                        val tooltip = getFirstTooltip(optionUi)
                        if (tooltip != null) {
                            attachTooltip(infoText, tooltip)
                        }

                        layout.addView(infoText)
                    }


                    UiElement.CHECKBOX -> {
                        // Missing params or a missing key give null here, which fails the type
                        // check below and returns.
                        val option = viewModel.liveParams.value?.options()?.get(optionUi.optionKey)

                        if (option !is BoolRequestOption) {
                            return
                        }

                        // A definition with an icon id gets the icon layout; one without gets the
                        // plain layout.
                        val checkBox: View = LayoutInflater.from(context)
                            .inflate(
                                if (optionUi.iconId == null) {
                                    de.talnolor.android.R.layout.haf_option_checkbox
                                } else {
                                    de.talnolor.android.R.layout.haf_option_icon_checkbox
                                }, layout, false
                            )

                        val checkButton = checkBox.findViewById<CheckBox>(R.id.check_my_checkbox)!!

                        checkButton.text = RequestOptionsUtils.getOptionName(context, optionUi)
                        checkButton.contentDescription = RequestOptionsUtils.getOptionDescription(context, optionUi)

                        // The click listener and the observer both get the inner CheckBox. The
                        // observer also gets the outer view.
                        checkButton.setOnClickListener(OptionClickListener(this, optionUi, checkButton, 1))
                        observe(OptionCheckObserver(checkBox, checkButton, optionUi, this))

                        ViewUtils.setImageDrawable(
                            checkBox.findViewById<ImageView>(R.id.image_product_icon),
                            GraphicUtils.getDrawableByName(context, optionUi.iconId)
                        )

                        // Every inflated checkbox comes from the same layout id, so each gets a
                        // generated one to keep ids distinct. After this line, looking up
                        // check_my_checkbox inside checkBox no longer finds it.
                        checkButton.id = ViewUtils.generateViewId()

                        val tooltip = getFirstTooltip(optionUi)
                        if (tooltip != null) {
                            attachTooltip(checkBox, tooltip)
                        }

                        layout.addView(checkBox)
                    }

                    else -> return
                }
            }

            OptionUiDefinition.Type.PRODUCTS -> {
                // Without current params, no product view is built.
                val reqStrParams = viewModel.liveParams.value ?: return
                val prodView = LayoutInflater.from(context)
                    .inflate(de.talnolor.android.R.layout.haf_option_products, layout, false) as ProductSelectionView

                // The adapter is built from the product list present when the view is built.
                val adapter = ProductAdapter(context, reqStrParams.products())
                prodView.setProdAdapter(adapter)

                val tooltips = uiDefinition.tooltips

                val manager = tooltipManager
                // Product tooltips need a manager and at least one tooltip. Each tooltip with a
                // tag is then anchored to the matching product view.
                if (manager != null && tooltips != null && !tooltips.isEmpty()) {
                    prodView.setViewSelectedListener(ProductTooltipListener(uiDefinition, manager, this, 4))
                    for (tooltip in tooltips) {
                        val tag = tooltip.targetTag

                        if (tag != null) {
                            // product views are tagged with their numeric product id
                            val anchor = prodView.findViewWithTag<View?>(Integer.valueOf(tag))
                            // Tags with no matching product view are skipped.
                            if (anchor != null) {
                                attachTooltip(anchor, tooltip)
                            }
                        }
                    }
                }

                // Selection changes are written back through ProductSelectionListener.
                prodView.setSelectionChangedListener(ProductSelectionListener());
                observe(ProductSelectionObserver(prodView));
                layout.addView(prodView)
            }


            OptionUiDefinition.Type.GROUP -> {
                // construct corresponding UI info
                val childGroup = uiDefinition as OptionUiGroup
                // An empty group produces nothing, not even a header.
                if (childGroup.children.isEmpty()) {
                    return
                }

                val inflater = LayoutInflater.from(context)

                when (childGroup.groupType) {
                    // Inline children go straight into the same layout, with no header.
                    GroupType.INLINE -> {
                        // inline simply adds children
                        addChildren(layout, childGroup)
                    }
                    // The frame is only a header. The children are added after it as siblings in
                    // the same layout, not inside it.
                    GroupType.FRAME -> {
                        // frame puts a header bar in front of the children
                        val frame = inflater.inflate(
                            de.talnolor.android.R.layout.haf_option_info_bar, layout, false
                        ) as ViewGroup

                        val headline = RequestOptionsUtils.getOptionName(context, childGroup)
                        val headlineDesc = RequestOptionsUtils.getOptionDescriptionLabel(context, childGroup)

                        val textView = frame.findViewById<TextView>(R.id.text_option_header)

                        // Set the title, and mark the header as accessibility heading if a title exists
                        ViewUtils.setTextAndVisibility(textView, headline, headlineDesc)
                        // Only a non-empty headline marks the header as an accessibility heading.
                        if (headline != null && headline.isNotEmpty()) {
                            ViewCompat.setAccessibilityHeading(frame, true)
                        }

                        // The group icon goes into the same ImageView that the info icon below may
                        // overwrite.
                        val headerIcon = GraphicUtils.getDrawableByName(context, childGroup.iconId)

                        ViewUtils.setImageDrawable(
                            frame.findViewById<ImageView>(R.id.image_option_header_info),
                            headerIcon,
                        )

                        // This shows the header checkbox and makes a click on the whole frame go
                        // to FrameClickListener.
                        if (childGroup.hasProductCheckbox()) {
                            ViewUtils.setVisible(frame.findViewById<View?>(R.id.check_my_checkbox), true)

                            frame.setOnClickListener(FrameClickListener(this, 21))
                        }

                        // Add Info icon only if it's URL was provided and infoListener is set
                        if (!TextUtils.isEmpty(childGroup.url) && infoListener != null) {
                            // This is the same ImageView that holds the group icon, so the info
                            // icon replaces it.
                            val infoIcon = frame.findViewById<ImageView>(R.id.image_option_header_info)!!

                            infoIcon.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    de.talnolor.android.R.drawable.haf_ic_options_info,
                                )
                            )

                            // A view holds only one click listener. When a product checkbox and an
                            // info URL are both present, this listener replaces the
                            // FrameClickListener set above.
                            frame.setOnClickListener(OptionClickListener(this, childGroup, headline, 0))
                        }

                        // The frame's observer follows parameter changes for the whole group.
                        observe(ValueChangeObserver(frame, childGroup, this, 1))

                        // add the header bar, followed by the group's children
                        layout.addView(frame)

                        // Children follow the frame header in the same layout.
                        addChildren(layout, childGroup)
                    }
                    // A subscreen shows only a button. Its children are not built here.
                    GroupType.SUBSCREEN -> {
                        val groupHeader = inflater.inflate(
                            de.talnolor.android.R.layout.haf_option_complex_button, layout, false
                        ) as ComplexButton

                        val title = RequestOptionsUtils.getOptionName(context, childGroup)
                        val desc = RequestOptionsUtils.getOptionDescription(context, childGroup)

                        groupHeader.setTitleText(title)
                        // This sets the view's content description, not the title description that
                        // other complex buttons use.
                        groupHeader.setContentDescription(desc)

                        val tooltip = getFirstTooltip(childGroup)
                        if (tooltip != null) {
                            attachTooltip(groupHeader, tooltip)
                        }

                        if (groupListener != null) {
                            groupHeader.setOnClickListener(GroupClickDispatcher(groupListener!!, childGroup, this, 1))
                        }


                        // The observer is registered even when the header has no click handler.
                        observe(SubscreenButtonObserver(childGroup, this, groupHeader))
                        layout.addView(groupHeader)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Recurses into nested groups through resetOption.
     */
    fun resetGroup(group: OptionUiGroup, requestParams: RP) {
        group.children.forEach { resetOption(it, requestParams) }
    }

    /**
     * Changes requestParams in place and does not go through the view model. An option loses its
     * stored value, products reset to the empty string, and groups recurse.
     */
    open fun resetOption(uiDefinition: OptionUiDefinition, requestParams: RP) {
        when (uiDefinition.type) {
            OptionUiDefinition.Type.OPTION -> {
                val key = (uiDefinition as OptionUiElement).optionKey
                requestParams.optionMap.remove(key)
            }
            OptionUiDefinition.Type.GROUP -> resetGroup(uiDefinition as OptionUiGroup, requestParams)
            OptionUiDefinition.Type.PRODUCTS -> {
                requestParams.productString = ""
            }
            else -> {}
        }
    }


    /**
     * Every observer is tied to lifecycleOwner, so LiveData delivers values only while the owner
     * is active and drops the observer when the owner is destroyed. A new observer also receives
     * the current value once active, which is how freshly built views get their first state.
     */
    fun observe(observer: Observer<RP>) {
        viewModel.liveParams.observe(lifecycleOwner, observer)
    }


    // Listeners and Callbacks
    inner class ProductSelectionListener : ProductSelectionCallback {
        /**
         * The integer product set is turned into its string form and written through updateParams.
         */
        override fun onSelectionChanged(prodSet: Int) {
            viewModel.updateParams { sf: RP ->
                sf.setProductSet(
                    TalnolorProductsUtils.getProductSetAsString(
                        prodSet
                    )
                )
            }
        }
    }


    /**
     * Returns one label per value description, in order. Entry i passes the option's i-th value,
     * as text, to the resource lookup. valueDescriptions must not be longer than the option's
     * values list, or reading values[i] throws IndexOutOfBoundsException. Only the MENU branch
     * checks this beforehand.
     */
    fun getValueDescriptionStrings(
        optionUi: OptionUiElement,
        enumRequestOption: EnumerableRequestOption<*>
    ): Array<String?> {
        val valueDescriptions = optionUi.valueDescriptions
        val size = valueDescriptions.size
        val values = arrayOfNulls<String>(size)

        for (i in 0 until size) {
            values[i] = TalnolorTextUtils.getResourceStringByName(
                context, valueDescriptions[i], enumRequestOption.values[i].toString()
            )
        }

        return values
    }
}
