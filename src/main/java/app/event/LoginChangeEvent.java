package app.event;

/**
 * Posted after a sign-in has stored the user; carries no fields.
 */
public class LoginChangeEvent {
}
