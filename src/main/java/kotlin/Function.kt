/*
 * Empty interface; out makes R covariant, usable only in output positions.
 */
package kotlin

public interface Function<out R>
