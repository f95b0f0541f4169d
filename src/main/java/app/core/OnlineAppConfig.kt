/*
 * Gives access to online configuration kept in OnlineConfigStore and loads it on demand.
 * Connection groups come from a forced server info request, while event group and network map
 * configs are read from JSON files into ObservableFields the first time they are asked for.
 * Callers should await ensureConGroupConfigurations before reading connectionGroupConfigurations,
 * which throws while the groups are missing.
 */
package app.core

import android.content.Context

import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.events.EventGroupConfiguration

/**
 * This class contains helper methods to request configuration data (e.g. event_groups.json).
 */
object OnlineAppConfig {

    /**
     * Throws IllegalStateException while the store has no groups, rather than returning null.
     */
    val connectionGroupConfigurations: ConnectionGroupConfigurations
        get() = OnlineConfigStore.connectionGroups
            ?: throw IllegalStateException("Missing ConnectionGroupConfigurations. Make sure TalnolorServerInfoRequest.configure() was successful before accessing the configuration.")

    /**
     * Request most up-to-date server info if the connection group configurations are missing. A failed request
     * result will be returned, if the request could not be made or if not all necessary data could be determined.
     */
    suspend fun ensureConGroupConfigurations(context: Context): Result<Unit> {
        // Succeeds without any request when getMode() returns 1 or the groups are already stored;
        // otherwise it makes the forced request.
        return if (
            MainConfig.instance.getMode() == 1 ||
            OnlineConfigStore.connectionGroups != null
        ) {
            Result.success(Unit)
        } else {
            requestServerInfoGroups(context)
        }
    }

    fun getEventGroupConfigs(context: Context): ObservableField<EventGroupConfiguration> {
        // Reads event_groups.json only while the field holds no value; the read and post run under
        // a lock on the file name string, and a null read posts nothing.
        val observable = OnlineConfigStore.eventGroups.also { eventGroupConfig ->
            if (eventGroupConfig.value == null) {
                synchronized("event_groups.json") {
                    readJsonFile(context, EventGroupConfiguration::class.java, "event_groups.json")
                        ?.also(eventGroupConfig::postValue)
                }
            }
        }
        return observable
    }

    /**
     * Returns the stored field at once if it has a value. Otherwise it reads
     * networkmap_config.json under a lock and posts whatever readJsonFile gives, null included.
     */
    fun getNetworkMapConfig(context: Context): ObservableField<NetworkMapConfig> {
        val observable = OnlineConfigStore.networkMapConfig
        if (observable.value != null) return observable
        return synchronized("networkmap_config.json") {
            observable.postValue(
                readJsonFile(
                    context,
                    NetworkMapConfig::class.java,
                    "networkmap_config.json",
                )
            )
            observable
        }
    }

    /**
     * Forces a refresh. A failed request, or a success that still leaves the store without groups,
     * becomes a failure with a localized message; otherwise the original success result is passed
     * on.
     */
    suspend fun requestServerInfoGroups(context: Context): Result<Unit> {
        val result = ServerInfoRequester.requestServerInfo(
            context,
            ServerInfoRequest().apply { forceRefresh = true },
        )

        return if (result.isFailure) {
            Result.failure(Exception(context.getString(R.string.haf_error_serverinfo_unavailable)))
        } else if (OnlineConfigStore.connectionGroups == null) {
            Result.failure(Exception(context.getString(R.string.haf_error_serverinfo_empty)))
        } else {
            result
        }
    }
}
