package app.core

import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import app.core.navigation.ScreenNavigation
import app.core.target.NavigationTarget

/**
 * The main activity's navigator. Each stack handler owns a stack of screens, bottom first; the top
 * screen of the current stack shows in the content container. Back pops the current stack.
 */
class NavController(val activity: HostActivity, @IdRes private val containerId: Int) : ScreenNavigator, ScreenNavigation {
    /** The screens of each stack by the handler's tag. */
    val stacks = LinkedHashMap<String, ArrayList<Screen>>()
    var currentKey: String? = null
        private set

    val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            val stack = stacks[currentKey] ?: return
            stack.removeAt(stack.size - 1)
            show()
        }
    }

    init {
        activity.onBackPressedDispatcher.addCallback(activity, backCallback)
        activity.screenNavigation = this
    }

    override val screen: Screen?
        get() = stacks[currentKey]?.lastOrNull()

    override fun showHandler(handler: NavigationActionHandler) {
        if (removed.remove(handler.tag)) {
            stacks.remove(handler.tag)
        }
        val stack = stacks.getOrPut(handler.tag) { ArrayList() }
        currentKey = handler.tag
        handlers[handler.tag] = handler
        if (stack.isEmpty()) {
            handler.populate(activity, this)
        }
        show()
    }

    /** Drops the screens of the stack, so that showing it again starts from its first screen. */
    fun resetStack(tag: String) {
        stacks.remove(tag)
    }

    /** Changes the view slot [key] of the current stack; "bottom" is the stack's first screen. */
    fun changeView(key: String, block: ViewChange.() -> Unit) {
        ViewChange(key).block()
    }

    inner class ViewChange(val key: String) {
        /** Puts the factory's screen into the slot unless the stack holds a screen there already. */
        fun putIfAvailable(factory: ActionSupplier<ScreenNavigator.Result<*>>) {
            val stack = stacks.getOrPut(currentKey ?: key) { ArrayList() }
            if (stack.isEmpty()) {
                val result = factory()
                if (result is ScreenNavigator.Result.Success<*>) {
                    stack.add(result.value as Screen)
                }
            }
        }
    }

    /** The screens put into the container so far and not removed since. */
    private val added = LinkedHashSet<Screen>()

    /**
     * Shows the current stack's top. The screens that a stack still holds are only detached, so
     * they live on (with their result listeners) until they leave their stack.
     */
    private fun show() {
        val top = screen ?: return
        backCallback.isEnabled = (stacks[currentKey]?.size ?: 0) > 1
        val held = stacks.values.flatten()
        val transaction = activity.supportFragmentManager.beginTransaction()
        for (other in added.toList()) {
            if (other === top) continue
            if (other in held) transaction.detach(other) else transaction.remove(other).also { added.remove(other) }
        }
        if (added.add(top)) transaction.add(containerId, top) else transaction.attach(top)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Pushes the screen onto the current stack and shows it; mode is the opening style (7 = push,
     * 12 = the screen becomes the stack's only one).
     */
    override fun navigate(screen: Screen, mode: Int) {
        val key = currentKey ?: return
        val stack = stacks.getOrPut(key) { ArrayList() }
        if (mode == 12) {
            stack.clear()
        }
        stack.add(screen)
        show()
    }

    override fun navigate(screen: Screen, handler: NavigationActionHandler, mode: Int) {
        currentKey = handler.tag
        handlers[handler.tag] = handler
        stacks[handler.tag] = arrayListOf(screen)
        show()
    }

    override fun goBack() = navigateBack()

    /** Shows the screen on top of the current one ([navigate] under the name the details screen calls). */
    fun push(screen: Screen, mode: Int) = navigate(screen, mode)

    /** Leaves the screen on top of the current stack, as a back press does. */
    fun navigateBack() {
        if ((stacks[currentKey]?.size ?: 0) > 1) backCallback.handleOnBackPressed()
    }

    override fun showScreen(screen: Screen, flags: Int) {
        navigate(screen, flags)
    }

    /** The result goes to the screen on top now, under a key of its own. */
    override fun createTarget(forResult: Boolean): NavigationTarget =
        NavigationTarget("target." + java.util.UUID.randomUUID(), if (forResult) screen else null)

    override fun showScreen(screen: Screen, target: NavigationTarget?, flags: Int) {
        navigate(screen, flags)
    }

    /** The handlers of the stacks shown so far, by tag. */
    private val handlers = HashMap<String, NavigationActionHandler>()

    override val handler: NavigationActionHandler?
        get() = currentKey?.let { handlers[it] }

    /** The tags of the stacks that start from their first screen the next time they show. */
    private val removed = HashSet<String>()

    /**
     * Drops the handler's stack: showing it again starts from its first screen. The stack on
     * display stays the current one until another is shown.
     */
    override fun removeHandler(handler: NavigationActionHandler) {
        removed.add(handler.tag)
    }
}
