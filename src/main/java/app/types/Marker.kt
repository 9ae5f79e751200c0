/*
 * Declares an interface that extends Base and adds no members.
 */
package app.types

interface Marker : Base
