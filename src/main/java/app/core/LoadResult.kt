package app.core

/** What a load gave: its data, or the error that stopped it. */
data class LoadResult<T>(val data: T?, val error: HciErrorInfo?)
