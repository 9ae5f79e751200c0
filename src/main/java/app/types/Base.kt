package app.types

/**
 * The root of the app's marker types; it declares no members.
 */
interface Base
