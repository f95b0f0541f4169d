package app.core

/** The connections a reconstruction request has rebuilt; nothing reads it yet. */
class ReconstructionCache
