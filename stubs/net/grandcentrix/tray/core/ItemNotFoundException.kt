// Stand-in for Tray's ItemNotFoundException (Tray is not served here): thrown when a key without default is missing.
package net.grandcentrix.tray.core

class ItemNotFoundException(message: String) : Exception(message)
