/*
 * Carries no fields; posting it signals only through its type.
 */
package c.f.b.a.event;

public class UpdateStateEvent {
}
