/*
 * Sets up process-wide state for the app. attachBaseContext creates settings, the preference store
 * and the locale first. onCreate then wires push messaging, databases, pluggable classes found
 * through string resources, navigation menus, campaigns and a periodic widget worker. Results are
 * stored in singleton holders and in the companion's cached menu providers, and the companion
 * methods are static so Java code can call them. attachBaseContext must run before initialize,
 * because initialize reads MainConfig before it re-runs the base-context setup.
 */
package de.talnolor.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import androidx.work.Configuration as WorkConfiguration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.onesignal.OneSignal
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationMenuProvider
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import de.talnolor.data.push.PushDatabase
import de.talnolor.data.rss.RssDatabase
import de.talnolor.ticketing.PaymentService
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue
import de.talnolor.utils.logger.RequestFileLogger
import de.talnolor.utils.logger.RequestLogger
import de.talnolor.widget.services.WidgetWorkaround
import app.core.AppContextHolder
import app.core.AppServices
import app.core.AppSettings
import app.core.BackendSelection
import app.core.BuildInfo
import app.core.Campaigns
import app.core.ConfigFlags
import app.core.DebugFlags
import app.core.ExceptionMapper
import app.core.HomeLauncher
import app.core.IconUtils
import app.core.PreferenceStore
import app.core.PushRepository
import app.core.PushSettingsHolder
import app.core.PushUtil
import app.core.RuntimeConfigProvider
import app.core.RuntimeConfigRegistry
import app.core.ServiceFactory
import app.core.SettingsStorage
import app.core.VersionInfo
import java.util.concurrent.TimeUnit

/**
 * Final lifecycle overrides keep the initialization order fixed even for subclasses of this open
 * class.
 */
open class TalnolorApplication : Application(), WorkConfiguration.Provider {
    companion object {
        @JvmStatic
        var externalMenuProvider: NavigationMenuProvider? = null
            private set
        /**
         * Cached on first successful creation and reused until the process ends; shutdown does not
         * clear them.
         */
        private var drawerProvider: NavigationMenuProvider? = null
        private var bottomNavigationProvider: NavigationMenuProvider? = null

        @JvmStatic
        fun initBaseContextDependents(base: Context) {
            if (MainConfig.instance == null) {
                MainConfig.instance = AppSettings(base, SettingsStorage(base))
                RequestLogger.init(RequestFileLogger(base))
            }
            // System languages are read before setupLocale so the locale is chosen from the
            // current configuration.
            LocaleUtils.initSystemLanguages(base.resources.configuration)
            if (PreferenceStore.instance == null) {
                PreferenceStore.instance = ServiceFactory(2, base)
            }
            LocaleUtils.setupLocale(base)
            AppContextHolder.appContext = base
        }

        @JvmOverloads
        @JvmStatic
        fun initialize(applicationContext: Context, navigationMenuProvider: NavigationMenuProvider? = null) {
            OneSignal.initWithContext(applicationContext)
            OneSignal.setAppId(MainConfig.instance.getString("DIMP_ONESIGNAL_APP_ID"))
            // Push stays disabled until the user has agreed to it.
            OneSignal.disablePush(!HomeLauncher.isPushAgreed(applicationContext))
            run {
                // force=true lets the map style overwrite attributes already set in the
                // application theme.
                applicationContext.applicationContext
                    .theme.applyStyle(R.style.mapDefaultStyle, true)
            }
            // Each holder is assigned while holding the monitor of its own object, so code that
            // synchronizes on the same object never sees a half-finished assignment.
            synchronized(PushSettingsHolder) {
                PushSettingsHolder.instance = PushSettingsHolder(
                    RssDatabase.getInstance(applicationContext).rssDao()
                )
            }
            synchronized(PushRepository) {
                val database = PushDatabase.getInstance(applicationContext)
                PushRepository.instance = PushRepository(database.pushDao())
            }
            PushUtil.init(applicationContext)
            initBaseContextDependents(applicationContext)
            // Each matching class is instantiated through its no-argument constructor and
            // registered under the key it reports.
            findClassesOfInterface<RuntimeConfigProvider<*>>(applicationContext, "runtime_config_provider").forEach {
                val provider = it!!.newInstance() as RuntimeConfigProvider<*>
                RuntimeConfigRegistry.providers[provider.key] = provider
            }
            externalMenuProvider = navigationMenuProvider
            Webbug.tryEnableTracking(applicationContext.applicationContext)
            if (ExceptionMapper.isSupported(3)) {
                val ticketConnector = ExceptionMapper.get(TicketEosConnector::class.java)
                // The selection is shown when a connector exists, is
                // user-selectable and reports that a selection is required.
                if (ticketConnector != null && ticketConnector.hasFeatureBackendSelectableByUser(applicationContext) && ticketConnector.isBackendSelectionRequired(
                        applicationContext
                    )
                ) {
                    BackendSelection.show(applicationContext, ticketConnector)
                }
            }
            // Called for their side effect of filling the menu caches early; the results are
            // ignored here.
            getDrawerProvider(applicationContext)
            getBottomNavigationProvider(applicationContext)
            if (ConfigFlags.isTicketWebShopAvailable()) {
                val ticketFetcherClasses = findClassesOfInterface<TicketFetcher>(applicationContext, "ticket_fetcher")
                ConfigFlags.fetchers = ArrayList(ticketFetcherClasses.map { it!!.newInstance() as TicketFetcher })
                val paymentServices =
                    findClassesOfInterface<PaymentService>(applicationContext, "payment_service").mapNotNull {
                        // Unlike the fetchers above, payment classes that are null or not castable
                        // are dropped by mapNotNull, and each remaining service gets onCreate
                        // before it is published.
                        val service = it?.newInstance() as? PaymentService
                        service?.onCreate(applicationContext)
                        service
                    }
                IconUtils.paymentServices = paymentServices;
            }
            // Referencing these objects forces their initialization at this point.
            BuildInfo
            VersionInfo
            val ticketConnector = ExceptionMapper.get(TicketEosConnector::class.java)
            Campaigns.init(applicationContext.applicationContext, ticketConnector)
            AppServices.factory = ServiceFactory(0, applicationContext)
            if (DebugFlags.isEnabled("webview_debugging")) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            AppUtils.setDarkmodeIfAvailable(applicationContext)
            val workManager = WorkManager.getInstance(applicationContext)
            // With a repeat interval of 3650 days the worker effectively runs once after
            // enqueueing.
            val workRequestBuilder = PeriodicWorkRequest.Builder(
                WidgetWorkaround::class.java,
                3650,
                TimeUnit.DAYS
            )

            val constraintsBuilder = Constraints.Builder()
            constraintsBuilder.setRequiresBatteryNotLow(true)
            workRequestBuilder.setConstraints(constraintsBuilder.build())

            val workRequest = workRequestBuilder.build()
            // KEEP leaves an already scheduled request with this name in place, so repeated
            // initialize calls do not restart it.
            workManager.enqueueUniquePeriodicWork(
                "de.talnolor.appWidgetWorkerKeepEnabled",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
        }

        @JvmStatic
        fun shutdown(context: Context?) {
            externalMenuProvider = null
        }

        @JvmStatic
        fun getBottomNavigationProvider(context: Context): NavigationMenuProvider? {
            // When the flag is false, null is returned and the flag is checked again on the next
            // call, so a later change to it can still create the provider.
            if (bottomNavigationProvider == null && MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
                bottomNavigationProvider = XmlBasedMenuFactory(
                    context,
                    "bottom"
                ).createNavigationMenuProvider()
            }
            return bottomNavigationProvider
        }

        @JvmStatic
        fun getDrawerProvider(context: Context): NavigationMenuProvider? {
            // The drawer menu is built unconditionally from the "drawer" XML definition on first
            // use.
            if (drawerProvider == null) {
                drawerProvider = XmlBasedMenuFactory(
                    context,
                    "drawer"
                ).createNavigationMenuProvider()
            }
            return drawerProvider
        }

        @JvmStatic
        fun handleConfigurationChange(context: Context, newConfig: Configuration) {
            LocaleUtils.initSystemLanguages(newConfig)
            LocaleUtils.setupLocale(context)
        }

        /**
         * Reflects over R.string fields named with the given key prefix, reads each static field
         * as a resource id, resolves that string to a class name and loads it. Only classes whose
         * directly declared interfaces include T by name are kept; reified T is what makes
         * T::class.java available here. For example, key "payment_service" matches only fields
         * starting with "haf_class_name_payment_service_".
         */
        private inline fun <reified T> findClassesOfInterface(context: Context, key: String): List<Class<*>?> {
            return R.string::class.java.fields.filter {
                it.name.startsWith("haf_class_name_${key}_")
            }.map {
                context.getString((it.tryGetValue(null) ?: 0) as Int)
            }.map {
                tryGetClass(it)
            }.filter {
                // only directly implemented interfaces are checked, superclasses are not
                it?.interfaces?.any { it.name == T::class.java.name } ?: false
            }
        }
    }

    /**
     * The settings must exist before super receives the locale-adjusted context that setupLocale
     * returns, so resources resolve in the chosen language.
     */
    final override fun attachBaseContext(base: Context) {
        initBaseContextDependents(base)
        super.attachBaseContext(LocaleUtils.setupLocale(base))
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The locale is re-applied after super so the new configuration is already in place.
        handleConfigurationChange(this, newConfig)
    }

    final override fun onCreate() {
        super.onCreate()
        initialize(this)
    }

    /**
     * Because the application implements Configuration.Provider, WorkManager.getInstance can take
     * its default configuration from here.
     */
    override fun getWorkManagerConfiguration(): WorkConfiguration = WorkConfiguration.Builder().build()
}
