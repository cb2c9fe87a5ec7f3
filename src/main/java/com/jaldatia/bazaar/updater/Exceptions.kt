package com.jaldatia.bazaar.updater

/** The update service gave no usable answer. */
class UnknownException : Exception("Bazaar update service gave no answer")

/** Cafe Bazaar is not installed, so there is no update service to ask. */
class BazaarNotFoundException : Exception("Cafe Bazaar is not installed")
