package de.talnolor.platform

/** The services platform that the app is built for. */
enum class Platform {
    GOOGLE
}
