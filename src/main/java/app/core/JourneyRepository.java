/*
 * Repository contract for journey data. Each loading method is a suspending call that takes a
 * Continuation2 and returns Object, delivering a LoadResult of ConnectionData for loaded, reloaded
 * or refreshed journey pages, or of ConnectionList for loaded, saved or refreshed sections.
 * getError exposes an ErrorFlow.
 */
package app.core;

public interface JourneyRepository extends Repositories.Repository {
    ErrorFlow getError();

    Object loadJourneyPage(ConnectionRequestParams connectionRequestParams, ConnectionData connectionData, int i, int j, Continuation2<? super LoadResult<? extends ConnectionData>> continuation);

    Object loadSection(ConnectionRequestParams connectionRequestParams, Continuation2<? super LoadResult<? extends ConnectionList>> continuation);

    Object refreshJourney(ConnectionData connectionData, DateTime dateTime, RefreshOptions refreshOptions, Continuation2<? super LoadResult<? extends ConnectionData>> continuation);

    Object reloadJourneyPage(ConnectionRequestParams connectionRequestParams, ConnectionData connectionData, int i, int j, Continuation2<? super LoadResult<? extends ConnectionData>> continuation);

    Object saveSection(ConnectionList connectionList, Continuation2<? super LoadResult<? extends ConnectionList>> continuation);

    Object refreshSection(ConnectionList connectionList, Continuation2<? super LoadResult<? extends ConnectionList>> continuation);
}
