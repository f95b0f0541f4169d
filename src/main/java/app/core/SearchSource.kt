package app.core

/** A source of location search results (the server, the history, the contacts ...). */
interface SearchSource {
    /** The permissions that a source needs before it can search. */
    enum class PermissionType {
        CONTACTS,
    }
}
