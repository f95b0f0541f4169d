/*
 * Provides a base fragment that shows one navigation card inside a sliding-up panel, with a
 * colored head, a status text and a list of journey messages. onCreateView inflates the shared
 * base layout and then the subclass layout from getCardLayoutId, and hands that layout to
 * bindCardContent before attaching it. The card data is built lazily from a NavigationViewModel's
 * cards, mapped through a CardSelector made from this fragment. bindCardContent registers its
 * observers on viewLifecycleOwner, so it has to run while the view is being created, as
 * onCreateView does.
 */
package app.core

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.livedata.BindingUtils

/**
 * Base class for all types of navigate card fragments.
 */
abstract class NavigateCardFragment<CardType : NavigationCard> : Fragment() {
    /**
     * Set in bindCardContent and null until the view has been created.
     */
    var cardHead: View? = null
    var statusView: TextView? = null
    var messageList: CustomListView? = null
    /**
     * Lazy, so the view model is only resolved on the first getValue call, which getCardData
     * triggers.
     */
    val viewModel: LazyViewModel

    init {
        val factoryProducer = DefaultViewModelFactoryProvider(this)
        viewModel = PreferenceStore.createViewModelLazy(
            this,
            NavigationViewModel::class,
            NavigationViewModelProvider(this),
            factoryProducer
        )
    }

    abstract fun getCardClass(): Class<CardType>

    /**
     * Layout resource that onCreateView inflates into the navigate_card_content container.
     */
    abstract fun getCardLayoutId(): Int


    /**
     * An override that skips this implementation leaves the head color, the status text and the
     * message list unbound.
     */
    open fun bindCardContent(cardContent: View) {
        // prepare card head and status text
        val head = cardContent.findViewById<View>(de.talnolor.spf.R.id.navigate_card_head) as ViewStub
        // Inflating the stub replaces it with the real head view, which is kept in cardHead for
        // the color observer below.
        cardHead = head.inflate()

        statusView = cardContent.findViewById<View>(de.talnolor.spf.R.id.text_navigate_card_head) as TextView?

        // observe card background color
        val wmSecondary =
            TalnolorInternalUtils.mapLiveDataSecondary(getCardData()) { data: NavigationCard? ->
                val context = context
                // The color follows the card's navigation progress. Without a context or a card,
                // the source is null.
                if (context != null && data != null) {
                    TalnolorInternalUtils.mapLiveData(
                        data.navigationProgress,
                        ProgressColorFunction(1, data, context)
                    )
                } else {
                    null
                }
            } as LiveData<Int?>
        wmSecondary.observe(viewLifecycleOwner) { integer ->
            val d = cardHead
            // A head with no background drawable gets a solid color, falling back to the
            // complete-head color when the progress color is null. A head with a drawable keeps
            // its shape and is tinted instead.
            if (d?.background == null) {
                val value =
                    cardHead
                value?.setBackgroundColor(
                    integer ?: ContextColors.Compat.getColor(
                        requireContext(),
                        de.talnolor.spf.R.color.haf_navigation_head_complete
                    )
                )
            } else {
                val d1 = cardHead
                val drawable: Drawable? = d1?.getBackground()
                drawable?.setColorFilter(
                    integer?.let {
                        // Forces the alpha byte to 0xFF so the tint is opaque; for example,
                        // 0x3366CC becomes 0xFF3366CC. A null color passes a null filter, which
                        // clears the tint.
                        PorterDuffColorFilter(
                            it or -0x1000000,
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                )
            }
        }

        // observe card status text
        val status = statusView
        if (status != null) {
            // Maps each card to its status text, which bindTextResource then shows in the status
            // view.
            val cardField = TalnolorInternalUtils.mapLiveDataSecondary(
                getCardData(),
                CardFieldMapper<CardType, Any>()
            )
            BindingUtils.bindTextResource(status, this, cardField)
        }

        // Add content
        getCardData().observe(viewLifecycleOwner) { cardType ->
            if (cardType != null) {
                // On every card change, the list is looked up again and gets a new adapter for
                // that card's messages.
                messageList =
                    cardContent.findViewById<View>(de.talnolor.spf.R.id.navigate_rt_journey_info_message_list) as CustomListView?
                val reg = ConnectionHeaderRegistry.getInstance(context)
                // The same journey-info header order drives both the adapter and its
                // HeaderOrderFilter.
                val order = reg.getOrder("NavigateJourneyInfo")
                val adapter: ListViewAdapter =
                    ConnectionAdapter(context, order, HeaderOrderFilter(order), cardType.messages, false)
                messageList?.setAdapter(adapter)
                // Hides the list entirely when the card has no messages to show.
                messageList?.setVisibility(if (adapter.getItemCount() > 0) View.VISIBLE else View.GONE)
            }
        }
    }

    var slidingPanel: SlidingUpPanelLayout? = null
    /**
     * Lazy, so the cards LiveData is mapped once, on the first getCardData call, which also
     * resolves the view model.
     */
    private val cardData = TalnolorUtils.createLazy(object : ActionSupplier {
        override fun invoke(): Any? {
            return TalnolorInternalUtils.mapLiveData(
                (viewModel.getValue() as NavigationViewModel).cards,
                CardSelector(this@NavigateCardFragment)
            )
        }
    })

    val cardIndex = TalnolorUtils.createLazy(object : ActionSupplier {
        override fun invoke(): Any? {
            // Reads the card index from the fragment arguments; requireArguments throws if the
            // fragment has no arguments.
            return requireArguments().getInt("de.talnolor.arguments.CARD_INDEX")
        }
    })

    fun getCardData(): LiveData<out CardType> {

        // Unchecked cast of the lazily mapped LiveData to the subclass card type.
        return cardData.getValue() as LiveData<out CardType>

    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val baseLayout =
            inflater.inflate(
                de.talnolor.android.R.layout.haf_navigate_swipe_card_base,
                container,
                false
            ) as View

        slidingPanel =
            baseLayout.findViewById<View>(de.talnolor.spf.R.id.navigate_card_sliding_panel) as SlidingUpPanelLayout?
        val cardContentStub =
            baseLayout.findViewById<View>(de.talnolor.spf.R.id.navigate_card_content) as ViewGroup?
        val cardContent = inflater.inflate(getCardLayoutId(), cardContentStub, false)
        bindCardContent(cardContent)
        cardContentStub!!.addView(cardContent)
        // Sets the collapsed panel height from the default dimension resource.
        slidingPanel?.setPanelHeight(
            resources.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_navigate_card_collapsed_height_default)
        )
        return baseLayout
    }

    /**
     * Supplies the activity's default factory used to create the NavigationViewModel.
     */
    private class DefaultViewModelFactoryProvider(private val fragment: Fragment) : ActionSupplier {
        override fun invoke(): Any? {
            val factory: ViewModelProvider.Factory = fragment.requireActivity().getDefaultViewModelProviderFactory()
            return factory
        }
    }

    /**
     * Supplies the store owner for the view model, looked up from the activity, this fragment and
     * the key "navigation".
     */
    private class NavigationViewModelProvider(private val fragment: Fragment) : ActionSupplier {
        override fun invoke(): Any? {
            return TalnolorUtils.getScopedStoreOwner(
                fragment.requireActivity(),
                fragment,
                "navigation"
            )
        }
    }

    /**
     * Ignores its type parameters and returns the card's status text, or null for a null card.
     */
    private class CardFieldMapper<I, O> : Mapper {
        override fun apply(cardData: Any?): Any? {
            val card = cardData as NavigationCard?
            return card?.statusText
        }
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
