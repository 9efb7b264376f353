package player;

/**
 * Controls a player through its PlayerHandle.
 */
public interface PlayerController {
}
