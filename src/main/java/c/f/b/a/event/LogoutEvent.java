/*
 * Empty marker event class with no fields; only its type carries meaning.
 */
package c.f.b.a.event;

public class LogoutEvent {
}
