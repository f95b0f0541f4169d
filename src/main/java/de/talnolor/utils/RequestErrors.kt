package de.talnolor.utils

import app.core.RequestError
import app.core.RequestErrorException

/** The failure that the error stands for, or null when its type is NONE. */
fun RequestError.toFailure(): Result<Nothing>? =
    if (type == RequestError.Type.NONE) null else Result.failure(RequestErrorException(type, errorText))
