package de.talnolor.shortcuts

/** Something that may be pinned to the home screen as a shortcut, handed to a ShortcutHandler. */
class ShortcutCandidate
